/*
 * Binds SettingActivity's four view fields and four click handlers to views found under the given
 * root. The constructor finds each required view and keeps the clickable ones so that unbind can
 * detach their listeners later. unbind clears target before anything else, so a second call throws
 * IllegalStateException; it then nulls each field and listener.
 */
package com.dorridex.me.palmreader.main.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.widget.TitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewFeedback;

  private View viewSubsTryFree;

  private View viewTerm;

  private View viewPrivacy;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mTopSpace = Utils.findRequiredView(source, R.id.top_space, "field 'mTopSpace'");
    target.mIvTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    // The free-trial row is both a field and a click target: it is found once, cast to
    // RelativeLayout for mSubsTryFree, and that same view gets the listener that calls subs.
    view = Utils.findRequiredView(source, R.id.subs_try_free, "field 'mSubsTryFree' and method 'subs'");
    target.mSubsTryFree = Utils.castView(view, R.id.subs_try_free, "field 'mSubsTryFree'", RelativeLayout.class);
    viewSubsTryFree = view;
    // A debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap usually starts one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.subs();
      }
    });
    // The three rows below are click targets only, so no cast is needed; each view is kept solely
    // for unbind.
    view = Utils.findRequiredView(source, R.id.rly_feedback, "method 'feedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_term, "method 'termOfUse'");
    viewTerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.termOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_privacy, "method 'privacy'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what lets the null check above catch a repeated unbind.
    this.target = null;

    target.mTitleBar = null;
    target.mTopSpace = null;
    target.mIvTop = null;
    target.mSubsTryFree = null;

    // Detaching the listeners drops their references to the activity, so nothing reached from
    // these views keeps it alive after unbind.
    viewSubsTryFree.setOnClickListener(null);
    viewSubsTryFree = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewTerm.setOnClickListener(null);
    viewTerm = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
  }
}
