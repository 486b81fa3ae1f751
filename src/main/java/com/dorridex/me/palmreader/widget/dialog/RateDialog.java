/*
 * Asks for a five-star rating and routes on the first star tapped. One to three stars lead to
 * FeedbackDialog; four or five mark rating as done and try to open the store page. Each route runs
 * on RateHandler 500ms later, so the filled stars show before this dialog is dismissed. Setting up
 * the dialog also bumps a show counter and stores the show time in prefs. The Finishable, when
 * present, is called on back or on the store route, or handed on to FeedbackDialog.
 */
package com.dorridex.me.palmreader.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.rate.Finishable;
import com.dorridex.me.palmreader.billing.PurchaseFlow;
import com.dorridex.me.palmreader.prefs.PrefsManager;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.util.StoreUtils;
import com.dorridex.me.palmreader.util.ToastUtils;
import com.dorridex.me.palmreader.widget.ContentDialog;

import java.lang.ref.WeakReference;

public class RateDialog extends ContentDialog implements View.OnClickListener {

    /**
     * Set by the first star tapped; later taps are ignored, so only one delayed step is queued.
     */
    private boolean rated = false;

    /**
     * Null-checked at each use. On the low-star route it is passed to FeedbackDialog instead of
     * being called here.
     */
    private Finishable finishCallback;

    public RateDialog(Context context, Finishable finishCallback) {

        this(context);
        this.finishCallback = finishCallback;
    }

    /**
     * Private, so every instance goes through the public constructor. finishCallback can still be
     * null if null is passed in.
     */
    private RateDialog(Context context) {
        super(context);
    }

    /**
     * Created in initViews. Both delayed routes return early, doing nothing, while it is still
     * null.
     */
    public RateHandler handler;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Fills stars cumulatively: count 3 selects stars 1 to 3 and leaves 4 and 5 as the layout set
     * them. Nothing resets a star, and only one tap is ever accepted.
     */
    private void updateStars(int count) {

        if(count > 0)
            star1.setImageResource(R.drawable.rate_guide_star_select);
        if(count > 1)
            star2.setImageResource(R.drawable.rate_guide_star_select);
        if(count > 2)
            star3.setImageResource(R.drawable.rate_guide_star_select);
        if(count > 3)
            star4.setImageResource(R.drawable.rate_guide_star_select);
        if(count > 4)
            star5.setImageResource(R.drawable.rate_guide_star_select);
    }

    private void showFeedbackDialog() {

        if(handler  == null)
            return;

        // After 500ms this dialog closes and FeedbackDialog opens. The callback is passed on
        // rather than called, so the caller hears of the end when feedback finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();

                ContentDialog dialog = finishCallback != null ? new FeedbackDialog(getContext(), finishCallback)
                        : new FeedbackDialog(getContext());
                dialog.show();
            }
        }, 500);
    }

    /**
     * Marks rating as done and, after a delay, tries to open the app's store page.
     */
    private void openStore() {
        if (handler == null) {
            return;
        }

        // Written at once, before the delay, so rating is recorded as done even if back removes
        // the delayed step.
        PrefsManager.getInstance().putBooleanPref("key_rate_should_show", false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(RateDialog.this.finishCallback != null) {
                    RateDialog.this.finishCallback.finish();
                }
                dismiss();

                // When PurchaseFlow says to skip the store, the flow ends after the dismiss, with
                // no store launch.
                if (PurchaseFlow.Companion.shouldSkipStore(RateDialog.this.getContext())) {
                    return;
                }

                // StoreUtils gets both the market URI and the web URL for the app. Its boolean
                // result picks between the toast and the else branch.
                if (StoreUtils.openStoreOrBrowser(context,
                        "market://details?id=com.dorridex.me.palmreader",
                        "https://play.google.com/store/apps/details?id=com.dorridex.me.palmreader")) {

                    ToastUtils.showResource(R.string.no_googlemarket_tip);
                } else {

                    RateDialog.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 500);
                }
            }
        }, 500);
    }

    @Override
    protected void initViews() {

        // Outside touches cannot dismiss the dialog, so the flow ends only through a star or back.
        setCanceledOnTouchOutside(false);
        ConstraintLayout layout = findViewById(R.id.dialog_all);
        int width =  ScreenUtils.getScreenWidth(context);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Width is the screen width minus 30dp, in pixels. The cast needs the root's parent to be
        // a FrameLayout.
        params.width = width - ScreenUtils.dpToPx(context, 30.0f);

        star1 = findViewById(R.id.rate_confirm_start1);
        star2 = findViewById(R.id.rate_confirm_start2);
        star3 = findViewById(R.id.rate_confirm_start3);
        star4 = findViewById(R.id.rate_confirm_start4);
        star5 = findViewById(R.id.rate_confirm_start5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        // The no-argument Handler binds to the looper of the thread running initViews, so the
        // delayed routes run on that thread.
        handler = new RateHandler(this);

        // Counts this showing: a stored 2 becomes 3, and 0 is used when unset. The current time is
        // saved alongside it as the latest show time.
        int rateShowTimes = PrefsManager.getInstance().getIntPref("key_rate_show_times", 0);
        rateShowTimes++;
        PrefsManager.getInstance().putIntPref("key_rate_show_times", rateShowTimes);
        PrefsManager.getInstance().putLongPref("key_rate_pre_show_time", System.currentTimeMillis());
    }

    /**
     * Static and holding the dialog only through a WeakReference, so the handler itself adds no
     * strong reference to the dialog.
     */
    private static class RateHandler extends Handler {

        private WeakReference<RateDialog> dialogRef;

        public RateHandler(RateDialog dialog) {

            super();
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1: {

                }break;
                case 2: {

                }break;
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_guide;
    }

    @Override
    public void onClick(View v) {

        if (rated)
            return;
        rated = true;

        // Stars 1 to 3 go to feedback and 4 to 5 go to the store. For example, tapping star 4
        // fills four stars and schedules openStore.
        switch (v.getId()) {
            case R.id.rate_confirm_start1: {
                updateStars(1);
                showFeedbackDialog();
            } break;
            case R.id.rate_confirm_start2: {
                updateStars(2);
                showFeedbackDialog();
            } break;
            case R.id.rate_confirm_start3: {
                updateStars(3);
                showFeedbackDialog();
            } break;
            case R.id.rate_confirm_start4: {
                updateStars(4);
                openStore();
            } break;
            case R.id.rate_confirm_start5: {
                updateStars(5);
                openStore();
            } break;
            default:break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        // Back ends the flow: notify the caller, dismiss, and return false without calling super,
        // so the base back handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            // A star's delayed step must not run after back has ended the flow.
            handler.removeCallbacksAndMessages(null);
            if(finishCallback != null) {
                finishCallback.finish();
            }

            dismiss();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
