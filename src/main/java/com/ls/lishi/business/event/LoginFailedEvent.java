package com.ls.lishi.business.event;

/**
 * A third-party login did not complete.
 */
public class LoginFailedEvent {
    public int code;

    public LoginFailedEvent(int code) {
        this.code = code;
    }
}
