package com.ls.lishi.business.event;

/**
 * The server no longer accepts the user's token.
 */
public class TokenOutEvent {
}
