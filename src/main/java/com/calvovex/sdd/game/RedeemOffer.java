/*
 * Holds one redemption tier's fields, as copied from a JSON entry by RedeemOfferTable.
 */
package com.calvovex.sdd.game;

public class RedeemOffer {
    public float amount;
    public String ct1Text;
    public float ct1Value;
    public String ct2Text;
    public int ct2Required;
    public int ct2Daily;
    public String ct3Text;
    public int ct3Value;
}
