package com.quanozo.messageevent;

/**
 * Phone login reply; status 1 logged in, 3 the device must be verified, 0 refused.
 */
public class HttpData_PhoneLogin extends HttpData<Member> {
}
