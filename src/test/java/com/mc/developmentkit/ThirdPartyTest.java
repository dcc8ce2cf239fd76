package com.mc.developmentkit;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.mc.developmentkit.activitys.LoginActivity;
import com.mc.developmentkit.activitys.UserCenterActivity;
import com.mc.developmentkit.bean.GetPaidInfo;
import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.config.MCThird;
import com.mc.developmentkit.pay.MCThirdPartyPay;
import com.mc.developmentkit.utils.DbUtils;
import com.qamaster.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Third-party login from LoginActivity and the four ways to pay, against the stand-in server
 * and the sign-in and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    private Activity activity;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        DbUtils.getDB().delete(UserInfo.class);
        // Every test works from a fresh login screen, which also serves as the activity for the
        // pay calls.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void signOut() {
        // Clears the WeChat sign-in and puts Alipay back to its failing 6001 status, so the next
        // test starts from the defaults.
        ShareSDK.signIn(MCThird.Wechat, null, null, null);
        PayTask.resultStatus = "6001";
    }

    private static GetPaidInfo goods(String price) {
        GetPaidInfo goods = new GetPaidInfo();
        goods.good_title = "平台币充值";
        goods.body = "充值6平台币";
        goods.good_price = price;
        // Every order is for user 1000; only the price changes between cases.
        goods.userId = "1000";
        return goods;
    }

    @Test
    public void wechatLoginSavesTheServersUserAndOpensTheUserCentre() throws Exception {
        ShareSDK.signIn(MCThird.Wechat, "wx-openid-1", "微信用户", server.url() + "/icon.png");
        click(activity, R.id.Login_WeChat);
        waitFor(activity::isFinishing);
        UserInfo user = DbUtils.getDB().selector(UserInfo.class).findFirst();
        // A third-party user comes back with login 3 and the platform's nickname.
        assertEquals(3, user.login);
        assertEquals("微信用户", user.nickname);
        assertTrue(server.received("/login/third").get(0).contains("wx-openid-1"));

        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("微信用户", ((TextView) centre.findViewById(R.id.user_Account)).getText().toString());
        // A third-party user gets no account security row.
        assertEquals(View.GONE, centre.findViewById(R.id.re_aq).getVisibility());
        // The centre fetches the avatar from the icon address given at sign-in.
        waitFor(() -> !server.received("/icon.png").isEmpty());
    }

    @Test
    public void qqLoginThatNobodyCompletesIsCancelled() throws Exception {
        click(activity, R.id.Login_QQ);
        waitForToast("登录取消");
        assertFalse(activity.isFinishing());
        assertNull(DbUtils.getDB().selector(UserInfo.class).findFirst());
    }

    @Test
    public void aliPaySendsTheGoodsAndReportsThePayResult() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        MCThirdPartyPay.getInstance().aliPay(activity, server.url() + "/pay/alipay", goods("6"), result::set);
        waitFor(() -> result.get() != null);
        // With status 6001 the callback gets failure JSON carrying that code.
        assertEquals("{\"msg\":\"支付失败\",\"code\":6001}", result.get());
        String order = server.received("/pay/alipay").get(0);
        // The order is form-encoded, with the price, the user id, and good_info as an empty JSON
        // object.
        assertTrue(order, order.contains("price=6") && order.contains("user_id=1000") && order.contains("good_info=%7B%7D"));
        assertTrue(log("PayTask").contains("total_fee=6"));

        // Status 9000 is reported as success.
        PayTask.resultStatus = "9000";
        result.set(null);
        MCThirdPartyPay.getInstance().aliPay(activity, server.url() + "/pay/alipay", goods("6"), result::set);
        waitFor(() -> result.get() != null);
        assertEquals("{\"msg\":\"支付成功\",\"code\":9000}", result.get());

        String paid = log("PayTask");
        result.set(null);
        MCThirdPartyPay.getInstance().aliPay(activity, server.url() + "/pay/alipay", goods("0"), result::set);
        waitForToast("订单金额有误");
        // A zero price is refused before Alipay is reached: the PayTask log does not change and
        // the callback never runs.
        assertEquals(paid, log("PayTask"));
        assertNull(result.get());
    }

    @Test
    public void swiftPassGetsTheServersTokenOrSaysTheOrderIsEmpty() throws Exception {
        MCThirdPartyPay.getInstance().wftPay(activity, server.url() + "/pay/wft", goods("6"));
        waitFor(() -> log("PayPlugin").contains("tokenId=token"));
        // The plugin gets the WeChat app id from ConstantInfo and the WeChat app trade type.
        assertTrue(log("PayPlugin").contains("appId=wxstub tradeType=pay.weixin.app"));

        MCThirdPartyPay.getInstance().wftPay(activity, server.url() + "/pay/wft", goods("0"));
        // A zero price ends in the empty-order toast.
        waitForToast("微付通订单信息为空");
    }

    @Test
    public void wechatPayHandsThePrepayFieldsToWechat() throws Exception {
        MCThirdPartyPay.getInstance().wxPay(activity, server.url() + "/pay/wx", goods("6"));
        waitFor(() -> log("WXAPI").contains("sendReq"));
        // The request carries the server's prepay fields, with Sign=WXPay as the package value.
        assertTrue(log("WXAPI"), log("WXAPI").matches("(?s).*sendReq appId=wxstub partnerId=1900000109 prepayId=prepayMC\\d+ "
                + "nonceStr=\\w+ timeStamp=\\d+ packageValue=Sign=WXPay sign=\\w+.*"));
    }

    @Test
    public void wechatOrSwiftPassFollowsTheServersChoice() throws Exception {
        // wxType makes the server choose the way. With wft, the plugin gets the app id passed to
        // wx2wftPay, not the one from ConstantInfo.
        server.wxType = "wft";
        MCThirdPartyPay.getInstance().wx2wftPay(activity, server.url() + "/pay/wx2wft", goods("6"), "wxgiven");
        waitFor(() -> log("PayPlugin").contains("appId=wxgiven"));

        server.wxType = "wx";
        MCThirdPartyPay.getInstance().wx2wftPay(activity, server.url() + "/pay/wx2wft", goods("6"), "wxgiven");
        waitFor(() -> log("WXAPI").contains("packageValue=Sign=WXPay"));
        // Set back to wft before the zero-price case.
        server.wxType = "wft";

        MCThirdPartyPay.getInstance().wx2wftPay(activity, server.url() + "/pay/wx2wft", goods("0"), "wxgiven");
        waitForToast("订单金额有误");
    }

    @Test
    public void everyPayWayShowsANetworkErrorWhenNoServerAnswers() throws Exception {
        // Nothing listens on port 1, so every request fails.
        String nowhere = "http://127.0.0.1:1/pay";
        MCThirdPartyPay.getInstance().wxPay(activity, nowhere, goods("6"));
        // WeChat Pay's network toast ends with an exclamation mark, which sets it apart from the
        // others.
        waitForToast("网络异常！");
        MCThirdPartyPay.getInstance().wx2wftPay(activity, nowhere, goods("6"), "wxgiven");
        waitForToast("网络异常");
        // The next two ways show the same text as the latest toast. Resetting the toasts makes
        // each wait see a new toast rather than the old one.
        ShadowToast.reset();
        MCThirdPartyPay.getInstance().wftPay(activity, nowhere, goods("6"));
        waitForToast("网络异常");
        ShadowToast.reset();
        // A null callback is enough here, as only the toast is checked.
        MCThirdPartyPay.getInstance().aliPay(activity, nowhere, goods("6"), null);
        waitForToast("网络异常");
    }
}
