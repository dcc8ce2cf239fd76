/*
 * Records one upload. The URL and request body are fixed at construction, while the response, any
 * exception and the success flag are set afterwards. success starts false, so a result counts as
 * failed until it is marked otherwise. toString puts every field on one line for logging.
 */
package com.testin.agent.upload;

/**
 * 一次上传的结果
 */
public class UploadResult {
    private String url;
    private String request;
    private String response;
    private Exception exception;
    private boolean success = false;

    public UploadResult(String url, String request) {
        this.url = url;
        this.request = request;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "UploadResult{url=" + url + ", success=" + success + ", response=" + response
                + ", exception=" + exception + ", request=" + request + "}";
    }
}
