/*
 * Fetches a payment order from a server and starts WeChat, SwiftPass or Alipay payment with the
 * data it returns. Each public entry point turns GetPaidInfo into form fields with goodsInfo and
 * posts them through HttpUtils along with its own Handler. Each handler reads msg.what 1 as the
 * response body and shows a network-error toast for 2. The activity, appid and Alipay listener are
 * stored on the single shared instance before the request, so every handler uses the values from
 * the latest call. For Alipay, the blocking pay call runs on a new thread, and mHandler turns its
 * status into JSON for AliPayListener or into a toast.
 */
package com.mc.developmentkit.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.mc.developmentkit.bean.GetPaidInfo;
import com.mc.developmentkit.bean.WFTPayInfo;
import com.mc.developmentkit.bean.WXPayInfo;
import com.mc.developmentkit.bean.ZFBPayInfo;
import com.mc.developmentkit.callback.AliPayListener;
import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;
import com.mc.developmentkit.utils.ToastUtil;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.activity.PayResult;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  说明：第三方支付
 */
public class MCThirdPartyPay {

    private static MCThirdPartyPay instance;
    /**
     * Set by every entry point before its request; handlers use it later to start the payment
     * SDKs.
     */
    private Activity activity;
    private Map<String,Object> map;
    private AliPayListener  aliPayListener;
    /**
     * Kept in a field so the pay thread's Runnable can read orderInfo after handleMessage returns.
     */
    private ZFBPayInfo zfbPayInfo;
    /**
     * resultMsg and resultJson hold the last Alipay outcome built by mHandler.
     */
    private String resultMsg;
    private String resultJson;

    public static MCThirdPartyPay getInstance(){
        if(instance==null){
            instance = new MCThirdPartyPay();
        }
        return instance;
    }

    private MCThirdPartyPay(){}

    /**
     * 微信支付方法
     * @param activity
     * @param url
     * @param goodsInfo
     */
    public void wxPay(Activity activity,String url,GetPaidInfo goodsInfo){
        this.activity = activity;
        HttpUtils.POST(xHandler,url,goodsInfo(goodsInfo),false);
    }

    /**
     * 由服务端决定走威富通或微信支付
     * @param activity
     * @param url
     * @param goodsInfo
     */
    public void wx2wftPay(Activity activity,String url,GetPaidInfo goodsInfo,String appid){
        this.activity = activity;
        // Only vHandler's SwiftPass branch reads this; tHandler takes its app id from
        // MCConstant.getWxAppId instead.
        this.appid=appid;
        HttpUtils.POST(vHandler,url,goodsInfo(goodsInfo),false);
    }

    /**
     * 支付宝支付方法
     * @param activity
     * @param url
     * @param goodsInfo
     */
    public void aliPay(Activity activity,String url,GetPaidInfo goodsInfo,AliPayListener aliPayListener){
        // May be null, in which case mHandler shows the result message as a toast.
        this.aliPayListener = aliPayListener;
        this.activity = activity;
        HttpUtils.POST(zHandler,url,goodsInfo(goodsInfo),false);
    }

    /**
     * 威富通微信支付
     * @param activity
     * @param url
     * @param goodsInfo
     */
    public void wftPay(Activity activity,String url,GetPaidInfo goodsInfo){
        this.activity = activity;
        HttpUtils.POST(tHandler,url,goodsInfo(goodsInfo),false);
    }


