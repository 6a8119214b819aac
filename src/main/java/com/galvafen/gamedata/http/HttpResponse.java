/*
 * Plain holder for an API reply: a status code, a message, and the data as raw text that callers
 * parse themselves. Setters fill it and getters read it back.
 */
package com.galvafen.gamedata.http;

/**
 * 接口返回的统一结构：状态码、消息、数据(原文)
 */
public class HttpResponse {
    private int status;
    private String message;
    private String data;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
