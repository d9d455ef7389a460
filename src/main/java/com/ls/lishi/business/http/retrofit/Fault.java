package com.ls.lishi.business.http.retrofit;

/**
 * A reply whose code is not SUCC: the server's code and the text to show the user.
 */
public class Fault extends RuntimeException {
    /** Reply code for a token the server no longer accepts. */
    public static final String TOKEN_OUT = "TOKEN_OUT";

    private final String errorCode;
    private final String errorMessage;

    public Fault(String code, String message) {
        super(message);
        this.errorCode = code;
        this.errorMessage = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
