package com.ls.lishi.business.event;

/**
 * A login succeeded: 1000 login, 1001 register, 1002 password reset, 1003 binding.
 */
public class LoginEvent {
    public int loginTpe;

    public LoginEvent(int loginTpe) {
        this.loginTpe = loginTpe;
    }
}
