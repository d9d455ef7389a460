package com.ls.lishi.business.event;

/**
 * Result of a WeChat payment: the SDK's error code, 0 when paid.
 */
public class WXPayEvent {
    public int resultCode;

    public WXPayEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
