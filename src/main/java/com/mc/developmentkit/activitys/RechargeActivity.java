/*
 * Lets a logged-in user buy platform currency through the payment chosen by radioButton_WX
 * (wftPay) or radioButton_ZFB (aliPay). The amount comes from the edit field or from preset radio
 * buttons. A text watcher mirrors the amount into tv_hb and clears the preset selection when the
 * user types; the presetMoney flag stops that clearing during programmatic updates. On the pay
 * button, getXin validates the amount and builds the goods name and description. The chosen method
 * then sends them with the user id through MCThirdPartyPay.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mc.developmentkit.bean.GetPaidInfo;
import com.mc.developmentkit.callback.AliPayListener;
import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.pay.MCThirdPartyPay;
import com.mc.developmentkit.utils.MCUtils;
import com.mc.developmentkit.utils.ToastUtil;
import com.mc.developmentkit.views.TitleManger;
import com.mc.developmentkit.views.VHRadioGroup;
import com.qamaster.android.R;

/**
 * 充值中心
 */
public class RechargeActivity extends Activity implements View.OnClickListener, VHRadioGroup.OnCheckedChangeListener {

    private TextView tv_cz_Account, tv_cz_ye, tv_hb;

    private VHRadioGroup radioGroup_CZMoney;

    private RadioButton radioButton_WX, radioButton_ZFB;

    private Button btn_CZ;

    private EditText tv_cz_Money;


    /**
     * Goods name and description for the order; getXin resets them to null and sets them only when
     * the amount passes, so the pay methods detect a rejected amount by null.
     */
    public String shangpinName = null;

    public String shangpinDel = null;

    /**
     * Raw text of the amount field, sent as the price.
     */
    private String shangpinJai;

    /**
     * Text of tv_hb at payment time, embedded in the order description.
     */
    private String pingtaibi;

