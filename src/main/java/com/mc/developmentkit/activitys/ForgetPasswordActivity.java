/*
 * Walks a user through resetting a forgotten password in four on-screen stages: confirm the phone
 * number, verify it with an SMS code, set a new password, and a finished screen. onClick validates
 * input and then either advances a stage or posts JSON to the server. It advances by hiding one
 * RelativeLayout, showing the next and recoloring the step labels. mHandler and fHandler receive
 * the server replies. The phoneNum field is shared by both requests and by the resend listener
 * that TimeCount installs. TimeCount limits SMS requests to one per minute, and onDestroy cancels
 * it.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;
import com.mc.developmentkit.utils.MCUtils;
import com.mc.developmentkit.utils.ToastUtil;
import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 找回密码
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Step labels tv_QR through tv_WC turn black once their step is done and theme_red for the
     * current step; each re_* layout holds one step's form and is shown or hidden as the steps
     * advance.
     */
    private TextView tv_QR, tv_YZ, tv_CZ, tv_WC, tv_NinAccount, tv_PhoneNum, tv_getPhoneCode;
    private EditText et_PhoneNum, et_PhoneCode, et_SettingPassword, et_SettingPasswordAgain;
    private Button btn_PhoneCommit, btn_phoneCodeCommit, btn_PasswordCommit, btn_UpdateSuccessToLogin;
    private RelativeLayout re_QR, re_YZ, re_WC, re_CZ;
    /**
     * Refreshed from the phone field on every click, then read by both POST requests and by the
     * resend listener set in TimeCount.onFinish.
     */
    private String phoneNum;
    /**
     * Holds the running countdown so onDestroy can cancel it; a new instance replaces it on each
     * code request.
     */
    private TimeCount timeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName("忘记密码");

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep updating tv_getPhoneCode
        // after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * Receives the SMS-code request result: what 1 carries the response text in obj, and what 2 is
     * treated as a network failure.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    if (Json.DNSJudge("获取短信验证码", msg.obj.toString()) == true) {
                        ToastUtil.showToast("验证码获取成功");
                    }
                    break;

                case 2:
                    ToastUtil.showToast("网络异常");
                    break;

            }

        }
    };

    /**
     * Receives the reset request result with the same what 1 / what 2 convention as mHandler.
     */
    Handler fHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Only a successful verdict from DNSJudge moves the screen to the final step;
                    // otherwise the user stays on the reset form.
                    if (Json.DNSJudge("找回密码", msg.obj.toString()) == true) {
                        ToastUtil.showToast("找回密码成功");
                        tv_CZ.setTextColor(ContextCompat.getColor(x.app(), R.color.black));
                        tv_WC.setTextColor(ContextCompat.getColor(x.app(), R.color.theme_red));
                        re_CZ.setVisibility(View.GONE);
                        re_WC.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }

        }
    };

    private void initView() {
        tv_QR = (TextView) findViewById(R.id.querenzhanghao);
        tv_YZ = (TextView) findViewById(R.id.yanzhenganquanshezhi);
        tv_CZ = (TextView) findViewById(R.id.chongzhimima);
        tv_WC = (TextView) findViewById(R.id.wancheng);

        et_PhoneNum = (EditText) findViewById(R.id.et_find_qrzhtj);
        btn_PhoneCommit = (Button) findViewById(R.id.btn_find_qrzhtj);

        tv_NinAccount = (TextView) findViewById(R.id.nindezhangha);
        tv_PhoneNum = (TextView) findViewById(R.id.yzaqsz_sjhm);
        tv_getPhoneCode = (TextView) findViewById(R.id.yzaqsz_hqyzm);
        et_PhoneCode = (EditText) findViewById(R.id.et_hqyzm);
        btn_phoneCodeCommit = (Button) findViewById(R.id.btn_tijiao_yanzhengma);

        et_SettingPassword = (EditText) findViewById(R.id.et_stpassword);
        et_SettingPasswordAgain = (EditText) findViewById(R.id.et_setpassword_agi);
        btn_PasswordCommit = (Button) findViewById(R.id.czmitj);

        btn_UpdateSuccessToLogin = (Button) findViewById(R.id.upsucToLogin);

        re_QR = (RelativeLayout) findViewById(R.id.re_qr);
        re_YZ = (RelativeLayout) findViewById(R.id.re_yz);
        re_WC = (RelativeLayout) findViewById(R.id.re_wc);
        re_CZ = (RelativeLayout) findViewById(R.id.re_cz1);

        btn_PhoneCommit.setOnClickListener(this);
        tv_getPhoneCode.setOnClickListener(this);
        btn_phoneCodeCommit.setOnClickListener(this);
        btn_PasswordCommit.setOnClickListener(this);
        btn_UpdateSuccessToLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read on every click, whichever view was tapped, so phoneNum always
        // reflects the current text of the first step's field.
        phoneNum = et_PhoneNum.getText().toString().trim();
        String phoneCode = et_PhoneCode.getText().toString().trim();
        String setPassword = et_SettingPassword.getText().toString().trim();
        String setPasswordAgain = et_SettingPasswordAgain.getText().toString().trim();

        JSONObject object;

        int id = v.getId();

        if (id == R.id.btn_find_qrzhtj) {
            // On a valid number the screen advances to the verification step, showing the full
            // number as the account and a masked copy beside the code field.
            if (MCUtils.isMobileNO(phoneNum) == true) {
                tv_QR.setTextColor(ContextCompat.getColor(x.app(), R.color.black));
                tv_YZ.setTextColor(ContextCompat.getColor(x.app(), R.color.theme_red));
                re_QR.setVisibility(View.GONE);
                re_YZ.setVisibility(View.VISIBLE);
                tv_NinAccount.setText(phoneNum);
                tv_PhoneNum.setText(MCUtils.hidePhoneNumberMiddleFour(phoneNum));
            } else {
                ToastUtil.showToast("输入手机号有误");
            }

        } else if (id == R.id.yzaqsz_hqyzm) {
            // 60000 ms in total with 1000 ms ticks gives a one-minute lockout; the timer starts
            // before the request is sent, so the view is locked whatever the POST result.
            timeCount = new TimeCount(60000, 1000);
            timeCount.start();

            try{
                object = new JSONObject();
                object.put("phone", phoneNum);
                HttpUtils.POST(mHandler, MCConstant.getUserGetPhoneCodeUrl(), object.toString(), true);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.btn_tijiao_yanzhengma) {
            // Only emptiness is checked here; the code itself goes to the server together with the
            // new password in the reset request.
            if (phoneCode.isEmpty() == false) {
                tv_YZ.setTextColor(ContextCompat.getColor(x.app(), R.color.black));
                tv_CZ.setTextColor(ContextCompat.getColor(x.app(), R.color.theme_red));
                re_YZ.setVisibility(View.GONE);
                re_CZ.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showToast("验证码不能为空");
            }

        } else if (id == R.id.czmitj) {
            // length() > 5 means at least six characters after trimming; both entries must match
            // exactly before phone, code and password are posted, with the reply handled by
            // fHandler.
            if (setPassword.isEmpty() == false && setPassword.length() > 5 && setPassword.equals(setPasswordAgain)) {

                try{

                    object = new JSONObject();
                    object.put("phone", phoneNum);
                    object.put("code", phoneCode);
                    object.put("password", setPassword);

                    HttpUtils.POST(fHandler, MCConstant.getUserForgetPassword(), object.toString(), true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(setPassword.isEmpty()) {
                ToastUtil.showToast("输入密码不能为空");
            } else if (setPassword.length() > 5 && setPasswordAgain.length() > 5) {
                if (!setPassword.equals(setPasswordAgain)) {
                    ToastUtil.showToast("两次密码输入不一致");
                }
            } else {
                ToastUtil.showToast("密码长度不得小于六位");
            }

        } else if (id == R.id.upsucToLogin) {
            // Closes this screen and returns to the previous activity on the back stack.
            finish();
        }
    }

    /**
     * Countdown that locks tv_getPhoneCode while a code request is recent, and unlocks it with a
     * resend option when the time runs out.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_getPhoneCode.setClickable(false);
            // Whole seconds left by integer division, e.g. 59400 ms shows 59秒; clickable is set
            // false on every tick, so the view stays locked throughout.
            tv_getPhoneCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            tv_getPhoneCode.setText("重新验证");
            tv_getPhoneCode.setClickable(true);
            // Replaces the activity-wide listener for tv_getPhoneCode, so after the first
            // countdown a tap resends directly through mHandler and restarts the timer instead of
            // going through onClick.
            tv_getPhoneCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        JSONObject object = new JSONObject();
                        object.put("phone", phoneNum);
                        HttpUtils.POST(mHandler, MCConstant.getUserGetPhoneCodeUrl(), object.toString(), true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The new timer overwrites timeCount, so onDestroy still cancels the latest
                    // one.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                }
            });
        }
    }

}
