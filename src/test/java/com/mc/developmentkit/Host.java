package com.mc.developmentkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.config.MCFactory;
import com.mc.developmentkit.utils.DbUtils;
import com.mc.example.ExampleApp;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stub.StubServer;

/**
 * The host app's part in the tests: the stand-in server in this JVM, the SDK set up as
 * ExampleApp sets it up, and the waits for answers that come back on the main looper.
 */
public class Host {
    /**
     * One server per JVM, started at the first setUp on port 0, so the OS picks a free port and
     * url() includes it.
     */
    public static StubServer server;

    public static Application setUp() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Repeats ExampleApp.onCreate except initMc, pointed at this server.
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        MCFactory.getInstance().init(ExampleApp.constantInfo(server.url()));
        app.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE).edit().putString("SAddr", server.url()).commit();
        return app;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Condition condition) throws Exception {
        // At most 500 rounds of 20 ms, about 10 s. Each round sleeps so background HTTP threads
        // can answer, then idles the main looper to run the messages they posted.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that becomes true in the last round
        // still passes.
        if (!condition.holds()) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                System.out.println(item);
            }
            throw new AssertionError("timed out; the log is above");
        }
    }

    public static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so an equal toast shown earlier already satisfies it.
        // Reset first when expecting the same text twice.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * setText fires text watchers just as typing does, e.g. the recharge amount updating hb.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener synchronously on this thread.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Posts a JSON body to the stand-in server, as another client of it would; gives its answer. */
    public static String post(String path, String json) throws Exception {
        // setDoOutput turns the request into a POST. getInputStream throws on an error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole answer as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Registers an account on the server and keeps it as the logged-in user, as LoginActivity does. */
    public static UserInfo logIn(String account, String password) throws Exception {
        // The registration answer is ignored, so this also works when the account already exists.
        post("/register/account", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
        JSONObject answer = new JSONObject(post("/login", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}"));
        UserInfo user = new UserInfo();
        user.id = answer.getInt("id");
        user.login = answer.getInt("login");
        user.nickname = answer.getString("nickname");
        DbUtils.getDB().saveOrUpdate(user);
        return user;
    }

    /** The messages logged under a tag, joined by new lines. */
    public static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /**
     * Matches the answer's raw text, so it relies on the server writing "status":1 with no space.
     */
    public static boolean ok(String answer) {
        return answer.contains("\"status\":1");
    }
}
