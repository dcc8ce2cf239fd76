/*
 * Posts a JSON body over HttpURLConnection and returns the response body as a string. It returns
 * an empty string when the request fails or the status is not 200. Every failure is caught here,
 * so callers only need to check for an empty result.
 */
package com.testin.agent.report;

import com.testin.agent.crash.DataBuilder;
import com.testin.agent.crash.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; an empty stream yields an empty
     * array.
     */
    private static byte[] readBytes(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int avail;
        while ((avail = input.read(buffer)) != -1) {
            output.write(buffer, 0, avail);
        }

        output.close();
        return output.toByteArray();
    }

    private static String readStream(InputStream input) throws IOException {
        // Decodes with the platform default charset.
        return new String(readBytes(input));
    }

    public static String post(String url, String postData, String reqTag, int timeout) {
        String respMsg = "";
        // Encoded with the platform default charset; Content-Length uses this byte count, so the
        // header matches what is written.
        byte[] dataByte = postData.getBytes();
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;

        try {
            Logger.logDebug("sendData url:" + url);
            // Logs the full request body at debug level.
            Logger.logDebug("sendData postData:" + postData);
            Logger.logDebug("sendData reqTag:" + reqTag);
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(dataByte.length));
            connection.setRequestProperty("Content-Type", "application/json");
            // The request tag ("submore" for crash batches, "sdkcatch" for agent errors) is
            // carried in this header.
            connection.addRequestProperty("Upload-Json", DataBuilder.buildHeader(reqTag));
            output = connection.getOutputStream();
            output.write(dataByte);
            // For an error status getInputStream throws, so such responses end in the catch block
            // and return "".
            input = connection.getInputStream();
            // Any other success status, such as 201, falls through to the final return of "".
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                respMsg = readStream(input);
                Logger.logDebug("sendData succeed with response:" + respMsg);
                return respMsg;
            }
        } catch (Exception e) {
            Logger.logDebug("sendData exception:" + e.toString());
            return respMsg;
        } finally {
            // The connection is released before the streams are closed; close failures are
            // reported rather than thrown.
            if (connection != null) {
                connection.disconnect();
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    CrashHandler.reportError(e);
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    CrashHandler.reportError(e);
                }
            }
        }

        return respMsg;
    }


}
