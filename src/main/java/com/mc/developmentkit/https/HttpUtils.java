/*
 * Thin layer over the xUtils HTTP client. Each call builds RequestParams for the URL and hands the
 * request to x.http() together with a new ResultCallback. That callback turns the outcome into a
 * Message for the caller's Handler: what 1 carries the response text, and what 2 carries the
 * error's toString. The reply is therefore handled on whatever thread that Handler belongs to.
 */
package com.mc.developmentkit.https;

import android.os.Handler;
import android.os.Message;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：由 xUtils 在后台发出，结果以 Message 交给 Handler
 * what=1 请求成功，obj 为服务器返回的文本；what=2 请求失败
 */
public class HttpUtils {

    /**
     * @param json   请求体
     * @param isJson 是否以 application/json 发送
     */
    public static void POST(Handler handler, String url, String json, boolean isJson) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(isJson);
        params.setBodyContent(json);
        x.http().post(params, new ResultCallback(handler));
    }

    /**
     * @param map    表单参数
     * @param isJson 是否把参数拼成 json 发送
     */
    public static void POST(Handler handler, String url, HashMap<String, String> map, boolean isJson) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(isJson);
        // Entries are added in HashMap iteration order, which need not match the order in which
        // they were put.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(params, new ResultCallback(handler));
    }

    public static void GET(Handler handler, String url) {
        x.http().get(new RequestParams(url), new ResultCallback(handler));
    }

    /**
     * One instance is made per request, and it holds nothing but the target handler.
     */
    private static class ResultCallback implements Callback.CommonCallback<String> {
        private Handler handler;

        ResultCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSuccess(String result) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = ex.toString();
            handler.sendMessage(msg);
        }

        /**
         * A cancelled request sends no message, so the caller's handler never hears about it.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
