/*
 * Change-password screen. onClick validates the three fields and, if they pass, posts a JSON body
 * with the logged-in user's id, the old password and the new one. HttpUtils reports the outcome as
 * a Message to uHandler. That handler runs on the main thread because it is created while the
 * activity is constructed. Json.DNSJudge accepts the reply only when its status is 1, and only
 * then does the screen toast success and finish.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;
import com.mc.developmentkit.utils.MCUtils;
import com.mc.developmentkit.utils.ToastUtil;
import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

import org.json.JSONObject;

/**
 * 账号安全：修改密码
 */
public class AccountSecurityActivity extends Activity implements View.OnClickListener {

    private EditText et_OldPassword, et_NewPassword, et_NewPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        // TitleManger is one shared instance, so each screen hands it itself before setting its
        // own title.
        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName("账号安全");

        et_OldPassword = (EditText) findViewById(R.id.et_old_password);
        et_NewPassword = (EditText) findViewById(R.id.et_new_password);
        et_NewPasswordAgain = (EditText) findViewById(R.id.et_new_password_again);
        findViewById(R.id.btn_update_password).setOnClickListener(this);
    }

    Handler uHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On a rejected or unreadable reply, DNSJudge has already toasted the reason,
                    // so nothing more happens here and the screen stays open.
                    if (Json.DNSJudge("修改密码", msg.obj.toString())) {
                        ToastUtil.showToast("修改密码成功");
                        finish();
                    }
                    break;

                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        String oldPassword = et_OldPassword.getText().toString().trim();
        String password = et_NewPassword.getText().toString().trim();
        String passwordAgain = et_NewPasswordAgain.getText().toString().trim();

        // Checks run in order and stop at the first failure. The repeat field is not checked for
        // empty, so an empty repeat with a valid new password reports a mismatch. Values are
        // trimmed first, so "  abc12 " counts 5 characters and is refused as too short.
        if (oldPassword.isEmpty() || password.isEmpty()) {
            ToastUtil.showToast("输入密码不能为空");
        } else if (password.length() < 6) {
            ToastUtil.showToast("密码长度不得小于六位");
        } else if (!password.equals(passwordAgain)) {
            ToastUtil.showToast("两次密码输入不一致");
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("id", MCUtils.LoginUser().id);
                object.put("old_password", oldPassword);
                object.put("password", password);
                HttpUtils.POST(uHandler, MCConstant.getUserUpdatePasswordUrl(), object.toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
