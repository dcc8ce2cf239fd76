/*
 * Stand-in for the QAMaster SDK, which no registry here serves: it starts no session.
 */
package com.qamaster.android;

import android.content.Context;
import android.util.Log;

public class QAMaster {

    public static void startNewSession(Context context, String appKey, String clientId, boolean closeOption) {
        Log.i("QAMaster", "QAMaster is not available here; no session for " + appKey);
    }
}
