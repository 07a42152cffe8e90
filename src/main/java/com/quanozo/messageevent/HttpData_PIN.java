package com.quanozo.messageevent;

/**
 * SMS code reply; data.num is the code the screens compare with the one typed in.
 */
public class HttpData_PIN extends HttpData<HttpData_PIN.Data> {

    public static class Data {
        private String num;

        public String getNum() {
            return num;
        }
    }
}
