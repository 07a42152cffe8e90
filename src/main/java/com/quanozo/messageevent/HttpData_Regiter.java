package com.quanozo.messageevent;

/**
 * Register reply; data.member is the new member.
 */
public class HttpData_Regiter extends HttpData<HttpData_Regiter.Data> {

    public static class Data {
        private Member member;

        public Member getMember() {
            return member;
        }
    }
}
