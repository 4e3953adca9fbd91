package com.maris.util;

/*
** Math helpers
*/
public class MMath {

    private final static double epsilon = 1.0e-10;

    /*
    ** Value rounded to 'digits' decimals
    */
    public static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        // Example: round(0.356, 2) takes 35.6, rounds it to 36, and gives 0.36. Negative digits
        // round to tens, hundreds and so on.
        return Math.round(value * scale) / scale;
    }

    /*
    ** True if the value is zero within epsilon
    */
    public static boolean isZero(double value) {
        return Math.abs(value) < epsilon;
    }
}
