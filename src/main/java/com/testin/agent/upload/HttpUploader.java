/*
 * Posts JSON bodies over HTTP and reports the outcome as an UploadResult. A post counts as
 * successful only when the server answers 200 with a JSON body whose en field is 0. Otherwise,
 * when asked, the body is saved through CacheManager.writeTempFile so a later cache scan retries
 * it.
 */
package com.testin.agent.upload;

import android.text.TextUtils;

import com.testin.agent.crash.Logger;
import com.testin.agent.cache.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUploader extends ExecutorHolder {

    /**
     * Reads the stream to its end in 1024-byte chunks.
     */
    private static byte[] readBytes(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }

    private static String readString(InputStream stream) throws IOException {
        // Decodes with the platform default charset.
        return new String(readBytes(stream));
    }

    public synchronized UploadResult postJson(String url, String json, boolean writeIfFailed) {
        UploadResult result = new UploadResult(url, json);
        // A null body returns early with an exception set and is never written to the cache.
        if (json == null) {
            result.setException(new IllegalArgumentException("null data!"));
            return result;
        }
        byte[] data = json.getBytes();
        InputStream instream = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Connecting and reading each time out after 20 seconds.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);
            outStream.close();
            int code = conn.getResponseCode();
            // Any other status leaves success false without setting an exception. An empty body
            // also leaves it false, while a non-empty body is kept as the response even when en is
            // missing or nonzero.
            if (code == HttpURLConnection.HTTP_OK) {
                instream = conn.getInputStream();
                String resp = readString(instream);
                if (!TextUtils.isEmpty(resp)) {
                    result.setResponse(resp);
                    JSONObject r = new JSONObject(resp);
                    if (r.has("en") && r.getInt("en") == 0) {
                        result.setSuccess(true);
                    }

                }
            }
        } catch (Exception e) {
            // Network, I/O and JSON parse errors are all recorded here rather than thrown.
            result.setException(e);
        } finally {
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Every failed post, whatever the cause, is saved as a new Tcache_ file when writeIfFailed
        // is set.
        if (!result.isSuccess() && writeIfFailed) {
            CacheManager.getInstance().writeTempFile(json);
        }
        Logger.logDebug(result.toString());
        return result;
    }

}
