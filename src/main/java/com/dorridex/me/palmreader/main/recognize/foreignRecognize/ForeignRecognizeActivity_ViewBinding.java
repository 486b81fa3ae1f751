/*
 * Binds the activity's views and click handlers from a layout root. Each required view is looked
 * up by id and cast to its field type, and three of them get debouncing listeners that call
 * clickTakePic, albumClick and reserveClick. unbind reverses this by nulling the activity's fields
 * and detaching the listeners, and it may run only once per binding.
 */
package com.dorridex.me.palmreader.main.recognize.foreignRecognize;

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
import com.dorridex.me.palmreader.widget.FutureRecognizeMark;
import com.dorridex.me.palmreader.widget.TitleBar;
import uk.co.senab.photoview.PhotoView;

public class ForeignRecognizeActivity_ViewBinding implements Unbinder {
  private ForeignRecognizeActivity target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * activity's fields are cleared.
   */
  private View viewTakePhoto;

  private View viewAlbum;

  private View viewReserve;

  @UiThread
  public ForeignRecognizeActivity_ViewBinding(final ForeignRecognizeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // description string names the field in that error.
    target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", CameraView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.camera_take_photo, "field 'mCameraTakePhoto' and method 'clickTakePic'");
    target.mCameraTakePhoto = Utils.castView(view, R.id.camera_take_photo, "field 'mCameraTakePhoto'", ImageView.class);
    viewTakePhoto = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // cannot trigger two captures.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTakePic();
      }
    });
    target.mTakePicTips = Utils.findRequiredViewAsType(source, R.id.take_photo_tips, "field 'mTakePicTips'", TextView.class);
    target.mFutureView = Utils.findRequiredViewAsType(source, R.id.future_view, "field 'mFutureView'", FutureRecognizeMark.class);
    view = Utils.findRequiredView(source, R.id.camera_album, "field 'mCameraAlbum' and method 'albumClick'");
    target.mCameraAlbum = Utils.castView(view, R.id.camera_album, "field 'mCameraAlbum'", ImageView.class);
    viewAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.albumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_reserve, "field 'mCameraReserve' and method 'reserveClick'");
    target.mCameraReserve = Utils.castView(view, R.id.camera_reserve, "field 'mCameraReserve'", ImageView.class);
    viewReserve = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reserveClick();
      }
    });
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.future_crop_img, "field 'mPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForeignRecognizeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraPreview = null;
    target.mTitleBar = null;
    target.mCameraTakePhoto = null;
    target.mTakePicTips = null;
    target.mFutureView = null;
    target.mCameraAlbum = null;
    target.mCameraReserve = null;
    target.mPhotoView = null;

    // Removing the listeners stops the views from holding references back to the activity after
    // unbinding.
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
    viewReserve.setOnClickListener(null);
    viewReserve = null;
  }
}
