package com.mc.example;

import android.app.Application;

import com.mc.developmentkit.bean.ConstantInfo;
import com.mc.developmentkit.config.MCFactory;

import org.xutils.x;

/**
 * The integrating app's part: what an app that uses the SDK puts in its Application.
 * Every URL points at the server named by the setting mc.server (by default the stand-in
 * server on this machine, http://127.0.0.1:8080).
 */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String server = System.getProperty("mc.server", "http://127.0.0.1:8080");
        // xUtils is set up first because ToastUtil reaches the app only through x.app().
        x.Ext.init(this);
        MCFactory.getInstance().init(constantInfo(server));
        // Bugout's report server
        getSharedPreferences("TestinAgent", MODE_PRIVATE).edit().putString("SAddr", server).commit();
        MCFactory.getInstance().initMc(this);
    }

    /**
     * Host.setUp calls this with the test server's URL, so the tests use the same paths as the
     * app.
     */
    public static ConstantInfo constantInfo(String server) {
        ConstantInfo info = new ConstantInfo();
        info.setWxAppId("wxstub");
        info.setBugOutAppId("example-app-key");
        info.setAboutUsInfoUrl(server + "/aboutus");
        info.setUserGetPhoneCodeUrl(server + "/sms");
        info.setUserPhoneRegisterUrl(server + "/register/phone");
        info.setUserRegisterUrl(server + "/register/account");
        info.setUserLoginUrl(server + "/login");
        info.setUserThirdLoginSubmitToServerUrl(server + "/login/third");
        info.setUserForgetPassowrdUrl(server + "/password/forget");
        info.setUserUpdatePasswordUrl(server + "/password/update");
        info.setUserFeedBackUrl(server + "/feedback");
        info.setUserWFTPayUrl(server + "/pay/wft");
        info.setUserAliPayUrl(server + "/pay/alipay");
        return info;
    }
}
