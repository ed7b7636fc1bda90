/*
 * Stand-in for the TopOn ad SDK (not served): core.b.b_2 is the shown ad's info (ATAdInfo).
 */
package com.anythink.core.b;

public class b_2 {
    private final double ecpm;

    public b_2(double ecpm) {
        this.ecpm = ecpm;
    }

    /** The ecpm, yuan per thousand shows. */
    public double a() {
        return ecpm;
    }
}
