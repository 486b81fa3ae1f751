/*
 * Binds the activity's views by id and wires the shutter click, following ButterKnife's Unbinder
 * contract. The constructor fills the target's fields and throws if a required view is missing or
 * has the wrong type. unbind clears those fields again and fails when it is called a second time.
 */
package com.dorridex.me.palmreader.main.recognize.handRecognize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorridex.me.palmreader.R;
import com.dorridex.me.palmreader.camera.CameraView;
import com.dorridex.me.palmreader.widget.HandRecognizeMark;
import com.dorridex.me.palmreader.widget.TitleBar;

public class HandRecognizeActivity_ViewBinding implements Unbinder {
  private HandRecognizeActivity target;

  /**
   * Kept so unbind can detach the click listener from the shutter view.
   */
  private View takePhotoView;

  @UiThread
  public HandRecognizeActivity_ViewBinding(final HandRecognizeActivity target, View source) {
    this.target = target;

    View view;
    target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", CameraView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.camera_take_photo, "field 'mCameraTakePhoto' and method 'clickTakePic'");
    target.mCameraTakePhoto = Utils.castView(view, R.id.camera_take_photo, "field 'mCameraTakePhoto'", ImageView.class);
    takePhotoView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap triggers a single
    // capture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTakePic();
      }
    });
    target.mTakePicTips = Utils.findRequiredViewAsType(source, R.id.take_photo_tips, "field 'mTakePicTips'", TextView.class);
    target.mHandView = Utils.findRequiredViewAsType(source, R.id.hand_view, "field 'mHandView'", HandRecognizeMark.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandRecognizeActivity target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPreview = null;
    target.mTitleBar = null;
    target.mCameraTakePhoto = null;
    target.mTakePicTips = null;
    target.mHandView = null;

    // Detaching the listener drops its reference to the activity through the captured target.
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
