/*
 * Base event with a name that subscribers switch on; the setter returns this for chaining.
 */
package com.quanozo.messageevent;

public class MessageEvent {
    private String messageName = "";

    public String getMessageName() {
        return messageName;
    }

    public MessageEvent setMessageName(String messageName) {
        this.messageName = messageName;
        return this;
    }
}