    /**
     * 商品请求信息
     * @return
     */
    public HashMap<String,String> goodsInfo(GetPaidInfo goodsInfo){
        // A field is added only when it is non-null and non-empty, and several keys are renamed.
        // For example, good_price becomes price, userId becomes user_id, user_sign becomes token,
        // payType becomes pay_way, good_title becomes title and packageId becomes package_id.
        HashMap<String,String> map = new HashMap<>();
        try {
            /*商品相关*/
            if(goodsInfo.good_name!=null&&!goodsInfo.good_name.isEmpty()){//商品的标题/交易标题/订单标题/订单关键字等
                map.put("good_name",goodsInfo.good_name);
            }
            if(goodsInfo.good_id!=null&&!goodsInfo.good_id.isEmpty()){//商品id
                map.put("good_id",goodsInfo.good_id);
            }
            if(goodsInfo.good_price!=null&&!goodsInfo.good_price.isEmpty()) {//商品价格
                map.put("price", goodsInfo.good_price);
            }
            /*透传参数*/
            if(goodsInfo.userId!=null&&!goodsInfo.userId.isEmpty()){//用户id
                map.put("user_id",goodsInfo.userId);
            }
            if(goodsInfo.user_name!=null&&!goodsInfo.user_name.isEmpty()){//用户名称
                map.put("user_name",goodsInfo.user_name);
            }
            if(goodsInfo.user_sign!=null&&!goodsInfo.user_sign.isEmpty()){//用户标签
                map.put("token",goodsInfo.user_sign);
            }
            if(goodsInfo.payType!=null&&!goodsInfo.payType.isEmpty()){//支付渠道
                map.put("pay_way",goodsInfo.payType);
            }
            if(goodsInfo.body!=null&&!goodsInfo.body.isEmpty()){//二次参数
                map.put("body",goodsInfo.body);
            }
            if(goodsInfo.code!=null&&!goodsInfo.code.isEmpty()){//透传参数
                map.put("code",goodsInfo.code);
            }

            if(goodsInfo.good_title!=null&&!goodsInfo.good_title.isEmpty()){//商品标题
                map.put("title",goodsInfo.good_title);
            }
            if(goodsInfo.packageId!=null&&!goodsInfo.packageId.isEmpty()){//包号
                map.put("package_id",goodsInfo.packageId);
            }
            if(goodsInfo.extend!=null&&!goodsInfo.extend.isEmpty()){//渠道号
                map.put("extend",goodsInfo.extend);
            }

            if(goodsInfo.promote_id!=null&&!goodsInfo.promote_id.isEmpty()){//推广用户ID
                map.put("promote_id",goodsInfo.promote_id);
            }
            if(goodsInfo.pay_amount!=null&&!goodsInfo.pay_amount.isEmpty()){//支付金额
                map.put("pay_amount",goodsInfo.pay_amount);
            }
            if(goodsInfo.account!=null&&!goodsInfo.account.isEmpty()){//推广账号
                map.put("account",goodsInfo.account);
            }
            if(goodsInfo.real_pay_amount!=null&&!goodsInfo.real_pay_amount.isEmpty()){//实际支付金额
                map.put("real_pay_amount",goodsInfo.real_pay_amount);
            }

            /*不传为正常充值*/
            JSONObject jsonObject = new JSONObject();
            if(goodsInfo.good_type==1){//单角色，单游戏
                jsonObject.put("type","1");
            }
            if(goodsInfo.good_type==2){//单角色，多游戏
                jsonObject.put("type","2");
            }
            if(goodsInfo.game_id!=null&&!goodsInfo.game_id.isEmpty()){//传游戏编号
                jsonObject.put("game_id",goodsInfo.game_id);
            }
            map.put("good_info",jsonObject.toString());

        }catch (Exception e){
            e.printStackTrace();
            Log.e("获取订单信息异常异常",e.toString());
        }
        Log.e("商品请求信息",map.toString());
        return map;
    }

