/*
 * Wires a ForeignResultActivity to its layout. The constructor looks up each required view under a
 * root view and stores it in the activity's fields. It also attaches debounced click listeners
 * that call the activity's handler methods. The binding keeps its own references to the clickable
 * views so that unbind can later detach their listeners and null every field it set. unbind may
 * run only once per binding, after construction; a second call throws.
 */
package com.dorridex.me.palmreader.main.result.foreignResult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.widget.CustomRecyclerView;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;
import com.dorridex.me.palmreader.widget.TitleBar;

public class ForeignResultActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that null is how a later unbind call knows
     * the binding was already cleared.
     */
    private ForeignResultActivity target;
    /**
     * The clickable views are kept here only so unbind can remove their listeners; download and
     * review have no activity field, so these are their only references.
     */
    private View viewSubUpdate;
    private View viewShare;
    private View viewSubsUpdateClose;
    private View viewDownload;
    private View viewReview;

    @UiThread
    public ForeignResultActivity_ViewBinding(ForeignResultActivity activity) {
        // Uses the window's decor view as the search root, so any view in the activity's whole
        // window hierarchy can be found.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ForeignResultActivity_ViewBinding(final ForeignResultActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent under source or the view has another type; the
        // quoted text names the field in that error message.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", CustomRecyclerView.class);
        target.mForeignImage = Utils.findRequiredViewAsType(source, R.id.foreign_img, "field 'mForeignImage'", ImageView.class);
        target.mForeignRawImage = Utils.findRequiredViewAsType(source, R.id.foreign_img_raw, "field 'mForeignRawImage'", ImageView.class);
        target.mForeignImageChange = Utils.findRequiredViewAsType(source, R.id.foreign_image_change, "field 'mForeignImageChange'", ImageView.class);
        target.mSubsBg = Utils.findRequiredViewAsType(source, R.id.subs_bg, "field 'mSubsBg'", RelativeLayout.class);
        // Found once as a plain View and then cast for the field, so the same instance serves both
        // the field and the click listener.
        View view = Utils.findRequiredView(source, R.id.btn_sub_update, "field 'mSubUpdateBtn' and method 'subsUpdate'");
        target.mSubUpdateBtn = Utils.castView(view, R.id.btn_sub_update, "field 'mSubUpdateBtn'", Button.class);
        this.viewSubUpdate = view;
        // The debouncing listener drops further clicks on any debounced view until a posted
        // re-enable runs, so a fast double tap calls subsUpdate only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.subsUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "field 'mShareBtn' and method 'share'");
        target.mShareBtn = Utils.castView(view, R.id.share, "field 'mShareBtn'", Button.class);
        this.viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
        view = Utils.findRequiredView(source, R.id.subs_update_close, "field 'mSubsUpdateClose' and method 'updateClose'");
        target.mSubsUpdateClose = Utils.castView(view, R.id.subs_update_close, "field 'mSubsUpdateClose'", RippleRelativeLayout.class);
        this.viewSubsUpdateClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateClose();
            }
        });
        target.mTvBornCountry = Utils.findRequiredViewAsType(source, R.id.tv_born_country, "field 'mTvBornCountry'", TextView.class);
        // Bound only for its click; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.download, "method 'saveImage'");
        this.viewDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveImage();
            }
        });
        view = Utils.findRequiredView(source, R.id.review, "method 'review'");
        this.viewReview = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.review();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the instance field can be cleared first; a null field means unbind
        // already ran.
        ForeignResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleBar = null;
        target.recycler_view = null;
        target.mForeignImage = null;
        target.mForeignRawImage = null;
        target.mForeignImageChange = null;
        target.mSubsBg = null;
        target.mSubUpdateBtn = null;
        target.mShareBtn = null;
        target.mSubsUpdateClose = null;
        target.mTvBornCountry = null;
        // Listeners are removed before the references are dropped, so the views no longer hold the
        // anonymous listeners that capture the activity.
        this.viewSubUpdate.setOnClickListener(null);
        this.viewSubUpdate = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewSubsUpdateClose.setOnClickListener(null);
        this.viewSubsUpdateClose = null;
        this.viewDownload.setOnClickListener(null);
        this.viewDownload = null;
        this.viewReview.setOnClickListener(null);
        this.viewReview = null;
    }
}
