/*
 * Home screen. The foreign, palm and future items each start their recognition screen and then log
 * a click event, while the settings view opens SettingActivity with no event. The foreign item's
 * animation is set to "home_future.gif" in initData, and Back must be pressed twice within two
 * seconds to leave.
 */
package com.dorridex.me.palmreader.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.base.BaseActivity;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.util.StatusBarUtil;
import com.dorridex.me.palmreader.main.recognize.foreignRecognize.ForeignRecognizeActivity;
import com.dorridex.me.palmreader.main.recognize.futureRecognize.FutureRecognizeActivity;
import com.dorridex.me.palmreader.main.recognize.handRecognize.HandRecognizeActivity;
import com.dorridex.me.palmreader.main.setting.SettingActivity;
import com.dorridex.me.palmreader.widget.HomeItem;

public class MainActivity extends BaseActivity {

    /**
     * MainActivity_ViewBinding's constructor assigns this and its unbind sets it back to null, so
     * it is usable only between those two calls.
     */
    @BindView(R.id.item_foreign)
    HomeItem homeItem;
    /**
     * Time of the last Back press that did not exit the screen; 0 means no press has been recorded
     * yet.
     */
    private long lastBackPressTime;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initData() {
        homeItem.setAnni("home_future.gif");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        long currentTime=System.currentTimeMillis();
        // Example: a first press at 10000 ms only stores the time. A press at 11500 (gap 1500)
        // exits, while a press at 13000 (gap 3000) just restarts the two-second window.
        if (lastBackPressTime==0){
            lastBackPressTime=currentTime;
        }else{
            if (currentTime-lastBackPressTime>2000){
                lastBackPressTime=currentTime;
                return;
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        setTheme(R.style.AppTheme);
    }

    @OnClick(R.id.item_foreign)
    void clickForeign() {
        ForeignRecognizeActivity.start(this);
        EventTracker.track("home_foreign_click");
    }

    /**
     * Opens the palm screen.
     */
    @OnClick(R.id.item_hand)
    void clickHand() {
        HandRecognizeActivity.start(this);
        EventTracker.track("home_palm_click");
    }

    @OnClick(R.id.item_future)
    void clickFuture() {
        FutureRecognizeActivity.start(this);
        EventTracker.track("home_future_click");
    }


    @OnClick(R.id.app_name)
    void name(){

    }

    @OnClick(R.id.setting)
    void setting(){
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        startActivity(intent);
    }


}
