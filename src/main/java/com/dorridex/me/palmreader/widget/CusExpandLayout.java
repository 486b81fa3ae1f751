/*
 * A compound row that inflates its own layout holding an icon, a title and an ExpandableTextView
 * body. The expandIcon, expandTitle and expandContent XML attributes fill these views at
 * construction, and the public setters replace the values later.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;

public class CusExpandLayout extends ConstraintLayout {

    private ImageView icon;
    private TextView title;
    private ExpandableTextView content;

    public CusExpandLayout(Context context) {
        this(context, null);
    }

    public CusExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating into this view must happen before bindViews, since findViewById only finds the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.hand_result_expand_item,this);

        bindViews();

        // The icon resource, the title and the content are each applied only when set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.cusExpandLayout,defStyleAttr,0);

        if (typedArray.hasValue(R.styleable.cusExpandLayout_expandIcon)) {
            // The fallback 0 is never used, because this line only runs when hasValue is true.
            int resId = typedArray.getResourceId(R.styleable.cusExpandLayout_expandIcon,0);
            icon.setImageDrawable(getResources().getDrawable(resId));
        }

        if (typedArray.hasValue(R.styleable.cusExpandLayout_expandTitle)) {
            title.setText(typedArray.getString(R.styleable.cusExpandLayout_expandTitle));
        }

        if (typedArray.hasValue(R.styleable.cusExpandLayout_expandContent)) {
            content.setText(typedArray.getString(R.styleable.cusExpandLayout_expandContent));
        }

        // The TypedArray is recycled only after the last attribute read.
        typedArray.recycle();

    }

    private void bindViews() {
        icon = findViewById(R.id.result_type_image);
        title = findViewById(R.id.result_type_title);
        content = findViewById(R.id.expandTv);
    }

    /**
     * The body goes through ExpandableTextView.setText, which collapses it again and hides it when
     * the text is empty.
     */
    public void setTitleAndText(String strTitle, String strContent) {
        title.setText(strTitle);
        content.setText(strContent);
    }

    public void setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String text) {
        content.setText(text);
    }

    public void setTitle(String txt) {
        title.setText(txt);
    }
}
