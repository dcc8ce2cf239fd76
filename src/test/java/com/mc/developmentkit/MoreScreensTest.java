package com.mc.developmentkit;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mc.developmentkit.activitys.AgreementActivity;
import com.mc.developmentkit.activitys.LoginActivity;
import com.mc.developmentkit.activitys.UserCenterActivity;
import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.utils.DbUtils;
import com.qamaster.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The four screens that the SDK opens, reached as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @Before
    public void setUpHost() throws Exception {
        setUp();
        // Each test starts with no stored user.
        DbUtils.getDB().delete(UserInfo.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a row of the user centre and opens the screen that it starts. */
    private static Activity fromUserCentre(int row) {
        // A row click only queues the intent. The screen is then built from that same intent, so
        // it gets any extras the centre put in.
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(centre, row);
        Intent next = shadowOf(centre).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is looked up by the name in the intent's component, and a missing class
            // fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void websiteLinkShowsTheSiteInTheAgreementScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The site link text comes from the server, so the test waits for it before clicking.
        waitFor(() -> text(login, R.id.wangzhi).length() > 0);
        click(login, R.id.wangzhi);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        assertEquals("官网", text(agreement, R.id.title_name));
        // The agreement screen titles itself 官网 and loads the server's root address in its web
        // view.
        assertEquals(server.url() + "/", shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void accountSecurityChecksTheNewPasswordThenChangesIt() throws Exception {
        logIn("security1", "oldpass");
        Activity security = fromUserCentre(R.id.re_aq);
        // The count is taken first, so an unchanged count proves the screen's own checks stopped
        // both bad attempts.
        int sent = server.received("/password/update").size();
        type(security, R.id.et_old_password, "oldpass");
        type(security, R.id.et_new_password, "short");
        type(security, R.id.et_new_password_again, "short");
        click(security, R.id.btn_update_password);
        // "short" has five letters, below the six-letter minimum. The length check comes before
        // the match check, and the match check fails next once the new password is fixed.
        assertEquals("密码长度不得小于六位", ShadowToast.getTextOfLatestToast());
        type(security, R.id.et_new_password, "newpass");
        click(security, R.id.btn_update_password);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("/password/update").size());

        type(security, R.id.et_new_password_again, "newpass");
        click(security, R.id.btn_update_password);
        waitFor(security::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Success closes the screen, and the new password then logs in at the server.
        assertTrue(ok(post("/login", "{\"account\":\"security1\",\"password\":\"newpass\"}")));
    }

    @Test
    public void accountSecurityWithAWrongOldPasswordShowsTheServersMessage() throws Exception {
        logIn("security2", "oldpass");
        Activity security = fromUserCentre(R.id.re_aq);
        type(security, R.id.et_old_password, "notmine");
        type(security, R.id.et_new_password, "newpass");
        type(security, R.id.et_new_password_again, "newpass");
        click(security, R.id.btn_update_password);
        // A wrong old password reaches the server, the screen shows the server's message and stays
        // open.
        waitForToast("原密码错误");
        assertFalse(security.isFinishing());
    }

    @Test
    public void contactUsShowsTheCustomerServiceData() throws Exception {
        logIn("contact1", "secret6");
        Activity contact = fromUserCentre(R.id.re_we);
        // The contact data arrive from the server, so the test waits for the QQ field before
        // checking the fields.
        waitFor(() -> text(contact, R.id.tv_kf_qq).length() > 0);
        assertEquals("800800800", text(contact, R.id.tv_kf_qq));
        assertEquals("400-800-8000", text(contact, R.id.tv_kf_phone));
        assertEquals("123456789", text(contact, R.id.tv_qun_num));
        assertEquals("987654321", text(contact, R.id.tv_sw_qun_num));
        assertEquals(server.url() + "/", text(contact, R.id.tv_g_net));
    }

    @Test
    public void feedbackSendsTheTextWithTheUser() throws Exception {
        UserInfo user = logIn("feedback1", "secret7");
        Activity feedback = fromUserCentre(R.id.fankui);
        click(feedback, R.id.btn_feedback);
        // Empty feedback is refused with a toast.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_feedback, "充值到账很快");
        click(feedback, R.id.btn_feedback);
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        String sent = server.received("/feedback").get(0);
        // The body sent to the server holds the text and the logged-in user's id.
        assertTrue(sent, sent.contains("充值到账很快") && sent.contains(String.valueOf(user.id)));
    }
}
