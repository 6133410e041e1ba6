package com.alibaba.wireless.detail_dx.model;

/**
 * Add-to-cart popup section of the offer detail response: the reminder question shown after an
 * add to cart, and the calendar entry it writes when the buyer agrees.
 */
public class AddCartPopModel {
    public String toastTitle;
    public Body body;

    /** The calendar entry: its time in seconds (as text), title and content. */
    public static class Body {
        public String noticeTime;
        public String title;
        public String content;
    }
}
