/*
 * A payment order record whose public String fields are read and written directly. The prices and
 * amounts are kept as text, so any arithmetic needs a parse first, and a null or malformed value
 * fails at that point rather than here. Only good_type is numeric, and it defaults to 0.
 */
package com.mc.developmentkit.bean;

public class GetPaidInfo {
    public String code;//": "200/400",
    public String body;//": "请求内容",
    public String userId;//": "用户ID",
    public String user_sign;//": "中间值",
    public String user_name;//": "用户昵称",
    public String good_title;//": "商品标题",
    public String good_name;//": "商品名称",
    public String good_id;//": 商品id,
    public String good_price;//": "商品价格",
    public String payType;//": "支付方式,wp 微付通支付，zfb 支付宝支付",
    public String packageId;//": "游戏包的id",
    public String extend;//": "游戏中传过来的透传参数",
    public String promote_id;//String 推广码
    public String game_id;//String 推广商id
    public String account;//": "充值账号",
    public String pay_amount;//": "应充值", //相当于外面商品那里的支付价钱
    public String real_pay_amount;//": "实充值" //充值的金额(充值中的金额)
    public int good_type; //0:其他  1：游戏  2:纸币  3:商品

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so an unset field prints as 'null'.
        // good_type is the one field left out of the text.
        return "GetPaidInfo{" +
                "code='" + code + '\'' +
                ", body='" + body + '\'' +
                ", userId='" + userId + '\'' +
                ", user_sign='" + user_sign + '\'' +
                ", user_name='" + user_name + '\'' +
                ", good_title='" + good_title + '\'' +
                ", good_name='" + good_name + '\'' +
                ", good_id='" + good_id + '\'' +
                ", good_price='" + good_price + '\'' +
                ", payType='" + payType + '\'' +
                ", packageId='" + packageId + '\'' +
                ", extend='" + extend + '\'' +
                ", promote_id='" + promote_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", account='" + account + '\'' +
                ", pay_amount='" + pay_amount + '\'' +
                ", real_pay_amount='" + real_pay_amount + '\'' +
                '}';
    }
}
