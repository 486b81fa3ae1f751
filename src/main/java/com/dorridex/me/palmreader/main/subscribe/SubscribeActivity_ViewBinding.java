/*
 * Binds the views of the subscribe layout into the fields of SubscribeActivity and routes taps on
 * five of them to its handler methods. The constructor runs once with the layout's root view. It
 * fills the target's fields and keeps each clickable view so that unbind can later detach its
 * listener. unbind then clears the target's fields and those listeners. The binding can be cleared
 * only once, because the target reference doubles as the "still bound" flag.
 */
package com.dorridex.me.palmreader.main.subscribe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.widget.SubscribeCheckButton;
import com.dorridex.me.palmreader.widget.SubscribeVideoView;

public class SubscribeActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. unbind reads it as its guard, so null means the
   * bindings are already cleared.
   */
  private SubscribeActivity target;

  /**
   * Only views that get a click listener are kept in fields like this one. The title, rule text
   * and video views are bound without a listener, so unbind has nothing to detach from them and
   * they are not stored.
   */
  private View viewSubBtnMonth;

  private View viewSubBtnYear;

  private View viewBtnGo;

  private View viewIvSubscribeClose;

  private View viewTvSubscribed;

  @UiThread
  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source view or the view is not of the requested class.
    // The quoted description is what appears in that error.
    target.mVedioView = Utils.findRequiredViewAsType(source, R.id.vedio_view, "field 'mVedioView'", SubscribeVideoView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The view is looked up once as a plain View, then cast for the field. The same instance is
    // also stored and given the listener, so field, listener and unbind all refer to one view.
    view = Utils.findRequiredView(source, R.id.sub_btn_month, "field 'mSubBtnMonth' and method 'monthBtnClick'");
    target.mSubBtnMonth = Utils.castView(view, R.id.sub_btn_month, "field 'mSubBtnMonth'", SubscribeCheckButton.class);
    viewSubBtnMonth = view;
    // Butter Knife's DebouncingOnClickListener drops rapid repeat clicks before they reach
    // doClick, so the target's handler is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.monthBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sub_btn_year, "field 'mSubBtnYear' and method 'yearBtnClick'");
    target.mSubBtnYear = Utils.castView(view, R.id.sub_btn_year, "field 'mSubBtnYear'", SubscribeCheckButton.class);
    viewSubBtnYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yearBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go, "field 'mBtnGo' and method 'goBtnClick'");
    target.mBtnGo = Utils.castView(view, R.id.btn_go, "field 'mBtnGo'", RelativeLayout.class);
    viewBtnGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subscribed, "field 'mTvSubscribe' and method 'checkSubccribed'");
    target.mTvSubscribe = Utils.castView(view, R.id.tv_subscribed, "field 'mTvSubscribe'", TextView.class);
    viewTvSubscribed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSubccribed();
      }
    });
    target.mSubRule = Utils.findRequiredViewAsType(source, R.id.sub_rule, "field 'mSubRule'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_subscribe_close, "field 'mSubClose' and method 'closeClick'");
    target.mSubClose = Utils.castView(view, R.id.iv_subscribe_close, "field 'mSubClose'", ImageView.class);
    viewIvSubscribeClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeActivity target = this.target;
    // A second unbind call fails loudly here instead of dereferencing the already nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any field work, so even if a later step throws, the binding
    // counts as cleared.
    this.target = null;

    // Nulling the activity's fields drops its references to the views after unbind. Code that
    // touches these fields afterwards sees null.
    target.mVedioView = null;
    target.mTvTitle = null;
    target.mSubBtnMonth = null;
    target.mSubBtnYear = null;
    target.mBtnGo = null;
    target.mTvSubscribe = null;
    target.mSubRule = null;
    target.mSubClose = null;

    // Each listener is removed so the view no longer holds the anonymous listener, which captures
    // the activity. Each stored view is then released in turn.
    viewSubBtnMonth.setOnClickListener(null);
    viewSubBtnMonth = null;
    viewSubBtnYear.setOnClickListener(null);
    viewSubBtnYear = null;
    viewBtnGo.setOnClickListener(null);
    viewBtnGo = null;
    viewTvSubscribed.setOnClickListener(null);
    viewTvSubscribed = null;
    viewIvSubscribeClose.setOnClickListener(null);
    viewIvSubscribeClose = null;
  }
}
