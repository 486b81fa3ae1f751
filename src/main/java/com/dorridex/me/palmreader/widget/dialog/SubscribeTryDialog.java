/*
 * Persuasion dialog for a free subscription trial, with a fixed 320dp width. It logs
 * persuade_show, tagged with the caller's source, when initViews runs. Outside touches and every
 * key are blocked, so it closes only through the listeners the caller attaches with the two
 * setters. Those setters must be called after initViews, which finds the buttons.
 */
package com.dorridex.me.palmreader.widget.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.baseInfo.EventTracker;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.widget.ContentDialog;

public class SubscribeTryDialog extends ContentDialog {

    private ImageView closeButton;
    private Button freeTryButton;
    /**
     * Sent as the source with every event this dialog tracks.
     */
    private String trackSource;

    public SubscribeTryDialog(Context context, String trackSource) {
        super(context);
        this.trackSource = trackSource;
    }

    @Override
    protected void initViews() {

        setCanceledOnTouchOutside(false);
        ConstraintLayout layout = findViewById(R.id.dialog_all);
        int width =  ScreenUtils.getScreenWidth(context);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // A fixed width in pixels that ignores the screen width read above. The cast needs the
        // root's parent to be a FrameLayout.
        params.width = ScreenUtils.dpToPx(context, 320.0f);

        // Lookups are scoped to the root layout, so both buttons must sit inside dialog_all.
        closeButton = layout.findViewById(R.id.subs_try_close);
        freeTryButton = layout.findViewById(R.id.btn_subs_try_free);

        EventTracker.track("persuade_show", trackSource, null, null);
    }

    /**
     * Replaces any earlier listener on the close button, and setFreeTryListener does the same for
     * the free-try button.
     */
    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_subs_try_again;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截物理键，禁止返回
        return true;
    }

    public void setFreeTryListener(View.OnClickListener listener) {
        freeTryButton.setOnClickListener(listener);

        EventTracker.track("persuade_free_try_click", trackSource, null, null);
    }

}
