package com.ls.lishi.business.event;

/**
 * The user has logged out.
 */
public class LogOutEvent {
}
