/*
 * Holds five fixed labels as public string constants, each value equal to its constant's name in
 * lowercase.
 */
package com.dorridex.me.palmreader.baseInfo.bean;

public class StatEntrance {

    public static final String FUTURE = "future";

    public static final String FOREIGN = "foreign";

    public static final String PALM = "palm";

    public static final String LAUNCHER = "launcher";

    public static final String SETTING = "setting";

}
