/*
 * A vertical layout with body text and a toggle label that animates the body open when tapped.
 * setText sets needsMeasure. The next onMeasure then measures the full text height and, if it runs
 * past maxLines, clamps the text and shows the toggle while recording collapsedHeight,
 * toggleHeight and, through a posted runnable, heightOffset. onClick builds an ExpandAnimation
 * from these values that drives the layout height and the body's maximum height. Once a tap has
 * hidden the toggle, later taps return early until setText and a new measurement show it again.
 */
package com.dorridex.me.palmreader.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.app.MyApp;
import com.dorridex.me.palmreader.util.ScreenUtils;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener{
    private static final int defaultPadding = ScreenUtils.dpToPx(MyApp.getInstance(),12.0F);

    private int maxLines;
    private int animDuration;
    protected TextView contentView;
    protected TextView toggleView;
    private String expandLabel;
    private boolean needsMeasure;
    private boolean collapsed = true;
    private int collapsedHeight;
    private int fullHeight;
    private ExpandStateListener stateListener;
    private int contentColor;
    private boolean animating;
    private float lineSpacing;
    private int toggleHeight;
    private SparseBooleanArray collapsedStates;
    private int position;
    /**
     * The extra height the layout has beyond the body, that is the toggle and its margin. The
     * animation subtracts it to find the body's maximum height.
     */
    private int heightOffset;
    /**
     * Posted from onMeasure so that it reads the heights after layout has assigned them, not
     * before.
     */
    private Runnable offsetUpdater = new Runnable() {

        @Override
        public void run() {
            heightOffset = getHeight() - contentView.getHeight();
        }
    };
    private int minLines;
    private int toggleColor;

    // 从构造器接收的属性，不支持动态设置

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public static interface ExpandStateListener {
        public void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * getLineTop(lineCount) is the bottom of the last line, so the total is the height of all
     * lines plus the compound padding. For example, 10 lines of 40 px with 8 px padding top and
     * bottom give 416. It needs a built text layout, so it is called only after measuring.
     */
    private static int measureTextHeight(@NonNull TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + (textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    /**
     * The toggle shows the expand label only while collapsed and is hidden otherwise. Its layout
     * params are replaced with wrap-content, start gravity and a 5 dp top margin.
     */
    private void bindViews() {
        contentView = findViewById(R.id.expandable_text);
        contentView.setTextColor(contentColor);
        contentView.setOnClickListener(this);

        toggleView = findViewById(R.id.expand_collapse);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START;
        layoutParams.topMargin = ScreenUtils.dpToPx(getContext(),5.0F);
        toggleView.setLayoutParams(layoutParams);

        if (collapsed) {
            toggleView.setText(expandLabel);
        } else {
            toggleView.setVisibility(GONE);
        }
        toggleView.setTextColor(toggleColor);

        toggleView.setOnClickListener(this);
    }

    /**
     * The colours and label read here are used by bindViews, which runs at the end, so a view
     * built in code has its children too. onFinishInflate binds them again when inflated from XML.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.expandabletextview, this, true);
        setOrientation(VERTICAL);
        // Starts hidden; setText makes the view visible only for non-empty text.
        setVisibility(GONE);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Defaults: 4 collapsed lines and a 300 ms animation. Line spacing defaults to 1.0 and the
        // minimum to 2 lines.
        maxLines = attributes.getInt(R.styleable.ExpandableTextView_etvMaxLines, 4);
        animDuration = attributes.getInt(R.styleable.ExpandableTextView_etvAnimDuration, 300);
        lineSpacing = attributes.getFloat(R.styleable.ExpandableTextView_etvLineSpacing, 1.0F);
        contentColor = attributes.getColor(R.styleable.ExpandableTextView_etvContentColor, getResources().getColor(R.color.cus_tv_content_color));
        minLines = attributes.getInt(R.styleable.ExpandableTextView_etvMinLines, 2);
        expandLabel = attributes.getString(R.styleable.ExpandableTextView_etvExpandLabel);
        toggleColor = attributes.getColor(R.styleable.ExpandableTextView_etvToggleColor, getResources().getColor(R.color.cus_tv_more_color));
        if (expandLabel == null){
            expandLabel = getContext().getString(R.string.expand_string);
        }
        attributes.recycle();
        bindViews();
    }

    @Nullable
    public CharSequence getText() {
        // Returns an empty string before the children are bound, instead of failing.
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing unless the toggle is showing, which onMeasure allows only for collapsed
        // text longer than maxLines.
        if (toggleView.getVisibility() != VISIBLE) {
            return;
        }

        collapsed = !collapsed;
        toggleView.setVisibility(GONE);

        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        // While animating is true, onInterceptTouchEvent takes all touches away from the children.
        animating = true;

        Animation animation;
        if (collapsed) {
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // The height grows by the text still hidden. For example, a layout of 200, a body of
            // 160 and a full text height of 400 give a target of 440.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullHeight - contentView.getHeight());
        }
        // Keeps the final frame in place until onAnimationEnd clears the animation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;

                if (stateListener != null) {
                    // The listener receives the new state, and true means expanded.
                    stateListener.onExpandStateChanged(contentView, !collapsed);
                }
                toggleView.setVisibility(GONE);
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full measuring pass runs only once after each setText, and only while the view is
        // visible; every other pass is a normal measure.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;
        toggleView.setVisibility(GONE);
        // Lifting the line limit lets the first pass lay out every line, so the real line count
        // and full height are known.
        contentView.setMaxLines(Integer.MAX_VALUE);

        // 先正常布局
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits in maxLines returns here with the toggle hidden, so no expansion is
        // offered.
        if (contentView.getLineCount() <= maxLines) {
            return;
        }

        // 测量view的高度便于动画
        fullHeight = measureTextHeight(contentView);

        if (collapsed) {
            contentView.setMaxLines(maxLines);
            toggleView.setVisibility(VISIBLE);
        }
        // A second pass is needed because the line limit and the toggle's visibility changed after
        // the first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            contentView.post(offsetUpdater);
            // collapsedHeight includes the visible toggle, and it is the target a later collapse
            // animation would use.
            collapsedHeight = getMeasuredHeight();
            toggleHeight = toggleView.getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(@Nullable ExpandStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        // Horizontal is refused with an exception, because the height maths assumes the toggle
        // sits below the body.
        if (orientation == LinearLayout.HORIZONTAL) {
            throw new
                    IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(@Nullable CharSequence text) {
        needsMeasure = true;
        // New text starts collapsed again, free of the height the last tap fixed.
        collapsed = true;
        // Removes the maximum height and fixed layout height left by a previous animation, so the
        // new text measures freely.
        contentView.setMaxHeight(Integer.MAX_VALUE);
        if (getLayoutParams() != null) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTypeface(@Nullable Typeface typeface) {
        contentView.setTypeface(typeface);
    }

    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View target;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the two heights: from 200 to 440 at time 0.5 gives 320.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // The body's maximum height is the frame height minus the space the toggle and margin
            // used when collapsed.
            contentView.setMaxHeight(newHeight - heightOffset);

            // toggleHeight is taken off because the toggle was hidden when the tap started.
            target.getLayoutParams().height = newHeight - toggleHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that each frame changes this view's size and
            // needs a new layout.
            return true;
        }
    }
}
