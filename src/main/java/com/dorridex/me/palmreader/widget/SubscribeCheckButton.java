/*
 * Builds its two TextViews in code and paints its rounded background from one GradientDrawable
 * that it owns. setChecked recolours that drawable and both texts together and records the state
 * for isPlanChecked. setLabels only changes text, so the current colours survive new labels.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Subscription plan button: a title over a content line. The checked plan is filled amber with
 * dark text, an unchecked one dark grey with white text.
 */
public class SubscribeCheckButton extends LinearLayout {

    private static final int CHECKED_COLOR = 0xFFFFC107;
    private static final int UNCHECKED_COLOR = 0xFF424242;

    private TextView titleView;
    private TextView contentView;
    /**
     * Each button has its own drawable, changed in place by setChecked, so buttons never share
     * colours.
     */
    private GradientDrawable background = new GradientDrawable();
    private boolean planChecked;

    public SubscribeCheckButton(Context context) {
        this(context, null);
    }

    public SubscribeCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // At density 2.0 this gives 16px of padding on every side and a 16px corner radius.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        background.setCornerRadius(padding);
        setBackground(background);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleView);
        addView(contentView);
        // Applies the unchecked colours before the first draw.
        setChecked(false);
    }

    public void setLabels(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * Does not uncheck other buttons; keeping a single plan checked is left to the caller.
     */
    public void setChecked(boolean checked) {
        planChecked = checked;
        background.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        int textColor = checked ? 0xFF212121 : Color.WHITE;
        titleView.setTextColor(textColor);
        contentView.setTextColor(textColor);
    }

    public boolean isPlanChecked() {
        return planChecked;
    }
}
