/*
 * Registration screen with two modes picked by a radio group. In phone mode the user requests an
 * SMS code for the typed number and sends it with the registration. In account mode the user types
 * the text of a locally drawn image captcha, which is checked on the device before anything is
 * posted. After the views are built, the about-us info is fetched; it fills the group, website and
 * intro texts and is needed by the agreement, website and group-join clicks. Server replies come
 * back on three Handlers, each treating what 1 as a response string and 2 as a network error.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mc.developmentkit.bean.AboutUsInfo;
import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.config.MCThird;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;
import com.mc.developmentkit.login.MCThirdPartyLogin;
import com.mc.developmentkit.utils.Autjcode;
import com.mc.developmentkit.utils.MCUtils;
import com.mc.developmentkit.utils.Primary;
import com.mc.developmentkit.utils.ToastUtil;
import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private TextView tv_toLogin;
	private CheckBox checkBox;
	private Button btn_Register;
	private RadioGroup radioGroup;
	private RadioButton radioButton_phoneRegister;
	private RadioButton radioButton_AccountRegister;
	private ImageView login_WeChat;
	private ImageView login_QQ;
	private ImageView join_QQqun;
	private EditText et_RegisterAccount;
	private EditText et_RegisterPassword;
	private EditText et_Code;
	private TextView tv_GetPhoneCode;
	private ImageView img_GetSuiJiCode;
	/**
	 * Lowercased text of the captcha now on screen, refreshed together with the bitmap; the typed
	 * code is lowercased before comparing, so case never matters.
	 */
	private String code_resh;
	private TextView tv_WangZhi,tv_XieYi,tv_QunNum,tv_appText;
	private String register_Account, register_Password, register_Code;
	private AboutUsInfo aboutUs;
	/**
	 * Countdown for the SMS-code button, replaced on each request; onDestroy cancels it so ticks
	 * stop touching this activity's views.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TitleManger titleManger = TitleManger.getInsetance();
		titleManger.setContext(this);
		titleManger.setName("注册");
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	private void initData() {
		// The reply lands in xHandler; until then aboutUs is null, so agreement and website clicks
		// toast an empty-link message and group-join clicks do nothing.
		HttpUtils.GET(xHandler, MCConstant.getAboutUsUrl());
	}

	private void initView() {
		tv_toLogin=(TextView) findViewById(R.id.zj_Login);
		btn_Register = (Button) findViewById(R.id.li_Register);
		radioGroup = (RadioGroup) findViewById(R.id.id_radioGroup1);
		radioButton_phoneRegister = (RadioButton) findViewById(R.id.rb_PhoneRegister);
		radioButton_AccountRegister = (RadioButton) findViewById(R.id.rb_AccountRegister);
		login_WeChat = (ImageView) findViewById(R.id.Login_WeChat1);
		login_QQ = (ImageView) findViewById(R.id.Login_QQ1);
		join_QQqun = (ImageView) findViewById(R.id.img_JohnQun1);
		checkBox = (CheckBox) findViewById(R.id.chex);
		et_RegisterAccount = (EditText) findViewById(R.id.register_account);
		et_RegisterPassword = (EditText) findViewById(R.id.register_password);
		et_Code = (EditText) findViewById(R.id.et_phonemes);
		tv_GetPhoneCode = (TextView) findViewById(R.id.tv_getPhoneCode);
		tv_WangZhi=(TextView) findViewById(R.id.wangzhi1);
		tv_XieYi=(TextView) findViewById(R.id.tiaokuan);
		tv_QunNum=(TextView) findViewById(R.id.qunhao1);
		tv_appText=(TextView) findViewById(R.id.AppText1);
		
		img_GetSuiJiCode = (ImageView) findViewById(R.id.tv_getSuiJiCode);
		// The captcha is drawn and its code read straight after from the same Autjcode instance,
		// and the code is kept in code_resh for the account-mode check.
		img_GetSuiJiCode.setImageBitmap(Autjcode.getInstance().createBitmap());
		code_resh = Autjcode.getInstance().getCode().toLowerCase();
		img_GetSuiJiCode.setOnClickListener(this);
		btn_Register.setOnClickListener(this);
		tv_GetPhoneCode.setOnClickListener(this);
		tv_XieYi.setOnClickListener(this);
		login_WeChat.setOnClickListener(this);
		login_QQ.setOnClickListener(this);
		join_QQqun.setOnClickListener(this);
		tv_WangZhi.setOnClickListener(this);
		tv_toLogin.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	// 清空控件的内容
	public void clearText() {
		if (et_RegisterAccount.getText() != null || et_RegisterPassword.getText() != null
				|| et_Code.getText() != null) {
			et_RegisterAccount.getText().clear();
			et_RegisterPassword.getText().clear();
			et_Code.getText().clear();
		}
	}

	/**
	 * Switching mode shows either the SMS button or the captcha image, never both, and re-enables
	 * the account field, which a code request disables.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == R.id.rb_PhoneRegister) {
				clearText();
				et_RegisterAccount.setEnabled(true);
				tv_GetPhoneCode.setVisibility(View.VISIBLE);
				img_GetSuiJiCode.setVisibility(View.GONE);
			} else if (checkedId == R.id.rb_AccountRegister) {
				clearText();
				et_RegisterAccount.setEnabled(true);
				tv_GetPhoneCode.setVisibility(View.GONE);
				img_GetSuiJiCode.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onClick(View view) {
		// All three inputs are read on every click, whatever was clicked, so each branch below
		// works on the current text.
		register_Account = et_RegisterAccount.getText().toString();
		register_Password = et_RegisterPassword.getText().toString();
		register_Code = et_Code.getText().toString();

		// Each branch tests the view id separately; the ids differ, so at most one branch runs per
		// click.
		if (view.getId() == R.id.tv_getSuiJiCode) {
			img_GetSuiJiCode.setImageBitmap(Autjcode.getInstance().createBitmap());
			code_resh = Autjcode.getInstance().getCode().toLowerCase();
		}
		if (view.getId() == R.id.tv_getPhoneCode) {
			if (MCUtils.isMobileNO(register_Account)) {
				// The number is locked once a code is requested, so it cannot change while the
				// code is on its way; only a mode switch unlocks it.
				et_RegisterAccount.setEnabled(false);
				// 60000 ms in total, ticking every 1000 ms; onTick shows whole seconds left, e.g.
				// 59999 ms gives "59秒".
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();
				try {
					JSONObject obj = new JSONObject();
					obj.put("phone", register_Account);
					HttpUtils.POST(mHandler, MCConstant.getUserGetPhoneCodeUrl(), obj.toString(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast("输入账号不合法");
			}
		}

		if (view.getId() == R.id.li_Register) {
			// The agreement checkbox gates both modes; unticked, only the reminder toast is shown.
			if (checkBox.isChecked()) {
				if (radioButton_phoneRegister.isChecked()) {
					//手机注册...
					if (MCUtils.isMobileNO(register_Account)&&register_Password.length() >= 6
							&& !register_Code.isEmpty()) {
						try {
							JSONObject obj = new JSONObject();
							obj.put("account", register_Account);
							obj.put("password", register_Password);
							obj.put("code", register_Code);
							HttpUtils.POST(rHandler, MCConstant.getUserPhoneRegisterUrl(), obj.toString(), true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						if(register_Code.isEmpty()){
							ToastUtil.showToast("短信验证码输入有误");
						}else if(!MCUtils.isMobileNO(register_Account)){
							ToastUtil.showToast("检查手机号输入是否正确");
						}else if(register_Password.length()<6){
							ToastUtil.showToast("密码长度不应小于六位");
						}
					}
				}
				
				
				if (radioButton_AccountRegister.isChecked()) {
					//账号注册....
					if (register_Account.length() >= 6&&register_Password.length()>=6) {
						if (register_Code.toLowerCase().equals(code_resh)) {
							try {
								JSONObject obj = new JSONObject();
								obj.put("account", register_Account);
								obj.put("password", register_Password);
								HttpUtils.POST(rHandler, MCConstant.getUserRegisterUrl(), obj.toString(), true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast("验证码输入有误");
						}
					}else{
						if( register_Account.length() < 6){
							ToastUtil.showToast("账号长度不得小于六位");
						}else if(register_Password.length()<6){
							ToastUtil.showToast("密码长度不得小于六位");
						}
					}
				}
			} else {
				ToastUtil.showToast("请阅读条款");
			}
		}
		//使用条款
		if (view.getId() == R.id.tiaokuan) {
			// Opens AgreementActivity with url and title extras and finishes this screen, so Back
			// does not return here.
			if(aboutUs != null && !TextUtils.isEmpty(aboutUs.xyUrl)){
				Intent intent=new Intent();
				intent.putExtra("url", aboutUs.xyUrl);
				intent.putExtra("title", "注册协议");
				intent.setClass(RegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
				finish();
			}else{
				ToastUtil.showToast("协议链接为空");
			}
		}
		//微信
		if (view.getId() == R.id.Login_WeChat1) {
			// Starts the third-party login, passing a Primary built with this activity and the tag
			// "wx"; the QQ branch below does the same with "qq".
			MCThirdPartyLogin.getInstance().toLogin(RegisterActivity.this, MCThird.Wechat,
					new Primary(RegisterActivity.this, "wx"));
		}
		// QQ
		if (view.getId() == R.id.Login_QQ1) {
			MCThirdPartyLogin.getInstance().toLogin(RegisterActivity.this, MCThird.QQ,
					new Primary(RegisterActivity.this, "qq"));
		}
		// 加群
		if (view.getId() == R.id.img_JohnQun1 && aboutUs != null) {
			MCUtils.joinQQGroup(RegisterActivity.this, aboutUs.qunKey);
		}
		//去登陆
		if(view.getId()==R.id.zj_Login){
			startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
			finish();
		}
		//网址
		if(view.getId()==R.id.wangzhi1){
			if(aboutUs != null && !TextUtils.isEmpty(aboutUs.gNet)){
				Intent intent=new Intent();
				intent.putExtra("url", aboutUs.gNet);
				intent.putExtra("title", "官网");
				intent.setClass(RegisterActivity.this, AgreementActivity.class);
				startActivity(intent);
				finish();
			}else{
				ToastUtil.showToast("官网链接为空");
			}
		}
		
		
	}

	/*定义一个倒计时的内部类*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the count ends the button becomes clickable again under a new listener that
			// replaces the activity for this view; its clicks restart the countdown and post
			// register_Account as last read in onClick, without the number check.
			tv_GetPhoneCode.setText("重新验证");
			tv_GetPhoneCode.setClickable(true);
			tv_GetPhoneCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timeCount = new TimeCount(60000, 1000);
					timeCount.start();
					try {
						JSONObject obj = new JSONObject();
						obj.put("phone", register_Account);
						HttpUtils.POST(mHandler, MCConstant.getUserGetPhoneCodeUrl(), obj.toString(), true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickable is set false on every tick, so the button stays inert for the whole count.
			tv_GetPhoneCode.setClickable(false);
			tv_GetPhoneCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Json.DNSJudge receives a label and the response body; the success toast appears only when it
	 * returns true.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean dj = Json.DNSJudge("获取短信验证码", msg.obj.toString());
				if (dj) {
					ToastUtil.showToast("验证码获取成功");
				}
				break;
			case 2:
				ToastUtil.showToast("网络异常");
				break;
			default:
				break;
			}
		}
	};
	//提交数据的handler
	Handler rHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean dj = Json.DNSJudge("用户注册", msg.obj.toString());
				if (dj) {
					ToastUtil.showToast("注册成功,请登录！");
					startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					finish();
				}
				break;
			case 2:
				ToastUtil.showToast("网络异常");
				break;
			default:
				break;
			}
		}
	};
	
	//关于我们
	Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				aboutUs = Json.aboutUs(msg.obj.toString());
				if (null != aboutUs) {
					tv_QunNum.setText(aboutUs.qunNum);
					tv_WangZhi.setText(aboutUs.gNet);
					tv_appText.setText(aboutUs.jianJie);
				}else{
					ToastUtil.showToast("关于我们为空");
				}
				break;
			case 2:
				ToastUtil.showToast("网络异常");
				break;
			default:
				break;
			}
		}
	};

}
