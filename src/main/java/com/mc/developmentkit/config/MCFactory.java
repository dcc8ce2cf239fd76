/*
 * A single shared entry point that pushes settings from ConstantInfo into static storage and
 * starts crash reporting. init fills MCConstant, and initShareStyle fills ShareStyle; the two are
 * independent, so a caller who needs both must call both. initMc reads the Bugout app ID back out
 * of MCConstant, so init has to run before it, or Bugout receives "".
 */
package com.mc.developmentkit.config;

import android.app.Application;

import com.mc.developmentkit.bean.ConstantInfo;
import com.testin.agent.Bugout;
import com.testin.agent.BugoutConfig;

public class MCFactory {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MCFactory instance;

    private MCFactory() {
    }

    public static MCFactory getInstance() {
        if (instance == null) {
            instance = new MCFactory();
        }
        return instance;
    }

    /**
     * Overwrites every MCConstant field with the current getter values, including nulls. Passing a
     * null constantInfo throws NullPointerException at the first getter.
     */
    public void init(ConstantInfo constantInfo) {
        MCConstant.wxAppId = constantInfo.getWxAppId();
        MCConstant.bugOutAppId = constantInfo.getBugOutAppId();
        MCConstant.UserRegisterUrl = constantInfo.getUserRegisterUrl();
        MCConstant.UserPhoneRegisterUrl = constantInfo.getUserPhoneRegisterUrl();
        MCConstant.UserGetPhoneCodeUrl = constantInfo.getUserGetPhoneCodeUrl();
        MCConstant.AboutUsUrl = constantInfo.getAboutUsInfoUrl();
        MCConstant.UserThirdLoginUrl = constantInfo.getUserThirdLoginSubmitToServerUrl();
        MCConstant.UserLoginUrl = constantInfo.getUserLoginUrl();
        MCConstant.UserForgetPassword = constantInfo.getUserForgetPassowrdUrl();
        MCConstant.UserAliPayUrl = constantInfo.getUserAliPayUrl();
        MCConstant.UserWFTPayUrl = constantInfo.getUserWFTPayUrl();
        MCConstant.UserUpdatePasswordUrl = constantInfo.getUserUpdatePasswordUrl();
        MCConstant.UserFeedBackUrl = constantInfo.getUserFeedBackUrl();
        MCConstant.APPTopTusUrl = constantInfo.getAPPTopTusUrl();
    }

    /**
     * Copies the seven style values into ShareStyle. Calling it again replaces all of them.
     */
    public void initShareStyle(ConstantInfo constantInfo) {
        ShareStyle.shareBGColor = constantInfo.getShareBGColor();
        ShareStyle.sharePageNum = constantInfo.getSharePageNum();
        ShareStyle.shareItemBGColor = constantInfo.getShareItemBGColor();
        ShareStyle.shareLineNum = constantInfo.getShareLineNum();
        ShareStyle.shareTextColor = constantInfo.getShareTextColor();
        ShareStyle.shareTextSize = constantInfo.getShareTextSize();
        ShareStyle.sharePosition = constantInfo.getSharePosition();
    }

    /**
     * Bugout.init runs twice: first with the app key and a channel string, then with a built
     * config that turns crash reporting on.
     */
    public void initMc(Application application) {
        // Initialize with AppKey and ChannelId
        Bugout.init(application, MCConstant.getBugOutAppId(), "your channel ID");
        // Initialize with Config
        BugoutConfig config = new BugoutConfig.Builder(application)
                .withAppKey(MCConstant.getBugOutAppId())
                // Turn on Crash Reporter
                .withOpenCrash(true)
                .build();
        Bugout.init(config);

    }
}
