package com.ls.lishi.business.http.bean;

/**
 * The three investor cards of the mine page.
 */
public class Inverstor {
    public Card type1;
    public Card type2;
    public Card type3;

    /**
     * state 10 shows the tag, -1 greys the card.
     */
    public static class Card {
        public int state;
        public String state_tip;
        public int order_event_total;
        public String url;
    }
}
