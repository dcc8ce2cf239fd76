/*
 * Turns a captured crash or reported exception into a framed block of error-level log lines with
 * device and runtime figures attached. reportCrash picks a type label and separates the reason
 * from the stack text by errType and crashType, then reads size, CPU and memory figures from the
 * runtime JSON before writing anything. The two other methods with bodies write single messages
 * under the same tag.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.testin.agent.model.AppInfo;
import com.testin.agent.report.AgentApp;

import org.json.JSONObject;

public class Logger {
    /**
     * Only errType 10, where the reason is cut out of crashDetail, and errType 11, where the
     * caller supplies crashReason, are handled. Any other value leaves the label and reason empty
     * and the whole crashDetail as the stack text. Every exception is swallowed, and all parsing
     * happens before the first Log call, so a failed parse logs nothing at all.
     */
    public static void reportCrash(Context context, int crashType, int errType,
            String crashReason, String crashDetail, AppInfo mAppInfo,
            JSONObject mRuntimeInfo) {
        try {
            String bugType = "";
            String bugReason = "";
            String bugDetail = crashDetail;
            String uuidinfo = "";
            switch (errType)
            {
                case 10:
                    switch(crashType)
                    {
                        case 0:
                            bugType = "Java crash";
                            // For "java.lang.NullPointerException\n\tat a.b(C.java:1)" the reason
                            // becomes "java.lang.NullPointerException" and the detail "\n\tat
                            // a.b(C.java:1)", keeping its leading newline. Detail with no newline
                            // gives -1 here, substring throws, and the catch ends the report.
                            int pos = crashDetail.indexOf("\n");
                            bugReason = crashDetail.substring(0, pos);
                            bugDetail = crashDetail.substring(pos, crashDetail.length());
                            break;
                        case 1:
                            bugType = "NDK crash";
                            // skip the fixed-width prefixes of the first two lines
                            String tmp = crashDetail.substring(15,crashDetail.length());
                            // The NDK reason is built from two lines, joined by a newline.
                            int pos1 = tmp.indexOf("\n");
                            bugReason = tmp.substring(0, pos1);
                            tmp = tmp.substring(pos1,tmp.length());
                            
                            // tmp still starts with the newline kept from the cut above, so that
                            // newline is one of the seven characters dropped here.
                            String tmp1 = tmp.substring(7,tmp.length());
                            int pos2 = tmp1.indexOf("\n");
                            bugReason += "\n"+tmp1.substring(0, pos2);
                            bugDetail = tmp1.substring(pos2,tmp1.length());
                            // The UUID is read through AgentApp.context, not the context argument.
                            // Its empty default keeps the UUID line out of the log further down.
                            SharedPreferences bugoutCacheSharedPreferences = AgentApp.context.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE);
                            uuidinfo = bugoutCacheSharedPreferences.getString("uuidInfo", "");
                            break;
                    }
                    break;
                case 11:
                    switch(crashType)
                    {
                        case 3:
                            bugType = "Lua exception";
                            bugReason = crashReason;
                            break;
                        case 5:
                            bugType = "C# exception";
                            bugReason = crashReason;
                            break;
                        case 0:
                            bugType = "user-handled exception";
                            bugReason = crashReason;
                            break;
                        case 4:
                            bugType = "JavaScript exception";
                            bugReason = crashReason;
                            break;
                        // An unlisted crashType keeps the reason but no label, so the header reads
                        // "A  caught by ...".
                        default:
                            bugReason = crashReason;
                            break;
                    }
                    break;
            }

            String pkg = mAppInfo.getPackageName();
            String device = mAppInfo.getDevice();
            String os = android.os.Build.VERSION.RELEASE;
            String appVersion =  mAppInfo.getAppVersion();
            String activity =  AgentUtil.getCurrentActivity(context);
            // Each figure is the first element of a JSON array, stored as a string. Byte counts
            // are divided by 1048576 with integer division, so 5000000 bytes prints as "4".
            String diskS = "" + Long.parseLong(
                    mRuntimeInfo.getJSONArray("tssd").getString(0)) / (1024 * 1024);
            String diskAs = ""
                    + Long.parseLong(
                            mRuntimeInfo.getJSONArray("assd").getString(0))
                    / (1024 * 1024);
            String diskC = "" + Long.parseLong(
                            mRuntimeInfo.getJSONArray("tsd").getString(0))
                    / (1024 * 1024);
            String diskAc = "" + Long.parseLong(
                            mRuntimeInfo.getJSONArray("asd").getString(0))
                    / (1024 * 1024);
            // A fraction is scaled to a percent, so "0.25" prints as "25.0".
            String cpuUsage = "" + Float.parseFloat(
                            mRuntimeInfo.getJSONArray("cpu").getString(0)) * 100;
            String memUsage = "" + Long.parseLong(
                            mRuntimeInfo.getJSONArray("mem").getString(0))
                    / (1024 * 1024);

            Log.e("Bugout", "****************************************\n");
            Log.e("Bugout", "A "+bugType + " caught by Bugout, pkg="+pkg+" \n");
            Log.e("Bugout", "----------------------------------------\n");
            Log.e("Bugout", "reason: "+bugReason+" \n");
            Log.e("Bugout", "----------------------------------------\n");
            Log.e("Bugout", "stacktrace: \n"+bugDetail);
            Log.e("Bugout", "----------------------------------------\n");
            Log.e("Bugout", "deviceinfo: \n"
                         +"\tDevice: "+ device
                         +"\n\tOS: "+os
                         +"\n\tAppVersion: "+appVersion
                         +"\n\tPackageName: "+pkg
                         +"\n\tActivity: "+activity
                         +"\n\tTotal Disk Space: "+diskS+" MB ; Free Disk Space: "+diskAs+" MB " 
                         +"\n\tTotal SD Space: "+diskC+" MB ; Free SD Space: "+diskAc +" MB " 
                         +"\n\tCPU Usage: "+cpuUsage+" " 
                         +"% \n\tMemory Usage: "+memUsage+" MB\n\tUserinfo: "+ AgentApp.config.getUserInfo()+" \n");
            // Only the NDK branch sets uuidinfo, so this line appears for no other crash type.
            if(!TextUtils.isEmpty(uuidinfo))
            	Log.e("Bugout", "\tUUIDinfo: "+uuidinfo+"\n");
            Log.e("Bugout", "****************************************\n");
        } catch (Exception e) {
        }
    }
    
    /**
     * Writes at info level under the same tag as the crash report.
     */
    public static void logInfo(String log) {
        Log.i("Bugout", log);
    }
    
    public static void logDebug(String log) {
    }

    /**
     * The warn-level overload with a Throwable also prints the throwable's stack trace.
     */
    public static void logException(Throwable e) {
        Log.w("Bugout", e);
    }
}
