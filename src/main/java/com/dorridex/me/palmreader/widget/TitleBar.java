/*
 * Title bar view that reads its title, colors and icons from XML attributes in the constructor and
 * builds its children only in onFinishInflate, which the LayoutInflater calls after inflating it
 * from XML. The setters use those children, so the bar must come from a layout before any setter
 * is called; created in code, the setters would hit null views. A back tap goes to the registered
 * listener or finishes the host Activity.
 */
package com.dorridex.me.palmreader.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;

/**
 * 综合型Title栏
 */
public class TitleBar extends FrameLayout implements View.OnClickListener{

    private String title;
    private int titleColor;
    private String rightText;
    private int rightBackgroundRes;
    private int rightIconRes;
    private int backIconRes;


    private TextView titleView;
    private BackClickListener backListener;
    private ImageView backImage;
    private ViewGroup backLayout;
    private TextView rightButton;

    private Context context;

    public TitleBar(@NonNull Context context) {
        this(context,null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Unset attributes fall back to white text, the default back icon, and -1 for the right
     * background and icon.
     */
    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        // Values come from the tag and defStyleAttr, and the array is recycled once all of them
        // are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar,defStyleAttr,0);
        title = typedArray.getString(R.styleable.TitleBar_tbTitle);
        titleColor = typedArray.getColor(R.styleable.TitleBar_tbTitleColor, Color.parseColor("#ffffff"));
        backIconRes = typedArray.getResourceId(R.styleable.TitleBar_tbBackIcon,R.drawable.back_icon);
        rightText = typedArray.getString(R.styleable.TitleBar_tbRightText);
        rightBackgroundRes = typedArray.getResourceId(R.styleable.TitleBar_tbRightBackground, -1);
        rightIconRes = typedArray.getResourceId(R.styleable.TitleBar_tbRightIcon, -1);
        if (backIconRes == R.drawable.back_icon && getLayoutDirection() == LAYOUT_DIRECTION_RTL ){
            backIconRes = R.drawable.back_icon ;
        }
        typedArray.recycle();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the context must be an Activity or the cast throws
        // ClassCastException.
        switch (v.getId()){
            case R.id.back_layout:
                if (backListener != null){
                    backListener.onBackClick();
                }else {
                    ((Activity)context).finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating against this bar without attaching lets the layout root keep layout params
        // built from its XML attributes before addView adds it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this, false);
        addView(rootView);
        backLayout = rootView.findViewById(R.id.back_layout);
        backImage = rootView.findViewById(R.id.back_iamge);
        titleView = rootView.findViewById(R.id.title);
        rightButton = rootView.findViewById(R.id.right_btn);
        backLayout.setOnClickListener(this);
        titleView.setTextColor(titleColor);
        titleView.setText(title);
        backImage.setImageResource(backIconRes);
        rightButton.setText(rightText);
        // -1 marks an unset attribute, and then the background is cleared to null rather than kept
        // at the button's default.
        rightButton.setBackground(rightBackgroundRes != -1 ? getResources().getDrawable(rightBackgroundRes) : null);
        if (rightIconRes != -1){
            Drawable drawable = getResources().getDrawable(rightIconRes);
            // setCompoundDrawablesRelative draws with the drawable's current bounds, so they are
            // set to its intrinsic size first; the icon goes on the end side, the right in
            // left-to-right layouts.
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            rightButton.setCompoundDrawablesRelative(null,null,drawable,null);
        }
    }

    public void setBackImage(@DrawableRes int resId){
        backImage.setImageResource(resId);
    }

    public void setBackVisibility(int visibility){
        if (visibility != backLayout.getVisibility()){
            backLayout.setVisibility(visibility);
        }
    }
    /**
     * A null listener brings back the default of finishing the Activity.
     */
    public void setOnClickBackListener(BackClickListener listener){
        backListener = listener;
    }

    /**
     * Both title setters replace the text read from tbTitle.
     */
    public void setTitle(@StringRes int resId){
        titleView.setText(resId);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }


    public interface BackClickListener{
        void onBackClick();
    }
}
