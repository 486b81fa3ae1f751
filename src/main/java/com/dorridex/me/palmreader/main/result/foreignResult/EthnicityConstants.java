/*
 * Holds six string constants, each equal to its own field name.
 */
package com.dorridex.me.palmreader.main.result.foreignResult;

/**
 * The values are plain strings, so comparisons against them need equals rather than ==.
 */
public class EthnicityConstants {
    public final static String Japanese = "Japanese";

    public final static String Indian = "Indian";

    public final static String QingDynastry = "QingDynastry";

    public final static String AncientEgyptian = "AncientEgyptian";

    public final static String Brazil = "Brazil";

    public final static String NativeAmerican = "NativeAmerican";

}
