package com.igexin.sdk.message;

/**
 * Stand-in for Getui's GTNotificationMessage (push service): a notification the service showed;
 * the app reads none of its fields.
 */
public class GTNotificationMessage {
}
