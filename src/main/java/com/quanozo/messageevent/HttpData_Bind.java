package com.quanozo.messageevent;

/**
 * Bind reply; status 1 bound to an existing member, 2 new member, 4 a password is needed, 0 refused.
 */
public class HttpData_Bind extends HttpData<Member> {
}
