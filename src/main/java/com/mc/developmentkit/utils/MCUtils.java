/*
 * Static helpers for phone numbers, the stored login user, a group-join intent and image loading.
 */
package com.mc.developmentkit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.mc.developmentkit.bean.UserInfo;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MCUtils {

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly eleven digits: a 1, then 3 to 9, then nine more. "13812345678" passes;
        // "12812345678" and any 12-digit number fail.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 隐藏手机号中间四位：138****5678
     */
    public static String hidePhoneNumberMiddleFour(String phone) {
        // Keeps characters 0-2 and everything from index 7 on, so "13812345678" becomes
        // "138****5678". Input shorter than 7 characters makes substring throw.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 当前登录的用户，没有登录时为空的 UserInfo
     */
    public static UserInfo LoginUser() {
        UserInfo userInfo = null;
        try {
            // Reads the first stored UserInfo row. A DbException is printed and treated the same
            // as no row.
            userInfo = DbUtils.getDB().selector(UserInfo.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /**
     * 调起手机QQ加群
     *
     * @param key 由官网生成的群 key
     */
    public static void joinQQGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended to the URI without further encoding. When no installed app handles
        // the intent, startActivity throws and the toast is shown instead.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("未安装手机QQ或安装的版本不支持");
        }
    }

    /**
     * 显示网络图片
     *
     * @param round 是否显示为圆形
     */
    public static void disPlay(ImageView imageView, String url, boolean round) {
        x.image().bind(imageView, url, new ImageOptions.Builder().setCircular(round).build());
    }
}
