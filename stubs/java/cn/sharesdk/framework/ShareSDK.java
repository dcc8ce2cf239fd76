/*
 * Stand-in for ShareSDK (a sign-in service that no registry here serves).
 * Signs nobody in unless told who: signIn(platform, id, nickname, icon) plays the user
 * who authorizes in the platform's app.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static HashMap<String, HashMap<String, Object>> users = new HashMap<String, HashMap<String, Object>>();

    public static void initSDK(Context context) {
    }

    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name, users.get(name));
    }

    /** The user who will authorize on that platform; null signs nobody in. */
    public static void signIn(String platformName, String id, String nickname, String icon) {
        if (id == null) {
            users.remove(platformName);
            return;
        }
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", id);
        user.put("nickname", nickname);
        user.put("icon", icon);
        users.put(platformName, user);
    }
}
