/*
 * Holds gender, age and ethnicity constants and builds the encrypted device parameter by
 * serializing the tracker's Mobile object to JSON and encrypting it.
 */
package com.dorridex.me.palmreader.main.net.params;

import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.baseInfo.bean.Mobile;
import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.google.gson.Gson;

public class UserBean {
    /**
     * MALE and FEMALE equal the 1 and 2 that FaceParam.setGender stores.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    public static final int AGE30 = 30;
    public static final int AGE45 = 45;
    public static final int AGE60 = 60;

    //人种
    public static final String ETHNICITY_BLACK = "BLACK";
    public static final String ETHNICITY_WHITE = "WHITE";
    public static final String ETHNICITY_YELLOW = "YELLOW";


    private static Gson gson = new Gson();

    public static String getMobileParm(){
        Mobile mobile = EventTracker.getInstance().getMobile();
        String str = gson.toJson(mobile);
        str = DesCipher.encrypt(str);
        // If encryption yields null the method returns an empty string, so callers never receive
        // null.
        if (str != null)
            return str;
        return "";
    }
}
