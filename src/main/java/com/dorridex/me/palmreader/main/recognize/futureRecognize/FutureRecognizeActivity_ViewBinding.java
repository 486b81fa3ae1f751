/*
 * Binds FutureRecognizeActivity's annotated fields to views in the layout, wires its three click
 * handlers, and undoes all of it in unbind. Each lookup is a required find, so a missing id or a
 * wrong view type throws an error that quotes the field description. The constructor keeps the
 * clickable views so that unbind can clear their listeners, and unbind works only once.
 */
package com.dorridex.me.palmreader.main.recognize.futureRecognize;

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

public class FutureRecognizeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which is how a second unbind call is detected.
     */
    private FutureRecognizeActivity target;

    private View takePhotoView;
    private View albumView;

    private View reserveView;


    @UiThread
    public FutureRecognizeActivity_ViewBinding(final FutureRecognizeActivity target, View source) {
        this.target = target;



        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class; the string names the field in that error.
        target.mCameraPreview = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mCameraPreview'", CameraView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
        // A view that is both a field and a click target is found once, cast, and kept in a member
        // so that unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.camera_take_photo, "field 'mCameraTakePhoto' and method 'clickTakePic'");
        target.mCameraTakePhoto = Utils.castView(view, R.id.camera_take_photo, "field 'mCameraTakePhoto'", ImageView.class);
        takePhotoView = view;
        // DebouncingOnClickListener ignores clicks that come in rapid succession, so a quick
        // double tap runs clickTakePic only once.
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
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.albumClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_reserve, "field 'mCameraReserve' and method 'reserveClick'");
        target.mCameraReserve = Utils.castView(view, R.id.camera_reserve, "field 'mCameraReserve'", ImageView.class);
        reserveView = view;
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
        FutureRecognizeActivity target = this.target;
        // A second call throws IllegalStateException, because the first call already cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulls the activity's view fields, so activity code that runs after unbind, such as
        // onDestroy, has to check them for null.
        target.mCameraPreview = null;
        target.mTitleBar = null;
        target.mCameraTakePhoto = null;
        target.mTakePicTips = null;
        target.mFutureView = null;
        target.mCameraAlbum = null;
        target.mCameraReserve = null;
        target.mPhotoView = null;


        // Clearing the listeners removes the views' references to the activity held through the
        // anonymous listeners.
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;

        albumView.setOnClickListener(null);
        albumView = null;
        reserveView.setOnClickListener(null);
        reserveView = null;
    }
}
