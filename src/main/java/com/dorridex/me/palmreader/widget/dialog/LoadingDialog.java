/*
 * Non-cancellable spinner that rotates one image a full turn every 500ms, linearly and without
 * end. Neither outside touches nor back close it. The animator is built and started in initViews,
 * restarted in onStart and cancelled in onStop, so it spins while the dialog is on screen.
 */
package com.dorridex.me.palmreader.widget.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.widget.ContentDialog;

public class LoadingDialog extends ContentDialog {

    private ImageView mRotateView;
    private ObjectAnimator mRotateAnimator;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        setCanceledOnTouchOutside(false);
        mRotateView = findViewById(R.id.result_turn);

        // Going 0 to 360 degrees with linear timing and infinite repeat gives a steady spin, with
        // no easing pause where each loop joins the next.
        mRotateAnimator = ObjectAnimator.ofFloat(mRotateView, "rotation", new float[]{0.0f, 360.0f});
        mRotateAnimator.setDuration(500);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnimator.start();
    }

    /**
     * Spins again each time the dialog is shown after a dismiss.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mRotateAnimator.start();
    }

    /**
     * Stops the endless spin on dismiss, so it no longer holds the view and dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mRotateAnimator.cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.result_loading_dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back skips the base Dialog handling that would otherwise cancel the dialog, so only
            // code can dismiss it.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
