/*
 * It is not an HttpData, so Gson fills only code and desc and the reply carries no status or
 * message.
 */
package com.quanozo.messageevent;

/**
 * Reply of member/modifyPassword.do: {"code":0} or {"code":N,"desc":"..."}.
 */
public class HttpData_ChangePassword extends MessageEvent {
    private int code;
    private String desc = "";

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }
}
