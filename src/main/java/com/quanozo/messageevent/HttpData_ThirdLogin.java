package com.quanozo.messageevent;

/**
 * Third-party login reply; status 1 logged in, 3 no member bound to that account.
 */
public class HttpData_ThirdLogin extends HttpData<Member> {
}
