/*
 * Handles the result of a WeChat or QQ sign-in. On success it posts the platform user's id, icon,
 * nickname and type to the server's third-party login address. tHandler then takes the answer,
 * saves the returned user in the local database and moves from the current screen to the user
 * centre. A failure at either step ends in a toast and leaves the screen open.
 */
package com.mc.developmentkit.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mc.developmentkit.activitys.UserCenterActivity;
import com.mc.developmentkit.bean.ThirdLoginInfo;
import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.callback.LoginListener;
import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 第三方登录的结果：登录成功时把平台用户提交到服务器，保存服务器返回的用户并进入个人中心
 */
public class Primary implements LoginListener {
    private Activity activity;
    /**
     * Sent as the type field of the third-party login request.
     */
    private String type;    //wx 微信，qq QQ

    public Primary(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void loginResult(String resultJson) {
        try {
            JSONObject result = new JSONObject(resultJson);
            // Only the code "1" counts as a sign-in, and any other code shows the platform's msg.
            // A missing id makes getString throw, which ends in the catch below, while icon and
            // nickname fall back to empty strings.
            if ("1".equals(result.getString("code"))) {
                JSONObject info = result.getJSONObject("info");
                ThirdLoginInfo thirdLoginInfo = new ThirdLoginInfo();
                thirdLoginInfo.id = info.getString("id");
                thirdLoginInfo.icon = info.optString("icon");
                thirdLoginInfo.nickname = info.optString("nickname");

                JSONObject object = new JSONObject();
                object.put("id", thirdLoginInfo.id);
                object.put("icon", thirdLoginInfo.icon);
                object.put("nickname", thirdLoginInfo.nickname);
                object.put("type", type);
                // The server's answer comes back to tHandler, not to this method.
                HttpUtils.POST(tHandler, MCConstant.getUserThirdLoginUrl(), object.toString(), true);
            } else {
                ToastUtil.showToast(result.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("登录失败");
        }
    }

    /**
     * It is built with the no-argument Handler constructor, so it is tied to the looper of the
     * thread that creates this Primary. what 1 carries the server's answer and what 2 means the
     * request failed.
     */
    Handler tHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserInfo userInfo = Json.DNSLogin("第三方登录", msg.obj.toString());
                    if (userInfo != null) {
                        try {
                            // The user is saved before the user centre starts, because that screen
                            // closes itself when no user is stored.
                            DbUtils.getDB().saveOrUpdate(userInfo);
                            activity.startActivity(new Intent(activity, UserCenterActivity.class));
                            activity.finish();
                        } catch (DbException e) {
                            e.printStackTrace();
                            ToastUtil.showToast("用户信息保存失败");
                        }
                    } else {
                        ToastUtil.showToast("用户信息为空");
                    }
                    break;

                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };
}
