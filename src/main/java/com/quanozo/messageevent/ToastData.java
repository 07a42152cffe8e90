package com.quanozo.messageevent;

/**
 * A text for the screen in front to show as a toast.
 */
public class ToastData extends MessageEvent {
    private String text = "";

    public ToastData() {
        setMessageName("201705262035");
    }

    public ToastData setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }
}
