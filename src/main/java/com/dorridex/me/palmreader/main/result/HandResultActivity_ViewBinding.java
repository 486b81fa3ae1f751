/*
 * Connects HandResultActivity's annotated fields and click methods to views under a given root
 * view, and undoes that on unbind. The constructor finds each required view by id, casts it and
 * stores it in the target. For the two clickable views it also keeps its own reference and
 * installs a debouncing listener that calls subsUpdate or updateClose. unbind clears the target's
 * fields, removes both listeners and drops its references, and a second call throws.
 */
package com.dorridex.me.palmreader.main.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.widget.CusTitlePb;
import com.dorridex.me.palmreader.widget.RippleRelativeLayout;
import com.dorridex.me.palmreader.widget.TitleBar;

public class HandResultActivity_ViewBinding implements Unbinder {
  private HandResultActivity target;

  private View subsUpdateView;
  private View updateCloseView;

  @UiThread
  public HandResultActivity_ViewBinding(HandResultActivity target) {
    // The one-argument form binds against the activity window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandResultActivity_ViewBinding(final HandResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mHeartBar = Utils.findRequiredViewAsType(source, R.id.heart_pb, "field 'mHeartBar'", CusTitlePb.class);
    target.mHeadBar = Utils.findRequiredViewAsType(source, R.id.head_pb, "field 'mHeadBar'", CusTitlePb.class);
    target.mLifeBar = Utils.findRequiredViewAsType(source, R.id.life_pb, "field 'mLifeBar'", CusTitlePb.class);
    target.mSubsBg = Utils.findRequiredViewAsType(source, R.id.subs_bg, "field 'mSubsBg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sub_update, "field 'mSubUpdateBtn' and method 'subsUpdate'");
    target.mSubUpdateBtn = Utils.castView(view, R.id.btn_sub_update, "field 'mSubUpdateBtn'", Button.class);
    // Kept so unbind can detach the listener after the target's field has been cleared.
    subsUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subsUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_update_close, "field 'mSubsUpdateClose' and method 'updateClose'");
    target.mSubsUpdateClose = Utils.castView(view, R.id.subs_update_close, "field 'mSubsUpdateClose'", RippleRelativeLayout.class);
    updateCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateClose();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    HandResultActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mHeartBar = null;
    target.mHeadBar = null;
    target.mLifeBar = null;
    target.mSubsBg = null;
    target.mSubUpdateBtn = null;
    target.mSubsUpdateClose = null;

    subsUpdateView.setOnClickListener(null);
    subsUpdateView = null;
    updateCloseView.setOnClickListener(null);
    updateCloseView = null;
  }
}
