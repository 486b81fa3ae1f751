/*
 * Sends analytics events: track copies fresh device fields from getMobile into a Stat, sets the
 * event fields and a timestamp, then queues an asynchronous Retrofit call on the stat client. The
 * only shared state is the stateless singleton, so every event rereads the device data. The
 * outcome reaches only the log, so callers never learn whether an event arrived.
 */
package com.dorridex.me.palmreader.baseInfo;

import android.content.Context;
import android.os.Build;

import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.baseInfo.bean.Mobile;
import com.dorridex.me.palmreader.baseInfo.bean.Stat;
import com.dorridex.me.palmreader.main.net.api.ApiService;
import com.dorridex.me.palmreader.main.net.client.RetrofitClient;
import com.dorridex.me.palmreader.main.net.params.UserBean;
import com.dorridex.me.palmreader.main.result.bean.ResponseDTO;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.util.AppUtils;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.ScreenUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one Stat per event to the stat server: the device fields of Mobile plus the event, its
 * entrance, two optional details and the log time. Failures are only logged.
 */
public class EventTracker {

    private static EventTracker instance;

    /**
     * synchronized so that threads racing on first use get the same instance; the instance holds
     * no fields and only serves as the receiver for newStat and getMobile.
     */
    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Sends an event with no entrance, location or remark; those fields stay null.
     */
    public static void track(String event) {
        track(event, null, null, null);
    }

    /**
     * location carries what the event is about (the chosen SKU), remark its detail (an order id,
     * the install days, the referrer extras). Null values are left out of the JSON.
     */
    public static void track(final String event, String entrance, String location, String remark) {
        // Device fields are read on the calling thread before the request is queued.
        Stat stat = getInstance().newStat();
        stat.setEvent(event);
        stat.setEntrance(entrance);
        stat.setLocation(location);
        stat.setRemark(remark);
        // Wall-clock milliseconds taken at the moment track is called, not when the request is
        // sent.
        stat.setLogTime(System.currentTimeMillis());
        // A new service proxy is built per event; enqueue sends in the background and, on Android,
        // Retrofit delivers the callbacks on the main thread.
        RetrofitClient.getStatRetrofit().create(ApiService.class)
                .collectStat(UserBean.getMobileParm(), stat)
                .enqueue(new Callback<ResponseDTO>() {
                    @Override
                    public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                        // Any HTTP reply lands here, error codes included, and the ResponseDTO
                        // body is not read, so a server rejection shows only as the logged code.
                        Logger.debug("stat", event + " sent: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<ResponseDTO> call, Throwable t) {
                        // Network and conversion errors end here; the event is dropped, not
                        // retried.
                        Logger.error("stat", event + " failed: " + t);
                    }
                });
    }

    /**
     * Device and install info, read fresh on every call.
     */
    public Mobile getMobile() {
        // Uses the application-wide context from MyApp, so any caller can build a Mobile without
        // holding a Context.
        Context context = MyApp.getInstance();
        Mobile mobile = new Mobile();
        mobile.setPackageName(context.getPackageName());
        mobile.setAppVersion(AppUtils.getVersionCode(context));
        mobile.setAppVersionName(AppUtils.getVersionName(context));
        mobile.setMobileId(AppUtils.getAndroidId(context));
        mobile.setOsVersion(Build.VERSION.RELEASE);
        mobile.setPhoneModel(Build.MODEL);
        mobile.setScreenInch(ScreenUtils.getScreenInches(context));
        mobile.setScreenWH(ScreenUtils.getScreenResolution(context));
        mobile.setDpi(ScreenUtils.getScreenDensityDpi(context));
        // The upgrade flag comes from PrefsManager's record of a version change.
        mobile.setUpgradeUser(PrefsManager.getInstance().isVersionChanged());
        mobile.setCountry(AppUtils.getSimCountry(context));
        mobile.setLang(Locale.getDefault().getLanguage());
        mobile.setInstallDays(AppUtils.getDaysSinceFirstOpen(context));
        return mobile;
    }

    /**
     * Copies each field by hand; a field added to Mobile is sent only after it is also copied
     * here.
     */
    private Stat newStat() {
        Mobile mobile = getMobile();
        Stat stat = new Stat();
        stat.setPackageName(mobile.getPackageName());
        stat.setAppVersion(mobile.getAppVersion());
        stat.setAppVersionName(mobile.getAppVersionName());
        stat.setMobileId(mobile.getMobileId());
        stat.setOsVersion(mobile.getOsVersion());
        stat.setPhoneModel(mobile.getPhoneModel());
        stat.setScreenInch(mobile.getScreenInch());
        stat.setScreenWH(mobile.getScreenWH());
        stat.setDpi(mobile.getDpi());
        stat.setUpgradeUser(mobile.getUpgradeUser());
        stat.setCountry(mobile.getCountry());
        stat.setLang(mobile.getLang());
        stat.setInstallDays(mobile.getInstallDays());
        return stat;
    }
}
