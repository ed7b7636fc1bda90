/*
 * Turns raw integer amounts into display strings by dividing by 10000. Each formatter uses the
 * default locale's NumberFormat, with no grouping and a capped number of fraction digits, and some
 * append the yuan sign. The two percent helpers clamp their result at 100.
 */
package com.calvovex.sdd.game;

import java.text.NumberFormat;

// Raw amounts are stored in units of 1/10000 yuan
public class MoneyFormatter {
    public static String formatYuanOneDecimal(int rawAmount) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        // Rounding uses NumberFormat's default half-even mode, and trailing zeros are dropped:
        // 12345 (1.2345) prints as 1.2元, and 10000 prints as 1元.
        format.setMaximumFractionDigits(1);
        return format.format(rawAmount / 10000.0) + "元";
    }

    public static String formatYuanThreeDecimals(int rawAmount) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(3);
        return format.format(rawAmount / 10000.0) + "元";
    }

    public static String formatYuanTwoDecimals(int rawAmount) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        return format.format(rawAmount / 10000.0) + "元";
    }

    public static String formatNumberTwoDecimals(int rawAmount) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        return format.format(rawAmount / 10000.0);
    }

    public static String formatPercentOfInts(int numerator, int denominator) {
        NumberFormat format = NumberFormat.getInstance();
        // The numerator times 100.0F is a float, so the division is in floating point: 3 of 8
        // gives 37.5%. A positive numerator over 0 is infinite and clamps to 100%, while 0 over 0
        // is NaN and passes the clamp.
        double value = (numerator * 100.0F) / denominator;
        // Only the upper side is clamped; negative ratios print unchanged.
        if (value > 100.0D) {
            value = 100.0D;
        }
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        return format.format(value) + "%";
    }

    public static String formatPercentOfFloats(float numerator, float denominator) {
        NumberFormat format = NumberFormat.getInstance();
        double value = (numerator * 100.0F) / denominator;
        if (value > 100.0D) {
            value = 100.0D;
        }
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(2);
        return format.format(value) + "%";
    }

    public static float toYuanFloat(int rawAmount) {
        // Unlike the formatters, this applies no rounding or text, e.g. 2500 becomes 0.25F.
        return rawAmount / 10000.0F;
    }
}
