package com.quanozo.messageevent;

/**
 * Unbind reply; the data is there whatever the status.
 */
public class HttpData_UnBind extends HttpData<Member> {
}
