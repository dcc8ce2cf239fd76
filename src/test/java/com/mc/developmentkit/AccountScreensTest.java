package com.mc.developmentkit;

import static com.mc.developmentkit.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.developmentkit.activitys.AccountSecurityActivity;
import com.mc.developmentkit.activitys.AgreementActivity;
import com.mc.developmentkit.activitys.ContactUsActivity;
import com.mc.developmentkit.activitys.FeedBackActivity;
import com.mc.developmentkit.activitys.ForgetPasswordActivity;
import com.mc.developmentkit.activitys.LoginActivity;
import com.mc.developmentkit.activitys.RechargeActivity;
import com.mc.developmentkit.activitys.RegisterActivity;
import com.mc.developmentkit.activitys.UserCenterActivity;
import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.utils.Autjcode;
import com.mc.developmentkit.utils.DbUtils;
import com.qamaster.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens, clicked through against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUpHost() throws Exception {
        // setUp starts the server only on the first call and points the SDK and the agent's report
        // address at it. Clearing UserInfo removes any user an earlier test left logged in.
        setUp();
        DbUtils.getDB().delete(UserInfo.class);
    }

    private static Activity open(Class<? extends Activity> screen) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // opening requests have been sent.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void assertOpened(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the oldest start off the shadow's queue, so successive
        // calls check successive starts. If nothing was started it returns null, and the
        // dereference then fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void loginShowsAboutUsAndOpensTheUserCentreOnlyWithTheRightPassword() throws Exception {
        post("/register/account", "{\"account\":\"lilei01\",\"password\":\"secret1\"}");
        Activity login = open(LoginActivity.class);
        // The login screen fills its group number and site from the server after it opens. Waiting
        // for the group field makes sure that answer has arrived before the checks.
        waitFor(() -> text(login, R.id.qunhao).length() > 0);
        assertEquals("123456789", text(login, R.id.qunhao));
        assertEquals(server.url() + "/", text(login, R.id.wangzhi));
        assertEquals("MC 开发套件：账号、充值与个人中心", text(login, R.id.AppText));

        type(login, R.id.et_account, "lilei01");
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.user_login);
        // A wrong password still gets an answer, but no user comes out of it, so nothing is stored
        // and the screen stays open.
        waitForToast("用户信息为空");
        assertNull(DbUtils.getDB().selector(UserInfo.class).findFirst());
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "secret1");
        click(login, R.id.user_login);
        // With the right password the screen saves the user and finishes; the saved nickname is
        // the account name.
        waitFor(login::isFinishing);
        assertEquals("lilei01", DbUtils.getDB().selector(UserInfo.class).findFirst().nickname);
        assertOpened(login, UserCenterActivity.class);
    }

    @Test
    public void loginWithAnEmptyFieldIsRefused() throws Exception {
        Activity login = open(LoginActivity.class);
        // The count is taken first because earlier tests may already have sent logins. An
        // unchanged count proves the empty password stopped the request.
        int logins = server.received("/login").size();
        type(login, R.id.et_account, "lilei01");
        click(login, R.id.user_login);
        waitForToast("账号或密码不能为空");
        assertEquals(logins, server.received("/login").size());
    }

    @Test
    public void loginLinksOpenRegisterRecoveryAndTheQqGroup() throws Exception {
        Activity login = open(LoginActivity.class);
        waitFor(() -> text(login, R.id.qunhao).length() > 0);
        click(login, R.id.to_Register);
        assertOpened(login, RegisterActivity.class);
        click(login, R.id.to_FindPassword);
        assertOpened(login, ForgetPasswordActivity.class);

        click(login, R.id.img_JohnQun);
        // The first click starts the QQ group intent, whose data ends with the group key.
        assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("k%3Dmcqunkey0001"));
        // With activity checks on, starting an intent that nothing installed can handle throws.
        // The second click therefore takes the screen's no-QQ path and shows its toast.
        shadowOf(login.getApplication()).checkActivities(true);
        click(login, R.id.img_JohnQun);
        assertEquals("未安装手机QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountRegisterChecksTermsAndCaptchaThenTheAccountLogsIn() throws Exception {
        Activity register = open(RegisterActivity.class);
        click(register, R.id.rb_AccountRegister);
        // The account option shows the picture captcha in place of the SMS code button.
        assertEquals(View.VISIBLE, visibility(register, R.id.tv_getSuiJiCode));
        assertEquals(View.GONE, visibility(register, R.id.tv_getPhoneCode));
        type(register, R.id.register_account, "hanmeimei");
        type(register, R.id.register_password, "secret2");
        type(register, R.id.et_phonemes, Autjcode.getInstance().getCode());
        click(register, R.id.li_Register);
        // Even a correct code is refused while the terms box is unchecked, so the terms check
        // comes before the code check.
        assertEquals("请阅读条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.chex)).setChecked(true);
        ImageView captcha = (ImageView) register.findViewById(R.id.tv_getSuiJiCode);
        Drawable shown = captcha.getDrawable();
        click(register, R.id.tv_getSuiJiCode);
        // Clicking the picture draws a new captcha, and a made-up code is then refused.
        assertNotSame(shown, captcha.getDrawable());
        type(register, R.id.et_phonemes, "0000");
        click(register, R.id.li_Register);
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());

        // Upper-casing the current code still passes the check.
        type(register, R.id.et_phonemes, Autjcode.getInstance().getCode().toUpperCase());
        click(register, R.id.li_Register);
        // On success the screen finishes with a toast and opens login, where the new account can
        // then sign in.
        waitFor(register::isFinishing);
        assertEquals("注册成功,请登录！", ShadowToast.getTextOfLatestToast());
        assertOpened(register, LoginActivity.class);

        Activity login = open(LoginActivity.class);
        type(login, R.id.et_account, "hanmeimei");
        type(login, R.id.et_password, "secret2");
        click(login, R.id.user_login);
        waitFor(login::isFinishing);
        assertOpened(login, UserCenterActivity.class);
    }

    @Test
    public void registerTermsLinkOpensTheAgreement() throws Exception {
        Activity register = open(RegisterActivity.class);
        // Waits for the screen's server data before clicking the terms link.
        waitFor(() -> text(register, R.id.qunhao1).length() > 0);
        click(register, R.id.tiaokuan);
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen receives the server's /agreement address as its url extra.
        assertEquals(server.url() + "/agreement", agreement.getStringExtra("url"));
    }

    @Test
    public void phoneRegisterSendsTheSmsCodeAndCreatesTheAccount() throws Exception {
        Activity register = open(RegisterActivity.class);
        type(register, R.id.register_account, "1380000");
        click(register, R.id.tv_getPhoneCode);
        // A seven-digit number is refused; the eleven-digit one below is accepted.
        assertEquals("输入账号不合法", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_account, "13800000001");
        click(register, R.id.tv_getPhoneCode);
        waitForToast("验证码获取成功");
        // Once a code is sent, the button counts down from 60 seconds and the account field is
        // locked, so the number cannot change under the code.
        assertEquals("60秒", text(register, R.id.tv_getPhoneCode));
        assertFalse(register.findViewById(R.id.register_account).isEnabled());

        type(register, R.id.register_password, "secret3");
        // The stub gives back the code it sent to this number.
        type(register, R.id.et_phonemes, server.smsCode("13800000001"));
        ((CheckBox) register.findViewById(R.id.chex)).setChecked(true);
        click(register, R.id.li_Register);
        waitFor(register::isFinishing);
        // Posting straight to the server proves the account was created with this password.
        assertTrue(ok(post("/login", "{\"account\":\"13800000001\",\"password\":\"secret3\"}")));
    }

    @Test
    public void passwordRecoveryGoesThroughItsFourStepsAndSetsTheNewPassword() throws Exception {
        String phone = "13900000002";
        // The phone account is made through the server directly, so only the recovery screens are
        // under test.
        post("/sms", "{\"phone\":\"" + phone + "\"}");
        post("/register/phone", "{\"account\":\"" + phone + "\",\"password\":\"oldpass\",\"code\":\"" + server.smsCode(phone) + "\"}");
        Activity forget = open(ForgetPasswordActivity.class);
        // A step header turns red while its step is current and black once that step is done.
        int red = forget.getColor(R.color.theme_red), black = forget.getColor(R.color.black);

        type(forget, R.id.et_find_qrzhtj, phone);
        click(forget, R.id.btn_find_qrzhtj);
        assertEquals(View.GONE, visibility(forget, R.id.re_qr));
        assertEquals(View.VISIBLE, visibility(forget, R.id.re_yz));
        assertEquals(black, ((TextView) forget.findViewById(R.id.querenzhanghao)).getCurrentTextColor());
        assertEquals(red, ((TextView) forget.findViewById(R.id.yanzhenganquanshezhi)).getCurrentTextColor());
        // The number is shown masked, keeping the first three and last four digits: 13900000002
        // becomes 139****0002.
        assertEquals("139****0002", text(forget, R.id.yzaqsz_sjhm));

        click(forget, R.id.yzaqsz_hqyzm);
        waitForToast("验证码获取成功");
        type(forget, R.id.et_hqyzm, server.smsCode(phone));
        click(forget, R.id.btn_tijiao_yanzhengma);
        assertEquals(View.VISIBLE, visibility(forget, R.id.re_cz1));
        assertEquals(red, ((TextView) forget.findViewById(R.id.chongzhimima)).getCurrentTextColor());

        type(forget, R.id.et_stpassword, "newpass");
        type(forget, R.id.et_setpassword_agi, "newpas2");
        click(forget, R.id.czmitj);
        // Mismatched entries are refused on the screen.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_setpassword_agi, "newpass");
        click(forget, R.id.czmitj);
        waitForToast("找回密码成功");
        assertEquals(View.VISIBLE, visibility(forget, R.id.re_wc));
        assertEquals(red, ((TextView) forget.findViewById(R.id.wancheng)).getCurrentTextColor());
        // After the reset the new password logs in and the old one no longer does.
        assertTrue(ok(post("/login", "{\"account\":\"" + phone + "\",\"password\":\"newpass\"}")));
        assertFalse(ok(post("/login", "{\"account\":\"" + phone + "\",\"password\":\"oldpass\"}")));
    }

    @Test
    public void userCentreShowsTheUserOpensItsRowsAndLogsOut() throws Exception {
        Activity nobody = open(UserCenterActivity.class);
        // With no user stored, the user centre closes itself and opens login.
        assertTrue(nobody.isFinishing());
        assertOpened(nobody, LoginActivity.class);

        logIn("usercentre", "secret4");
        Activity centre = open(UserCenterActivity.class);
        assertEquals("usercentre", text(centre, R.id.user_Account));
        // The security row is visible for an account login.
        assertEquals(View.VISIBLE, visibility(centre, R.id.re_aq));
        click(centre, R.id.re_cz);
        assertOpened(centre, RechargeActivity.class);
        click(centre, R.id.re_aq);
        assertOpened(centre, AccountSecurityActivity.class);
        click(centre, R.id.re_we);
        assertOpened(centre, ContactUsActivity.class);
        click(centre, R.id.fankui);
        assertOpened(centre, FeedBackActivity.class);

        click(centre, R.id.user_zhuxiao);
        // Logging out deletes the stored user, finishes the centre and opens login.
        assertNull(DbUtils.getDB().selector(UserInfo.class).findFirst());
        assertTrue(centre.isFinishing());
        assertOpened(centre, LoginActivity.class);
    }

    @Test
    public void rechargeSetsTheAmountAndSendsTheOrderOfTheChosenWay() throws Exception {
        UserInfo user = logIn("recharger", "secret5");
        Activity recharge = open(RechargeActivity.class);
        assertEquals("recharger", text(recharge, R.id.cz_zh));
        click(recharge, R.id.rb_2);
        // The second amount button puts 10 in the amount field, and hb mirrors it.
        assertEquals("10", text(recharge, R.id.tv_czje));
        assertEquals("10", text(recharge, R.id.hb));
        type(recharge, R.id.tv_czje, "25");
        // A typed amount is shown back as a decimal number, so 25 becomes 25.0.
        assertEquals("25.0", text(recharge, R.id.hb));

        // With no way chosen, the order goes to the SwiftPass (wft) address and the payment plugin
        // receives the server's token. The order carries the amount and the stored user's id.
        click(recharge, R.id.btn_cz);
        waitFor(() -> log("PayPlugin").contains("tokenId=token"));
        String order = server.received("/pay/wft").get(0);
        assertTrue(order, order.contains("price=25") && order.contains("user_id=" + user.id));

        click(recharge, R.id.radio_button_zfb);
        click(recharge, R.id.btn_cz);
        waitFor(() -> log("支付宝支付").contains("支付失败"));
        assertTrue(server.received("/pay/alipay").get(0).contains("price=25"));
        type(recharge, R.id.tv_czje, "");
        click(recharge, R.id.btn_cz);
        // An empty amount is refused with code 154.
        assertEquals("支付失败 代码：154", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.tv_czje, "25");
        DbUtils.getDB().delete(UserInfo.class);
        click(recharge, R.id.btn_cz);
        // Removing the stored user gives the same code 154.
        assertEquals("支付失败 代码：154", ShadowToast.getTextOfLatestToast());
    }
}
