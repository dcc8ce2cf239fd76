/*
 * Contact screen. onCreate first finds the five text views and only then sends a GET for the
 * about-us URL, so every view exists before a reply can reach mHandler. On a status-1 reply,
 * Json.aboutUs builds an AboutUsInfo and the handler copies five of its fields into the views. A
 * key missing from the reply arrives as an empty string, which leaves that view blank.
 */
package com.mc.developmentkit.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.mc.developmentkit.bean.AboutUsInfo;
import com.mc.developmentkit.config.MCConstant;
import com.mc.developmentkit.https.HttpUtils;
import com.mc.developmentkit.json.Json;
import com.mc.developmentkit.utils.ToastUtil;
import com.mc.developmentkit.views.TitleManger;
import com.qamaster.android.R;

/**
 * 联系我们：客服QQ、客服电话、QQ群、商务群和官网
 */
public class ContactUsActivity extends Activity {

    private TextView tv_KfQQ, tv_KfPhone, tv_QunNum, tv_SwQunNum, tv_GNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName("联系我们");

        tv_KfQQ = (TextView) findViewById(R.id.tv_kf_qq);
        tv_KfPhone = (TextView) findViewById(R.id.tv_kf_phone);
        tv_QunNum = (TextView) findViewById(R.id.tv_qun_num);
        tv_SwQunNum = (TextView) findViewById(R.id.tv_sw_qun_num);
        tv_GNet = (TextView) findViewById(R.id.tv_g_net);

        HttpUtils.GET(mHandler, MCConstant.getAboutUsUrl());
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AboutUsInfo aboutUs = Json.aboutUs(msg.obj.toString());
                    if (aboutUs != null) {
                        tv_KfQQ.setText(aboutUs.kfQQ);
                        tv_KfPhone.setText(aboutUs.kfPhone);
                        tv_QunNum.setText(aboutUs.qunNum);
                        tv_SwQunNum.setText(aboutUs.swQunNum);
                        tv_GNet.setText(aboutUs.gNet);
                    } else {
                        ToastUtil.showToast("关于我们为空");
                    }
                    break;

                // The error text carried in msg.obj is not shown; only a generic toast appears.
                case 2:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };
}
