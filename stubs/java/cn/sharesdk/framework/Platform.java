/*
 * Stand-in for ShareSDK's Platform: showUser completes with the user that ShareSDK.signIn
 * named (action 8, as a platform does), or cancels when there is none.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private String name;
    private HashMap<String, Object> user;
    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name, HashMap<String, Object> user) {
        this.name = name;
        this.user = user;
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores its argument; in ShareSDK, passing true turns off single sign-on through
     * the platform's own app.
     */
    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    Log.i("ShareSDK", name + ": nobody signed in, cancelled");
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    db.putAll(user);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, user);
                }
            }
        }).start();
    }
}
