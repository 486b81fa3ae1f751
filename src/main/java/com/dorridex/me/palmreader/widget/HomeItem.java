/*
 * Compound view that inflates home_item_layout into itself, finds its title, detail, background,
 * icon and animation children, and applies the optional title, detail, background and icon
 * attributes from XML. setAnni shows an asset image in the animation view with GIF decoding
 * enabled.
 */
package com.dorridex.me.palmreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorridex.me.palmreader.R;

import me.panpf.sketch.SketchImageView;

public class HomeItem extends ConstraintLayout {

    TextView titleView;

    TextView detailView;

    ImageView backgroundView;

    ImageView iconView;

    SketchImageView gifView;

    public HomeItem(Context context) {
        this(context, null);
    }

    public HomeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated children to this layout, which initViews
        // needs before it can find them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.home_item_layout, this);

        initViews();

        // The TypedArray is recycled at the end of the constructor once every attribute is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeItem,
                defStyleAttr, 0);

        // Attributes left unset keep the layout's own values.
        if (typedArray.hasValue(R.styleable.HomeItem_homeTitle)) {
            titleView.setText(typedArray.getString(R.styleable.HomeItem_homeTitle));
        }

        if (typedArray.hasValue(R.styleable.HomeItem_homeDetail)) {
            detailView.setText(typedArray.getString(R.styleable.HomeItem_homeDetail));
        }

        if (typedArray.hasValue(R.styleable.HomeItem_homeBackground)) {
            backgroundView.setImageDrawable(typedArray.getDrawable(R.styleable.HomeItem_homeBackground));
        }

        if (typedArray.hasValue(R.styleable.HomeItem_homeIcon)) {
            iconView.setImageDrawable(typedArray.getDrawable(R.styleable.HomeItem_homeIcon));
        }
        typedArray.recycle();
    }

    private void initViews() {
        titleView = findViewById(R.id.text);
        detailView = findViewById(R.id.text_detail);
        backgroundView = findViewById(R.id.img_bg);
        iconView = findViewById(R.id.img_icon);
        gifView = findViewById(R.id.gif_view);
    }

    /**
     * GIF decoding is switched on in the view's options before displaying, so this asset loads as
     * an animation. It relies on the view lookup done in the constructor.
     */
    public void setAnni(String assetName){
        gifView.getOptions().setDecodeGifImage(true);
        gifView.displayAssetImage(assetName);
    }
}
