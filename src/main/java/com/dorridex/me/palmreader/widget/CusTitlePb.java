/*
 * A titled progress row that inflates its own layout holding a CustomizeProgressbar, a title and a
 * count label. XML attributes set the title, the count, the bar's two-colour gradient and the
 * count's colour. setTitleAndProgress later updates the same three views in code.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;

public class CusTitlePb extends RelativeLayout {

    private CustomizeProgressbar progressBar;
    private TextView titleView;
    private TextView progressText;

    public CusTitlePb(Context context) {
        this(context,null);
    }

    public CusTitlePb(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusTitlePb(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation comes first so that bindViews can find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.hand_result_line_item, this);

        bindViews();

        // Reads the title, the count, the gradient's start and end colours, and the count's text colour.
        TypedArray typeArray = context.obtainStyledAttributes(attrs,R.styleable.cusTitlePb,defStyleAttr,0);

        if (typeArray.hasValue(R.styleable.cusTitlePb_pbTitle)) {
            titleView.setText(typeArray.getString(R.styleable.cusTitlePb_pbTitle));

        }

        if (typeArray.hasValue(R.styleable.cusTitlePb_pbCount)) {
            // A single value drives both the bar and its label: pbCount="7" gives
            // setCurrentCount(7) and the text "7".
            int graduations = typeArray.getInt(R.styleable.cusTitlePb_pbCount, 0);
            progressBar.setCurrentCount(graduations);
            progressText.setText(String.valueOf(graduations));
        }

        // The gradient is applied only when both colours are set; with just one of them the bar
        // keeps its own colours.
        if (typeArray.hasValue(R.styleable.cusTitlePb_pbStartColor) && typeArray.hasValue(R.styleable.cusTitlePb_pbEndColor)) {
            int startColor = typeArray.getColor(R.styleable.cusTitlePb_pbStartColor, getResources().getColor(R.color.colorWhite));
            int endColor = typeArray.getColor(R.styleable.cusTitlePb_pbEndColor, getResources().getColor(R.color.colorWhite));
            progressBar.setGradientColors(new int[]{startColor, endColor});
        }

        if (typeArray.hasValue(R.styleable.cusTitlePb_pbCountColor)) {
            int typeTxtClr = typeArray.getColor(R.styleable.cusTitlePb_pbCountColor,getResources().getColor(R.color.colorWhite));
            progressText.setTextColor(typeTxtClr);
        }

        typeArray.recycle();

    }

    private  void bindViews() {
        progressBar = findViewById(R.id.cus_pb);
        titleView = findViewById(R.id.cus_title);
        progressText = findViewById(R.id.cus_progress);
    }

    /**
     * Matches the pbCount path: the same number goes to the bar and, as a string, to the label.
     */
    public void setTitleAndProgress(String title,int progress) {
        progressBar.setCurrentCount(progress);
        titleView.setText(title);
        progressText.setText(String.valueOf(progress));

    }
}
