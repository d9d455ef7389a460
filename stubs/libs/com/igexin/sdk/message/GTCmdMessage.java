package com.igexin.sdk.message;

/**
 * Stand-in for Getui's GTCmdMessage (push service): the result of a command; the app reads none
 * of its fields.
 */
public class GTCmdMessage {
}
