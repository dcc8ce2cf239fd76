/*
 * Shows the login screen: account and password login against the server, plus entry points to
 * registration, password recovery, WeChat and QQ login and a contact panel. onCreate builds the
 * views and then requests the about-us data. The reply, handled in mHandler, fills the contact
 * texts and stores aboutUs and QQKey for later clicks. A login tap posts the credentials.
 * loginHandler parses the reply and saves the user to the local database, and only after a
 * successful save does it open the user center and close this screen.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.developmentkit.bean.AboutUsInfo;
import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.config.MCThird;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;
import com.mc.developmentkit.login.MCThirdPartyLogin;
import com.mc.developmentkit.utils.DbUtils;
import com.mc.developmentkit.utils.MCUtils;
import com.mc.developmentkit.utils.Primary;
import com.mc.developmentkit.utils.ToastUtil;
import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/***
 *
 * 登录注册模块
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText et_Account, et_Password;
    private Button btn_Login;
    private TextView toRegister, toFindPassword, qqNum, appText, address;
    private ImageView login_WeChat, login_QQ, join_QQqun;
    /**
     * Group key from the about-us reply; null until that reply has been handled.
     */
    private String QQKey;
    /**
     * Set by mHandler, and null when parsing yields nothing; the website click checks it before
     * use.
     */
    private AboutUsInfo aboutUs;
    private RelativeLayout re_GameCenter,re_FuLiCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName("登录");

        initView();
        initData();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // what 1 carries the server response text in obj; what 2 signals a request failure.
            switch (msg.what) {
                case 1:
                    aboutUs = Json.aboutUs(msg.obj.toString());

                    if (aboutUs != null) {
                        qqNum.setText(aboutUs.qunNum);
                        address.setText(aboutUs.gNet);
                        appText.setText(aboutUs.jianJie);
                        QQKey = aboutUs.qunKey;
                    } else {
                        ToastUtil.showToast("关于我们为空");
                    }
                    break;

                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }

        }
    };

    Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // A null result means the response yielded no user, so nothing is stored.
                    UserInfo userInfo = Json.DNSLogin("用户登录", msg.obj.toString());

                    if (userInfo != null) {
                        DbManager db = DbUtils.getDB();
                        try {
                            // saveOrUpdate inserts the user or overwrites an existing record;
                            // navigation happens only after it succeeds, so a database error
                            // leaves the user on this screen with an error toast.
                            db.saveOrUpdate(userInfo);

                            Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
                            startActivity(intent);

                            LoginActivity.this.finish();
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

    @Override
    public void onClick(View v) {
        // Both fields are read for every click, though only the login branch uses them.
        String account = et_Account.getText().toString();
        String password = et_Password.getText().toString();

        JSONObject object;

        int id = v.getId();

        if (id == R.id.user_login) {
            // Rejects an empty account or password before any network call; nothing is trimmed, so
            // a password of spaces is sent as typed.
            if (account != null && password != null && !"".equals(account) && !"".equals(password)) {
                try {

                    object = new JSONObject();
                    object.put("account", account);
                    object.put("password", password);
                    // The reply is handled by loginHandler.
                    HttpUtils.POST(loginHandler, MCConstant.getUserLoginUrl(), object.toString(), true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showToast("账号或密码不能为空");
            }

        } else if (id == R.id.to_Register) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);

        } else if (id == R.id.to_FindPassword) {
            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);

        } else if (id == R.id.Login_WeChat) {
            // Third-party login is delegated to MCThirdPartyLogin; Primary is built with a tag
            // matching the MCThird choice, "wx" here and "qq" for QQ.
            MCThirdPartyLogin.getInstance().toLogin(this,MCThird.Wechat, new Primary(this,"wx"));

        } else if (id == R.id.Login_QQ) {
            MCThirdPartyLogin.getInstance().toLogin(this,MCThird.QQ, new Primary(this,"qq"));

        } else if (id == R.id.img_JohnQun) {
            // Uses QQKey as received; before the about-us reply arrives it is still null.
            MCUtils.joinQQGroup(this, QQKey);

        } else if (id == R.id.re_GameCenter) {

        } else if (id == R.id.re_FuliCenter) {

        } else if (id == R.id.wangzhi) {
            // Needs the about-us reply to have supplied a website; the site opens in
            // AgreementActivity with url and title extras, and the login screen is closed.
            if (aboutUs != null && !TextUtils.isEmpty(aboutUs.gNet)) {
                Intent intent = new Intent();
                intent.putExtra("url", aboutUs.gNet);
                intent.putExtra("title", "官网");
                intent.setClass(this,AgreementActivity.class);
                startActivity(intent);
                finish();
            }else{
                ToastUtil.showToast("协议链接为空");
            }
        }
    }

    /**
     * 获取服务端用于联系我们的数据
     */
    private void initData() {
        // The GET reply goes to mHandler, which fills the group number, website and intro texts.
        HttpUtils.GET(mHandler, MCConstant.getAboutUsUrl());
    }

    private void initView() {
        et_Account = (EditText) findViewById(R.id.et_account);
        et_Password = (EditText) findViewById(R.id.et_password);
        btn_Login = (Button) findViewById(R.id.user_login);
        toRegister = (TextView) findViewById(R.id.to_Register);
        toFindPassword = (TextView) findViewById(R.id.to_FindPassword);
        qqNum = (TextView) findViewById(R.id.qunhao);
        appText = (TextView) findViewById(R.id.AppText);
        address = (TextView) findViewById(R.id.wangzhi);
        login_WeChat = (ImageView) findViewById(R.id.Login_WeChat);
        login_QQ = (ImageView) findViewById(R.id.Login_QQ);
        join_QQqun = (ImageView) findViewById(R.id.img_JohnQun);
        re_GameCenter = (RelativeLayout) findViewById(R.id.re_GameCenter);
        re_FuLiCenter = (RelativeLayout) findViewById(R.id.re_FuliCenter);

        btn_Login.setOnClickListener(this);
        toRegister.setOnClickListener(this);
        toFindPassword.setOnClickListener(this);
        login_WeChat.setOnClickListener(this);
        login_QQ.setOnClickListener(this);
        join_QQqun.setOnClickListener(this);
        // The website text is itself clickable and routes to the wangzhi branch of onClick.
        address.setOnClickListener(this);
        re_GameCenter.setOnClickListener(this);
        re_FuLiCenter.setOnClickListener(this);
    }
}
