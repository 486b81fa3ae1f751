/*
 * Shows the launch screen, records start-up analytics, then opens the main screen when a
 * subscription exists and the subscription screen otherwise. onCreate calls reportAppStart before
 * the duplicate-launch check, so the start events are tracked even when that check then finishes
 * the activity. The routing runs 500 ms later through BackgroundThreads and finishes this activity
 * after starting the next one.
 */
package com.dorridex.me.palmreader.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.main.MainActivity;
import com.dorridex.me.palmreader.main.subscribe.SubscribeActivity;
import com.dorridex.me.palmreader.util.AppUtils;
import com.dorridex.me.palmreader.util.BackgroundThreads;
import com.dorridex.me.palmreader.util.Logger;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.billing.PurchaseFlow;

public class LaunchActivity extends AppCompatActivity{

    /**
     * The first-open flag, time in milliseconds and the value 16 are written only while the flag
     * is still unset, together with a single first_open event. Every call tracks app_start and
     * install_days, the latter with the day count from AppUtils turned into a string.
     */
    private void reportAppStart() {
        if (!PrefsManager.getInstance().getBooleanPref("key_first_open", false)) {
            PrefsManager.getInstance().putBooleanPref("key_first_open", true);
            PrefsManager.getInstance().putLongPref("key_first_open_time", System.currentTimeMillis());
            PrefsManager.getInstance().putIntPref("key_first_install_code", 16);
            EventTracker.track("first_open", null, null, null);
        }
        EventTracker.track("app_start", null, null, null);
        EventTracker.track("install_days", null,null, AppUtils.getDaysSinceFirstOpen(this) + "");
    }

    /**
     * A null intent yields false. A MAIN/LAUNCHER intent arriving while this activity is not the
     * task root makes it finish itself and return true, so onCreate stops before scheduling the
     * routing.
     */
    private boolean isDuplicateLaunch() {
        Intent intent = getIntent();
        if (intent != null) {
            String entrance = intent.getStringExtra("entrance");

            if (!isTaskRoot()) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    Logger.e("LaunchActivity", "启动launcher的intent，与创建task的intent不一致，中止此次启动");
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the window transition when the launch screen appears.
        overridePendingTransition(0, 0);

        StatusBarUtil.apply(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_launcher);

        reportAppStart();

        // 处理启动时产生的任务栈异常
        if (isDuplicateLaunch()) {
            return;
        }

        BackgroundThreads.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                // Without a subscription, the subscription screen receives entrance "launcher" so
                // it can tell where it was opened from.
                if (PurchaseFlow.Companion.hasSubscription(LaunchActivity.this)) {
                    intent.setClass(LaunchActivity.this, MainActivity.class);
                } else {
                    intent.putExtra("extra_entrance", "launcher");
                    intent.setClass(LaunchActivity.this, SubscribeActivity.class);
                }
                startActivity(intent);
                // Finishing here takes the launch screen off the back stack, so Back from the next
                // screen does not return to it.
                finish();
            }
        }, 500L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses return false without reaching the superclass, so the default back handling
        // is skipped while the launch screen waits to route.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
