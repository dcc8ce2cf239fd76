/*
 * Starts a ShareSDK authorization for the named platform, asks it for the signed-in user's
 * profile, and reports the outcome to a LoginListener as a JSON string. One shared instance keeps
 * the listener from the latest toLogin call. The platform listener turns each user-info callback
 * into a Message for sHandler. sHandler then sets code, msg and info and calls the listener on the
 * thread whose looper it was created with, which is the thread that first called getInstance.
 */
package com.mc.developmentkit.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mc.developmentkit.callback.LoginListener;

import java.util.HashMap;

/**
 *  第三方登录
 */
public class MCThirdPartyLogin {
    /**
     * Created on the first getInstance call; every later caller gets the same object, so the
     * listener and result fields are shared by all logins.
     */
    private static MCThirdPartyLogin instance;
    private LoginListener loginListener;
    /**
     * These message codes become result codes in sHandler: cancel maps to "3", error to "2" and
     * complete to "1".
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    private String code;
    private String resultMsg;
    private String resultStatus;

    public static MCThirdPartyLogin getInstance(){
        if(instance==null){
            instance = new MCThirdPartyLogin();
        }
        return instance;
    }

    private MCThirdPartyLogin(){}

    /**
     * 需要登录的页面调用即可
     * @param context
     * @param platformName
     * @param loginListener
     */
    public void toLogin(Context context,String platformName,LoginListener loginListener){
        // Replaces any listener from an earlier call, so only the most recent caller receives the
        // next result.
        this.loginListener = loginListener;
        ShareSDK.initSDK(context);
        Platform platform= ShareSDK.getPlatform(platformName);
        // Clears the stored authorization so the user is asked to authorize again instead of
        // silently reusing the previous account.
        platform.removeAccount(true);
        ShareSDK.removeCookieOnAuthorize(true);
        platform.setPlatformActionListener(platformActionListener);
        platform.SSOSetting(false);
        // Passing null asks for the authorized user's own profile, so the callbacks that follow
        // carry action ACTION_USER_INFOR.
        platform.showUser(null);
    }

    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            // Only user-info results are forwarded; callbacks for any other action are dropped and
            // the listener is not called for them.
            if(action==Platform.ACTION_USER_INFOR){
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.arg2 = action;
                // The exported account data is later placed unquoted as the "info" value of the
                // result string.
                msg.obj = platform.getDb().exportData();
                // Posting to sHandler moves the delivery onto the looper thread that sHandler was
                // built on.
                sHandler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            System.out.println("登录失败回调------:"+throwable.toString());
            if (action ==Platform.ACTION_USER_INFOR){
                Message msg =new Message();
                msg.what = MSG_AUTH_ERROR;
                msg.arg2 = action;
                msg.obj = platform.getDb().exportData();
                sHandler.sendMessage(msg);
            }
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            System.out.println("登录取消回调:"+platform.getDb().exportData());
            if (action ==Platform.ACTION_USER_INFOR){
                Message msg =new Message();
                msg.what = MSG_AUTH_CANCEL;
                msg.arg2 = action;
                msg.obj = platform.getDb().exportData();
                sHandler.sendMessage(msg);
            }
        }
    };

    Handler sHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // For a completed login the listener receives
            // {"code":"1","msg":"登录成功","info":<exported data>}.
            switch (msg.what){
                case MSG_AUTH_CANCEL:
                    code = "3";
                    resultMsg = "登录取消";
                    resultStatus = msg.obj.toString();
                    break;
                case MSG_AUTH_COMPLETE:
                    code = "1";
                    resultMsg = "登录成功";
                    resultStatus = msg.obj.toString();
                    break;
                case MSG_AUTH_ERROR:
                    code = "2";
                    resultMsg = "登录失败";
                    resultStatus = msg.obj.toString();
                    break;
            }

            // An unmatched msg.what leaves code, resultMsg and resultStatus holding the previous
            // message's values. loginListener must have been set by toLogin before this runs.
            loginListener.loginResult("{\"code\":\""+code+"\",\"msg\":\""+resultMsg+"\",\"info\":"+resultStatus+"}");
        }
    };
}
