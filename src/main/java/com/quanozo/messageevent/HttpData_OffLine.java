package com.quanozo.messageevent;

/**
 * Reply with a status and a message only.
 */
public class HttpData_OffLine extends HttpData<Object> {
}
