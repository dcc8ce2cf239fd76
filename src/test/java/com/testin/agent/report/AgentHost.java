package com.testin.agent.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mc.developmentkit.Host;
import com.mc.developmentkit.config.MCFactory;
import com.testin.agent.BugoutConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts Bugout as an app does (MCFactory.initMc, the manifest's permissions granted) and
 * reads what the stand-in report server received.
 */
class AgentHost {

    /**
     * Starts the agent with no network, so that its start-up upload sends nothing and is over
     * when this returns; then the phone joins the network given.
     */
    static Application start(int network) throws Exception {
        Application app = Host.setUp();
        // Without these the start stops early; MissingPermissionTest shows ACCESS_NETWORK_STATE
        // missing.
        shadowOf(app).grantPermissions(BugoutConfig.permissions);
        // No network during initMc means the start-up upload posts nothing that the tests would
        // then have to skip.
        network(app, -1);
        MCFactory.getInstance().initMc(app);
        // This log line marks the start-up upload as over. Joining the network before it could let
        // that upload post.
        Host.waitFor(() -> Host.log("Bugout").contains("Current network is disconnected or disabled"));
        network(app, network);
        return app;
    }

    /** ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    static void network(Application app, int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network is how "no network" looks to the agent.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** An uncaught exception on a thread of the app's own. */
    static void crash(String message) throws InterruptedException {
        // The uncaught handler runs on this thread before it dies. Once join returns, the crash
        // has been handled, so callers can read payloads at once.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    /** The payloads posted to a path of the report server, oldest first. */
    static List<JSONObject> payloads(String path) throws Exception {
        List<JSONObject> payloads = new ArrayList<>();
        for (String body : Host.server.received(path)) {
            // A body is either an array of payloads or one payload. "[{..},{..}]" gives two
            // entries, "{..}" gives one.
            JSONArray array = body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
            for (int i = 0; i < array.length(); i++) {
                payloads.add(array.getJSONObject(i));
            }
        }
        return payloads;
    }

    /** The transaction and interaction events that reached the report server. */
    static List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject record : payloads("/cpi/apm")) {
            // Each apm payload carries its events under "data"; one post may hold many.
            JSONArray data = record.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                events.add(data.getJSONObject(i));
            }
        }
        return events;
    }

    /**
     * Gives the first event named name with status "s", or null if none. optInt gives 0 when "s"
     * is absent, so status 0 also matches events without it.
     */
    static JSONObject event(String name, int status) throws Exception {
        for (JSONObject event : events()) {
            if (event.getString("nm").equals(name) && event.optInt("s") == status) {
                return event;
            }
        }
        return null;
    }

    static List<String> types(String path) throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject payload : payloads(path)) {
            // A payload with no "type" adds "" rather than being skipped.
            types.add(payload.optString("type"));
        }
        return types;
    }
}
