/*
 * Snapshot of the bytes this app's uid has received and sent, taken when the object is made;
 * toJson writes them as rx and tx.
 */
package com.testin.agent.model;

import android.net.TrafficStats;
import android.os.Process;

import com.testin.agent.crash.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用此刻收发的流量（上报中的 nwt）
 */
public class NetworkSampler {
    /**
     * These counts are cumulative since boot, and TrafficStats gives UNSUPPORTED (-1) where
     * per-uid stats are not available.
     */
    private long received = TrafficStats.getUidRxBytes(Process.myUid());
    private long sent = TrafficStats.getUidTxBytes(Process.myUid());

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("rx", received);
            json.put("tx", sent);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json.toString();
    }
}
