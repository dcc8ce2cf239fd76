/*
 * Account page that reads the first UserInfo row from the local database and shows its nickname
 * and icon, or sends the user to LoginActivity when no row can be read. Login types 3 and 4 show
 * the stored icon and hide the security row and its divider; other types get a fixed default
 * image. Clicks open the recharge, security, contact and feedback screens, while the cancel button
 * deletes the stored user rows and returns to login. A static field keeps the live instance for
 * other code.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.utils.DbUtils;
import com.mc.developmentkit.utils.MCUtils;
import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserCenterActivity extends Activity implements View.OnClickListener {
	private ImageView user_Icon;
	private TextView user_Account;
	private TextView user_Money;
	private TextView user_Look;
	private RelativeLayout re_CZ;
	private RelativeLayout fankui;
	private RelativeLayout re_AQ;
	private RelativeLayout re_CallMe;
	private Button user_Cancellation;
	private DbManager db;
	private UserInfo userInfo;
	private String systemIcon="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1483526849540&di=490d8522699f129f4360e3ddc0c05184&imgtype=jpg&src=http%3A%2F%2Fimg1.imgtn.bdimg.com%2Fit%2Fu%3D3773084700%2C3737944561%26fm%3D214%26gp%3D0.jpg";
	private View view_Line;
	/**
	 * Set in initView; onDestroy clears it only while it still points at this instance, so a newer
	 * instance's value survives.
	 */
	public static Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		TitleManger titleManger = TitleManger.getInsetance();
		titleManger.setContext(this);
		titleManger.setName("个人中心");
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (context == this) {
			context = null;
		}
	}

	private void initView() {
		context=this;
		user_Icon = (ImageView) findViewById(R.id.user_logo);
		user_Account = (TextView) findViewById(R.id.user_Account);
		user_Money = (TextView) findViewById(R.id.user_money);
		user_Look = (TextView) findViewById(R.id.user_lookptb);
		user_Cancellation = (Button) findViewById(R.id.user_zhuxiao);
		re_CZ = (RelativeLayout) findViewById(R.id.re_cz);
		fankui = (RelativeLayout) findViewById(R.id.fankui);
		re_AQ = (RelativeLayout) findViewById(R.id.re_aq);
		re_CallMe = (RelativeLayout) findViewById(R.id.re_we);
		view_Line = findViewById(R.id.sinh5);
		
		user_Icon.setOnClickListener(this);
		user_Look.setOnClickListener(this);
		re_CZ.setOnClickListener(this);
		re_AQ.setOnClickListener(this);
		fankui.setOnClickListener(this);
		re_CallMe.setOnClickListener(this);
		user_Cancellation.setOnClickListener(this);
	}
 
	private void initData() {
		db = DbUtils.getDB();
		try {
			// On DbException userInfo stays null, which leads to the login redirect below.
			userInfo = db.selector(UserInfo.class).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(null!=userInfo){
			user_Account.setText(userInfo.nickname);
			// Types 3 and 4 use the stored icon and hide the security entry and its divider line.
			if (userInfo.login == 3 || userInfo.login == 4) {
				MCUtils.disPlay(user_Icon, userInfo.icon, true);
				//隐藏控件
				re_AQ.setVisibility(View.GONE);
				view_Line.setVisibility(View.GONE);
			}else{
				//采用默认图片
				MCUtils.disPlay(user_Icon,systemIcon, true);
			}
		}else{
			startActivity(new Intent(UserCenterActivity.this,LoginActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.user_zhuxiao) {
			try {
				// Deletes every UserInfo row; a failure is only printed, and the user is still
				// sent to login.
				db.delete(UserInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
			finish();
		}else if(view.getId()==R.id.re_cz){
			startActivity(new Intent(UserCenterActivity.this,RechargeActivity.class));
		}else if(view.getId()==R.id.re_aq){
			startActivity(new Intent(UserCenterActivity.this,AccountSecurityActivity.class));
		}else if(view.getId()==R.id.re_we){
			startActivity(new Intent(UserCenterActivity.this,ContactUsActivity.class));
		}else if(view.getId()==R.id.fankui){
			startActivity(new Intent(UserCenterActivity.this,FeedBackActivity.class));
		}

	}
}
