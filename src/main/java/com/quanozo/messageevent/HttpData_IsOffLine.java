package com.quanozo.messageevent;

/**
 * Reply with a status and a message only.
 */
public class HttpData_IsOffLine extends HttpData<Object> {
}
