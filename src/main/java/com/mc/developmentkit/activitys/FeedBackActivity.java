/*
 * Feedback screen. The button reads the trimmed text and, when it is not empty, posts a JSON body
 * holding the logged-in user's id and the content. The reply reaches fHandler as what 1 with the
 * server text, or as what 2 when the request fails. A status-1 reply toasts success and closes the
 * screen.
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
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

    private EditText et_Content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        TitleManger titleManger = TitleManger.getInsetance();
        titleManger.setContext(this);
        titleManger.setName("意见反馈");

        et_Content = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
    }

    Handler fHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Any other reply leaves the screen open with the typed text, after DNSJudge
                    // has toasted the server's msg or a parse error.
                    if (Json.DNSJudge("意见反馈", msg.obj.toString())) {
                        ToastUtil.showToast("反馈成功");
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
        String content = et_Content.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused here without sending a request.
        if (content.isEmpty()) {
            ToastUtil.showToast("反馈内容不能为空");
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("id", MCUtils.LoginUser().id);
                object.put("content", content);
                HttpUtils.POST(fHandler, MCConstant.getUserUserFeedBackUrlUrl(), object.toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