    /**
     * True only while onCheckedChanged writes a preset amount, so the text watcher leaves the
     * just-checked button selected.
     */
    private boolean presetMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName("充值中心");
        initView();
        initData();
    }

    private void initView() {
        tv_cz_Account = (TextView) findViewById(R.id.cz_zh);
        tv_cz_Money = (EditText) findViewById(R.id.tv_czje);
        tv_cz_ye = (TextView) findViewById(R.id.cz_ye);
        tv_hb = (TextView) findViewById(R.id.hb);
        radioGroup_CZMoney = (VHRadioGroup) findViewById(R.id.rg_bnnum);
        radioButton_WX = (RadioButton) findViewById(R.id.radio_button_wx);
        radioButton_ZFB = (RadioButton) findViewById(R.id.radio_button_zfb);
        btn_CZ = (Button) findViewById(R.id.btn_cz);
        radioGroup_CZMoney.setOnCheckedChangeListener(this);
        btn_CZ.setOnClickListener(this);
        tv_cz_Money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing by the user drops any preset choice, since the amount no longer matches
                // it.
                if (!presetMoney) radioGroup_CZMoney.clearCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!presetMoney) radioGroup_CZMoney.clearCheck();
                try {
                    // Mirrors the amount into tv_hb: an empty field shows 0, a zero value keeps
                    // the typed text (e.g. "0.0"), and other numbers show Double's form, so "10"
                    // becomes 10.0; unparsable text shows a toast and blanks tv_hb.
                    if(!"".equals(s.toString())){
                        Double aDouble = Double.parseDouble(s.toString());
                        if(aDouble == 0){
                            tv_hb.setText(s);
                        }else{
                            tv_hb.setText(aDouble + "");
                        }
                    } else {
                        tv_hb.setText(0 + "");
                    }
                } catch (Exception e) {
                    ToastUtil.showToast("输入不合法");
                    tv_hb.setText("");
                }
            }
        });
    }

    private void initData() {

        // LoginUser() is called twice; an empty nickname only logs and leaves the account text
        // unset.
        if (TextUtils.isEmpty(MCUtils.LoginUser().nickname)) {

            Log.e("充值中心用户昵称为空", "----");

        } else {

            tv_cz_Account.setText(MCUtils.LoginUser().nickname);

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cz) {

            // With neither payment button checked, the tap does nothing.
            if (radioButton_WX.isChecked()) {
                wftPAY();
            } else if (radioButton_ZFB.isChecked()) {
                zfbPAY();
            }

        }
    }

    private void wftPAY() {

        getXin();

        // A null name or description means getXin rejected the amount, and an id of 0 is treated
        // as no logged-in user; both lead to the same failure toast.
        if (shangpinName != null && shangpinDel != null && shangpinJai != null && MCUtils.LoginUser().id != 0) {
            GetPaidInfo getPaidInfo = new GetPaidInfo();
            getPaidInfo.good_title = shangpinName;
            getPaidInfo.body = shangpinDel;
            getPaidInfo.good_price = shangpinJai;
            getPaidInfo.code = "2";
            getPaidInfo.userId = MCUtils.LoginUser().id + "";
            getPaidInfo.extend = "平台币充值";
            MCThirdPartyPay.getInstance().wftPay(this, MCConstant.getUserWFTPayUrl(), getPaidInfo);

        } else {
            ToastUtil.showToast("支付失败 代码：154");
        }

    }

    private void zfbPAY() {

        getXin();

        if (shangpinName != null && shangpinDel != null && shangpinJai != null && MCUtils.LoginUser().id != 0) {
            GetPaidInfo getPaidInfo = new GetPaidInfo();
            getPaidInfo.good_title = shangpinName;
            getPaidInfo.body = shangpinDel;
            getPaidInfo.good_price = shangpinJai;
            getPaidInfo.code = "2";
            getPaidInfo.userId = MCUtils.LoginUser().id + "";
            getPaidInfo.extend = "平台币充值";
            // The result string is delivered to aliPayListener, which only logs it.
            MCThirdPartyPay.getInstance().aliPay(this, MCConstant.getUserAliPayUrl(), getPaidInfo,aliPayListener);

        } else {
            ToastUtil.showToast("支付失败 代码：154");
        }
    }
    AliPayListener aliPayListener = new AliPayListener() {
        @Override
        public void zfbPayResult(String msg) {
            Log.e("支付宝支付",msg.toString());
        }
    };

    @Override
    public void onCheckedChanged(VHRadioGroup radioGroup, int checkedId) {
        // setText below triggers the text watcher, which would clear this selection without the
        // flag; e.g. choosing rb_2 sets the field to 10, the watcher writes 10.0 to tv_hb, and the
        // next line overwrites it with 10.
        presetMoney = true;
        if (checkedId == R.id.rb_1) {
            tv_cz_Money.setText("1");
            tv_hb.setText("1");
        } else if (checkedId == R.id.rb_2) {
            tv_cz_Money.setText("10");
            tv_hb.setText("10");
        } else if (checkedId == R.id.rb_3) {
            tv_cz_Money.setText("20");
            tv_hb.setText("20");
        } else if (checkedId == R.id.rb_4) {
            tv_cz_Money.setText("100");
            tv_hb.setText("100");
        }
        presetMoney = false;
    }

    /**
     * 获取充值信息
     */
    public void getXin() {
        shangpinName = null;
        shangpinDel = null;
        shangpinJai = tv_cz_Money.getText().toString();
        pingtaibi = tv_hb.getText().toString();
        // Rejects an empty field or the text "0"; any other text builds the order with tv_hb
        // inside the description, e.g. a preset of 10 gives 充值10平台币.
        if ("".equals(shangpinJai)) {
            ToastUtil.showToast("请输入价格");
        } else if("0".equals(shangpinJai)){
            ToastUtil.showToast("价格不得小于0");
        } else {
            shangpinDel = "充值" + pingtaibi + "平台币";
            shangpinName = "平台币充值";
        }
    }
}
