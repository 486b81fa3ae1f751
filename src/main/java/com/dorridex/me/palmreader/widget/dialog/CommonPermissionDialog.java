/*
 * Permission-request dialog that stretches its root view to the screen width minus 40dp. It leaves
 * both button actions to the caller through two listener setters, which depend on the views that
 * initViews looks up.
 */
package com.dorridex.me.palmreader.widget.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.util.ScreenUtils;
import com.dorridex.me.palmreader.widget.ContentDialog;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;

/**
 * 用于权限申请
 */
public class CommonPermissionDialog extends ContentDialog {

    private TextView contentText;

    private RippleRelativeLayout cancelLayout;
    private RippleRelativeLayout retryLayout;

    private TextView retryText;
    private TextView cancelText;


    public CommonPermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        // The cast below requires the root's parent to be a FrameLayout. The width is in pixels:
        // if dpToPx gives 120 for 40dp, a 1080px-wide screen yields 1080 − 120 = 960px.
        ConstraintLayout layout = findViewById(R.id.dialog_all);

        int width =  ScreenUtils.getScreenWidth(context);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.width = width - ScreenUtils.dpToPx(context, 40.0f);

        contentText = findViewById(R.id.dialog_content);
        // The cancel and retry click targets are these whole layouts, not the text views inside
        // them, so a tap anywhere in the area fires the listener.
        cancelLayout = findViewById(R.id.dialog_cancel);
        retryLayout = findViewById(R.id.dialog_retry);
        retryText = findViewById(R.id.dialog_retry_text);
        cancelText = findViewById(R.id.dialog_cancel_text);
    }

    /**
     * Replaces any earlier listener on the retry area, and setCancelListener does the same for
     * cancel. Both must be called after initViews, which sets these fields.
     */
    public void setRetryListener(View.OnClickListener listener) {
        retryLayout.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_pemission;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelLayout.setOnClickListener(listener);
    }


}
