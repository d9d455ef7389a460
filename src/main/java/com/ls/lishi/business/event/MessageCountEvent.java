package com.ls.lishi.business.event;

/**
 * The number of unread messages, as a page reports it.
 */
public class MessageCountEvent {
    public int num;

    public MessageCountEvent(int num) {
        this.num = num;
    }
}
