package com.quanozo.messageevent;

/**
 * Common shape of the server's replies: {"status":N,"message":"...","data":{...}}.
 * Gson fills the fields; HttpTask then sets the message name and posts the reply.
 */
public class HttpData<T> extends MessageEvent {
    private int status;
    private String message = "";
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public T getData() {
        return data;
    }
}
