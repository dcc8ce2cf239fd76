/*
 * Stand-in for the agent's native crash monitor: catching native crashes needs a
 * native library that no registry here serves, so only Java crashes are caught.
 */
package com.testin.agent.util;

import android.content.Context;
import android.util.Log;

public class NdkCrashMonitor {

    public static void start(Context context) {
        Log.i("Bugout", "Native crash capture is not available in this build.");
    }
}
