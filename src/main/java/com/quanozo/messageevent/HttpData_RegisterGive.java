/*
 * Gson fills Data from the reply's data object: couponNum stays text, and each Book holds only its
 * cover URL.
 */
package com.quanozo.messageevent;

import java.util.List;

/**
 * Registration gift reply: the coupon amount and the books given.
 */
public class HttpData_RegisterGive extends HttpData<HttpData_RegisterGive.Data> {

    public static class Data {
        private String couponNum;
        private List<Book> giveBook;

        public String getCouponNum() {
            return couponNum;
        }

        public List<Book> getGiveBook() {
            // Null when the reply has no giveBook member, since Gson leaves an absent field unset.
            return giveBook;
        }
    }

    public static class Book {
        private String bookCoverUrl;

        public String getBookCoverUrl() {
            return bookCoverUrl;
        }
    }
}
