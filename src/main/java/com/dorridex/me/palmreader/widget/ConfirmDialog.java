/*
 * Confirmation dialog on the dialog_common layout. The base constructor inflates the layout and
 * calls initViews, which sets dialog_all to the screen width less 40 dp and caches the content,
 * cancel and retry views. Callers then attach click handlers and text through the setters.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.util.ScreenUtils;

/**
 * The view fields have no initializers, so the values that initViews assigns inside the base
 * constructor survive; adding "= null" would clear them after super returns.
 */
public class ConfirmDialog extends ContentDialog {
    private TextView contentText;
    private RippleRelativeLayout cancelLayout;
    private TextView cancelText;
    private RippleRelativeLayout retryLayout;
    private TextView retryText;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        ConstraintLayout dialogAll = findViewById(R.id.dialog_all);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The cast requires dialog_all's parent to be a FrameLayout, otherwise it throws
        // ClassCastException; the params are changed in place before the first layout pass reads
        // them.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogAll.getLayoutParams();
        layoutParams.width = screenWidth - ScreenUtils.dpToPx(context,40.0F);
        contentText = findViewById(R.id.dialog_content);
        cancelLayout = findViewById(R.id.dialog_cancel);
        retryLayout = findViewById(R.id.dialog_retry);
        retryText = findViewById(R.id.dialog_retry_text);
        cancelText = findViewById(R.id.dialog_cancel_text);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    public void setRetryClickListener(View.OnClickListener listener){
        retryLayout.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener){
        cancelLayout.setOnClickListener(listener);
    }

    /**
     * Null or empty content is ignored, leaving the text from the layout or an earlier call.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)){
            return;
        }
        contentText.setText(content);
    }
}
