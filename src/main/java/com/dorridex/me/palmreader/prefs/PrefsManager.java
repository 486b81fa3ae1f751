/*
 * Lazily created singleton over one private SharedPreferences file. It offers typed get and put
 * helpers that ignore a null key, and it tracks two values: the version code first seen and a
 * subscription-check time. initFirstInstallCode records the version once, and isVersionChanged
 * then compares it with the running version.
 */
package com.dorridex.me.palmreader.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.util.AppUtils;

public class PrefsManager{

    private final static String KEY_FIRST_INSTALL_CODE = "key_first_install_code";
    private final static String KEY_CHECK_SUBS_BILLING_TIME = "key_check_subs_billing_time";
    private SharedPreferences prefs;
    private static PrefsManager instance;
    private Context context;

    /**
     * synchronized stops two threads from building separate instances. The first call needs
     * MyApp.getInstance() to already return the application.
     */
    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    private PrefsManager() {
        context = MyApp.getInstance();
        prefs = context.getSharedPreferences("sharedpreferences_file_name", Context.MODE_PRIVATE);// 获取一个偏好对象
    }

    /**
     * The int default is widened to long, and a null key returns that default without reading the
     * file.
     */
    public long getLongPref(String aField, int aDefValue) {
        if (aField == null) { return aDefValue; }
        return prefs.getLong(aField, aDefValue);
    }

    public void setFirstInstallCode(int aValue){
        // commit writes synchronously before returning, unlike the put helpers below, which queue
        // their writes with apply.
        prefs.edit().putInt(KEY_FIRST_INSTALL_CODE,aValue).commit();
    }

    public void setCheckSubsBillingTime(long aValue){
        prefs.edit().putLong(KEY_CHECK_SUBS_BILLING_TIME,aValue).commit();
    }

    public void putLongPref(String aField, long aValue) {
        if (aField == null) { return; }
        prefs.edit().putLong(aField, aValue).apply();
    }

    public void putBooleanPref(String aField, boolean aValue){
        if (aField == null) { return; }
        prefs.edit().putBoolean(aField, aValue).apply();
    }

    public int getFirstInstallCode(){
        return prefs.getInt(KEY_FIRST_INSTALL_CODE,0);
    }

    public void putIntPref(String aField, int aValue) {
        if (aField == null) { return; }
        prefs.edit().putInt(aField, aValue).apply();
    }

    public boolean getBooleanPref(String aField, boolean aDefValue) {
        if (aField == null) { return aDefValue; }
        return prefs.getBoolean(aField, aDefValue);
    }

    public int getIntPref(String aField, int aDefValue) {
        if (aField == null) { return aDefValue; }
        return prefs.getInt(aField, aDefValue);
    }

    public void initFirstInstallCode(){
        if (getFirstInstallCode()==0){//第一次开启
            setFirstInstallCode(AppUtils.getVersionCode(context));//记下当前版本号
        }

    }

    public boolean isVersionChanged(){//是否版本更新
        // 0 means nothing has been recorded yet, so before initFirstInstallCode runs this reports
        // no change.
        if (getFirstInstallCode()==0){
            return false;
        }
        // Example: with 5 recorded and 7 running this returns true. It keeps returning true on
        // later launches, because the stored code is written only while it is 0.
        return getFirstInstallCode()!=AppUtils.getVersionCode(context);
    }

    public long getCheckSubsBillingTime() {
        return prefs.getLong(KEY_CHECK_SUBS_BILLING_TIME, 0);
    }

}