    /**
     * 微信消息发送
     */
    Handler xHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // A null parse result ends the flow with no toast and no SDK call.
                    WXPayInfo wxPayInfo = Json.DNSWXPay(msg.obj.toString());
                    if(wxPayInfo==null)return;
                    // The API object is created without an app id and is then registered with the
                    // order's appid. Each PayReq field is copied from the parsed order, with
                    // packagvalues feeding packageValue.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
                    wxapi.registerApp(wxPayInfo.appid);
                    PayReq req = new PayReq();
                    req.appId=wxPayInfo.appid;
                    req.partnerId=wxPayInfo.partnerid;
                    req.prepayId=wxPayInfo.prepayid;
                    req.nonceStr=wxPayInfo.noncestr;
                    req.timeStamp=wxPayInfo.timestamp;
                    req.packageValue = wxPayInfo.packagvalues;
                    req.sign=wxPayInfo.sign;
                    wxapi.sendReq(req);
                    break;
                case 2:
                    ToastUtil.showToast("网络异常！");
                    break;
            }
        }
    };

    /**
     * 威富通或微信消息发送
     */
    Handler vHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Log.e("威富通和微信json",msg.obj.toString());
                    try {
                        // getInt and getString throw JSONException when a key is missing, and that
                        // lands in the catch below. For example, status 1 without "wxtype" shows
                        // 数据解析异常 instead of paying.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int status = jsonObject.getInt("status");
                        String messages = jsonObject.getString("msg");
                        // Any status other than 1 shows the server's msg text as a toast, and no
                        // payment starts.
                        if(status==1){
                            String wxType = jsonObject.getString("wxtype");
                            // A "wft" type goes to the SwiftPass plugin with token_id and the
                            // appid from wx2wftPay. Any other value builds a WeChat PayReq from
                            // the same object, where the "package" key supplies packageValue.
                            if("wft".equals(wxType)){
                                RequestMsg requestMsg = new RequestMsg();
                                String token_id = jsonObject.getString("token_id");
                                requestMsg.setTokenId(token_id);
                                requestMsg.setAppId(appid);
                                requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
                                PayPlugin.unifiedAppPay(activity, requestMsg);
                            }else{
                                IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, null);
                                wxapi.registerApp(jsonObject.getString("appid"));
                                PayReq req = new PayReq();
                                req.appId=jsonObject.getString("appid");
                                req.partnerId=jsonObject.getString("partnerid");
                                req.prepayId=jsonObject.getString("prepayid");
                                req.nonceStr=jsonObject.getString("noncestr");
                                req.timeStamp=jsonObject.getString("timestamp");
                                req.packageValue = jsonObject.getString("package");
                                req.sign=jsonObject.getString("sign");
                                wxapi.sendReq(req);
                            }
                        }else{
                            ToastUtil.showToast(messages);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        Log.e("解析威富通和微信异常",je.toString());
                        ToastUtil.showToast("数据解析异常");
                    }
                    break;
                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };


    /**
     * 威富通支付
     */
    Handler tHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // A null parse result shows a toast; otherwise the token id goes to the
                    // SwiftPass plugin under the configured WeChat app id.
                    WFTPayInfo wftPayInfo = Json.DNSWFTPay(msg.obj.toString());
                    if(wftPayInfo!=null){
                        RequestMsg requestMsg = new RequestMsg();
                        requestMsg.setTokenId(wftPayInfo.tokenId);
                        requestMsg.setAppId(MCConstant.getWxAppId());
                        requestMsg.setTradeType(MainApplication.WX_APP_TYPE);
                        PayPlugin.unifiedAppPay(activity, requestMsg);
                    }else{
                        ToastUtil.showToast("微付通订单信息为空");
                    }
                    break;
                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };
    /**
     * Written only by wx2wftPay and read only by vHandler's "wft" branch.
     */
    private String appid;


    /**
     * 支付宝消息发送
     */
    Handler zHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
                case 1:
                    // A null parse result returns quietly without starting the pay thread.
                    zfbPayInfo = Json.DNSZFBPay(activity,msg.obj.toString());
                    if(zfbPayInfo==null)return;
                    map = new HashMap<String,Object>();
                    Log.e("zfbPayInfo.orderInfo",zfbPayInfo.orderInfo+"---");
                    // PayTask.pay blocks until the user finishes, so it runs on a new thread
                    // instead of this handler's looper thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(activity);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(zfbPayInfo.orderInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // Posting the raw result to mHandler brings status handling and the
                            // listener call back onto mHandler's looper thread.
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };

    /**
     * 支付宝支付结果集
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付返回码：",resultStatus+"---");
                    // "9000" becomes 支付成功 and "8000" becomes 等待支付结果; "4001" and every other status
                    // become 支付失败. For "9000" and for unlisted statuses the code is written
                    // unquoted, so "6001" gives {"msg":"支付失败","code":6001}. For "8000" and "4001"
                    // the code is quoted, giving "code":"8000".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultMsg = "支付成功";
                        resultJson = "{\"msg\":\""+resultMsg+"\",\"code\":"+resultStatus+"}";
                    } else {
                        if(TextUtils.equals(resultStatus, "8000")){
                            resultMsg = "等待支付结果";
                            resultJson = "{\"msg\":\""+resultMsg+"\",\"code\":\""+resultStatus+"\"}";
                        }else{
                            if(TextUtils.equals(resultStatus, "4001")){
                                resultMsg = "支付失败";
                                resultJson = "{\"msg\":\""+resultMsg+"\",\"code\":\""+resultStatus+"\"}";
                            }else{
                                resultMsg = "支付失败";
                                resultJson = "{\"msg\":\""+resultMsg+"\",\"code\":"+resultStatus+"}";
                            }
                        }
                    }

                    if(aliPayListener==null){
                        ToastUtil.showToast(resultMsg);
                    }else{
                        aliPayListener.zfbPayResult(resultJson);
                    }
                    break;
                }
            }
        }
    };
}
