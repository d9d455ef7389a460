package com.ls.lishi.business.event;

/**
 * The network came up: status 2 mobile, 4 WIFI, 5 both.
 */
public class NetWorkChangedEvent {
    public int status;

    public NetWorkChangedEvent(int status) {
        this.status = status;
    }
}
