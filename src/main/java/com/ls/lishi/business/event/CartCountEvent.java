package com.ls.lishi.business.event;

/**
 * The number of goods in the cart, as a page reports it.
 */
public class CartCountEvent {
    public int num;

    public CartCountEvent(int num) {
        this.num = num;
    }
}
