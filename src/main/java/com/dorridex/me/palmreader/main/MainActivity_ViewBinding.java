/*
 * Wires MainActivity's layout to its fields and click methods. The constructor looks up five
 * required views under the source view, casts the foreign item into target.homeItem, and gives
 * each view a debouncing listener that calls the matching activity method. It keeps the found
 * views so that unbind can detach those listeners and drop every reference to the activity and its
 * views.
 */
package com.dorridex.me.palmreader.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.widget.HomeItem;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View foreignView;
  private View handView;
  private View futureView;
  private View appNameView;
  private View settingView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, so a layout missing any
    // of these ids fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.item_foreign, "field 'homeItem' and method 'clickForeign'");
    // castView also checks that the view is a HomeItem before it is stored in the field.
    target.homeItem = Utils.castView(view, R.id.item_foreign, "field 'homeItem'", HomeItem.class);
    foreignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForeign();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_hand, "method 'clickHand'");
    handView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_future, "method 'clickFuture'");
    futureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFuture();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_name, "method 'name'");
    appNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.name();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'setting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // On a second unbind the target is already null, so it throws instead of repeating the
    // teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeItem = null;

    foreignView.setOnClickListener(null);
    foreignView = null;
    handView.setOnClickListener(null);
    handView = null;
    futureView.setOnClickListener(null);
    futureView = null;
    appNameView.setOnClickListener(null);
    appNameView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
