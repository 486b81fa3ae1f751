/*
 * Looks up the activity's views by id, stores them in its fields, and routes clicks on five views
 * to activity methods. The constructor does all lookups at once, using the window's decor view as
 * the root when no other root is given. unbind then clears the same fields and listeners. Views
 * with listeners are also kept in this object's own fields, because unbind needs them after the
 * activity's fields are nulled, and the download and review views have no activity field at all.
 */
package com.dorridex.me.palmreader.main.result.futureResult;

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
import com.dorridex.me.palmreader.widget.MHorProgressBar;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;
import com.dorridex.me.palmreader.widget.TitleBar;

public class FutureResultActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private FutureResultActivity target;

  /**
   * Kept so unbind can remove each listener; the download and review views are referenced only
   * here.
   */
  private View subUpdateBtnView;
  private View shareBtnView;
  private View subsUpdateCloseView;
  private View downloadView;
  private View reviewView;

  @UiThread
  public FutureResultActivity_ViewBinding(FutureResultActivity target) {
    // Searching from the decor view means the content view must already be set, or the required
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FutureResultActivity_ViewBinding(final FutureResultActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is absent or the view is
    // not of the given class, so a layout mismatch surfaces at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", MHorProgressBar.class);
    target.mFutureFirImg = Utils.findRequiredViewAsType(source, R.id.future_img, "field 'mFutureFirImg'", ImageView.class);
    target.mFutureSecImg = Utils.findRequiredViewAsType(source, R.id.future_img_sec, "field 'mFutureSecImg'", ImageView.class);
    target.mText30 = Utils.findRequiredViewAsType(source, R.id.text_30, "field 'mText30'", TextView.class);
    target.mText45 = Utils.findRequiredViewAsType(source, R.id.text_45, "field 'mText45'", TextView.class);
    target.mText60 = Utils.findRequiredViewAsType(source, R.id.text_60, "field 'mText60'", TextView.class);
    target.mSubsBg = Utils.findRequiredViewAsType(source, R.id.subs_bg, "field 'mSubsBg'", RelativeLayout.class);
    // Lookup and cast are split here because the same view also receives a click listener; the
    // description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.btn_sub_update, "field 'mSubUpdateBtn' and method 'subsUpdate'");
    target.mSubUpdateBtn = Utils.castView(view, R.id.btn_sub_update, "field 'mSubUpdateBtn'", Button.class);
    subUpdateBtnView = view;
    // The debouncing listener drops repeat taps that arrive before the first one is handled, so
    // one double tap runs the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.subsUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'mShareBtn' and method 'share'");
    target.mShareBtn = Utils.castView(view, R.id.share, "field 'mShareBtn'", Button.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_update_close, "field 'mSubsUpdateClose' and method 'updateClose'");
    target.mSubsUpdateClose = Utils.castView(view, R.id.subs_update_close, "field 'mSubsUpdateClose'", RippleRelativeLayout.class);
    subsUpdateCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateClose();
      }
    });
    // This view gets only a click handler; no activity field refers to it.
    view = Utils.findRequiredView(source, R.id.download, "method 'saveImage'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.review, "method 'review'");
    reviewView = view;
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
    FutureResultActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of working on views already set
    // to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPb = null;
    target.mFutureFirImg = null;
    target.mFutureSecImg = null;
    target.mText30 = null;
    target.mText45 = null;
    target.mText60 = null;
    target.mSubsBg = null;
    target.mSubUpdateBtn = null;
    target.mShareBtn = null;
    target.mSubsUpdateClose = null;

    // Removing the listeners drops the anonymous classes' reference to the activity, which they
    // hold through target.
    subUpdateBtnView.setOnClickListener(null);
    subUpdateBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    subsUpdateCloseView.setOnClickListener(null);
    subsUpdateCloseView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    reviewView.setOnClickListener(null);
    reviewView = null;
  }
}
