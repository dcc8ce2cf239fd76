/*
 * A mutable settings holder that the host app fills through setters and then hands to MCFactory.
 * MCFactory.init copies the IDs and server URLs into the static fields of MCConstant, and
 * MCFactory.initShareStyle copies the share-panel values into ShareStyle. The copy happens at call
 * time, so a setter called afterwards has no effect until the matching init method runs again.
 * String fields left unset stay null, and the MCConstant getters turn null into an empty string.
 * Int fields left unset are copied as 0.
 */
package com.mc.developmentkit.bean;

public class ConstantInfo {
    private String wxAppId;                    //微信appid
    private String aboutUsInfoUrl;             //关于我们
    private String userGetPhoneCodeUrl;        //获取手机验证码
    private String userPhoneRegisterUrl;       //手机号注册
    private String userRegisterUrl;            //用户注册
    private String userLoginUrl;               //用户登陆
    private String userThirdLoginSubmitToServerUrl;    //将第三方登录取得的信息返回到服务器
    private String userForgetPassowrdUrl;      //忘记密码
    private String userWFTPayUrl;              //微付通支付
    private String userAliPayUrl;              //支付宝支付
    private String userFeedBackUrl;            //用户意见反馈接口
    private String userUpdatePasswordUrl;      //更改密码
    /**
     * Besides being copied into MCConstant, this ID becomes the Bugout app key when
     * MCFactory.initMc runs after init.
     */
    private String bugOutAppId;              //bug异常统计Appid
    /**
     * Copied by MCFactory.init into MCConstant.APPTopTusUrl.
     */
    private String APPTopTusUrl;               //轮播图
    /**
     * These six ints and sharePosition are read only by MCFactory.initShareStyle. They are copied
     * unchanged, so 0 passes through when a value was never set.
     */
    private int shareBGColor;
    private int shareTextColor;
    private int shareTextSize;
    private int sharePageNum;
    private int shareLineNum;
    private int shareItemBGColor;
    /**
     * Stays false unless setSharePositionCenter is called.
     */
    private boolean sharePosition;

    public String getBugOutAppId() {
        return bugOutAppId;
    }

    public void setBugOutAppId(String bugOutAppId) {
        this.bugOutAppId = bugOutAppId;
    }

    public String getAPPTopTusUrl() {
        return APPTopTusUrl;
    }

    /**
     * The parameter is spelled differently from the field, so this plain assignment reaches the
     * field without needing this.
     */
    public void setAPPTopTusUrl(String appTopTusUrl) {
        APPTopTusUrl = appTopTusUrl;
    }

    public String getUserFeedBackUrl() {
        return userFeedBackUrl;
    }

    public void setUserFeedBackUrl(String userFeedBackUrl) {
        this.userFeedBackUrl = userFeedBackUrl;
    }

    public String getUserUpdatePasswordUrl() {
        return userUpdatePasswordUrl;
    }

    public void setUserUpdatePasswordUrl(String userUpdatePasswordUrl) {
        this.userUpdatePasswordUrl = userUpdatePasswordUrl;
    }

    public String getUserWFTPayUrl() {
        return userWFTPayUrl;
    }

    public void setUserWFTPayUrl(String userWFTPayUrl) {
        this.userWFTPayUrl = userWFTPayUrl;
    }

    public String getUserAliPayUrl() {
        return userAliPayUrl;
    }

    public void setUserAliPayUrl(String userAliPayUrl) {
        this.userAliPayUrl = userAliPayUrl;
    }

    public String getUserForgetPassowrdUrl() {
        return userForgetPassowrdUrl;
    }

    /**
     * MCFactory.init copies this value into MCConstant.UserForgetPassword.
     */
    public void setUserForgetPassowrdUrl(String userForgetPassowrdUrl) {
        this.userForgetPassowrdUrl = userForgetPassowrdUrl;
    }

    public String getUserLoginUrl() {
        return userLoginUrl;
    }

    public void setUserLoginUrl(String userLoginUrl) {
        this.userLoginUrl = userLoginUrl;
    }

    public String getUserThirdLoginSubmitToServerUrl() {
        return userThirdLoginSubmitToServerUrl;
    }

    /**
     * MCFactory.init copies this value into MCConstant.UserThirdLoginUrl.
     */
    public void setUserThirdLoginSubmitToServerUrl(String userThirdLoginSubmitToServerUrl) {
        this.userThirdLoginSubmitToServerUrl = userThirdLoginSubmitToServerUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getUserRegisterUrl() {
        return userRegisterUrl;
    }

    public void setUserRegisterUrl(String userRegisterUrl) {
        this.userRegisterUrl = userRegisterUrl;
    }

    public String getUserPhoneRegisterUrl() {
        return userPhoneRegisterUrl;
    }

    public void setUserPhoneRegisterUrl(String userPhoneRegisterUrl) {
        this.userPhoneRegisterUrl = userPhoneRegisterUrl;
    }

    public String getUserGetPhoneCodeUrl() {
        return userGetPhoneCodeUrl;
    }

    public void setUserGetPhoneCodeUrl(String userGetPhoneCodeUrl) {
        this.userGetPhoneCodeUrl = userGetPhoneCodeUrl;
    }

    public String getAboutUsInfoUrl() {
        return aboutUsInfoUrl;
    }

    /**
     * MCFactory.init copies this value into MCConstant.AboutUsUrl.
     */
    public void setAboutUsInfoUrl(String aboutUsInfoUrl) {
        this.aboutUsInfoUrl = aboutUsInfoUrl;
    }

    public boolean getSharePosition() {
        return sharePosition;
    }

    /**
     * This is the only setter for sharePosition; it pairs with getSharePosition.
     */
    public void setSharePositionCenter(boolean sharePosition) {
        this.sharePosition = sharePosition;
    }

    public int getShareBGColor() {
        return shareBGColor;
    }

    public void setShareBGColor(int shareBGColor) {
        this.shareBGColor = shareBGColor;
    }

    public int getShareTextColor() {
        return shareTextColor;
    }

    public void setShareTextColor(int shareTextColor) {
        this.shareTextColor = shareTextColor;
    }

    public int getShareTextSize() {
        return shareTextSize;
    }

    public void setShareTextSize(int shareTextSize) {
        this.shareTextSize = shareTextSize;
    }

    public int getSharePageNum() {
        return sharePageNum;
    }

    public void setSharePageNum(int sharePageNum) {
        this.sharePageNum = sharePageNum;
    }

    public int getShareLineNum() {
        return shareLineNum;
    }

    public void setShareLineNum(int shareLineNum) {
        this.shareLineNum = shareLineNum;
    }

    public int getShareItemBGColor() {
        return shareItemBGColor;
    }

    public void setShareItemBGColor(int shareItemBGColor) {
        this.shareItemBGColor = shareItemBGColor;
    }
}
