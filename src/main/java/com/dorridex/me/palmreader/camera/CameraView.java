/*
 * Owns one legacy Camera at a time, held in camera (null when closed) and cameraId, and shows its
 * preview in a TextureView that fills this layout. start and onSurfaceTextureAvailable each start
 * the preview only when the other half is ready. Losing the surface closes the camera, so the
 * owner must call start again after that. setFacing switches cameras by closing one and reopening
 * the other.
 */
package com.dorridex.me.palmreader.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Camera preview: a TextureView over android.hardware.Camera. The preview starts once both the
 * camera is open and the TextureView's SurfaceTexture is available, whichever comes last.
 */
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final TextureView textureView;
    private final PreviewImpl previewImpl;
    private Camera camera;
    /**
     * -1 until start finds a camera; displayOrientation reads this id.
     */
    private int cameraId = -1;
    /**
     * The facing requested; start uses it, and it defaults to the back camera.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code and stretched with MATCH_PARENT, so the preview fills this layout whatever
        // its aspect ratio.
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewImpl = new PreviewImpl(textureView);
    }

    /**
     * Opens the camera of the current facing. Does nothing when it is already open or no camera
     * has that facing; stays closed when the camera can't be opened (for example, it is in use).
     */
    public void start() {
        if (camera != null) {
            return;
        }
        cameraId = findCameraId(facing);
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e("CameraView", "open camera " + cameraId + " failed", e);
            // Leaving camera null keeps isCameraOpened false and lets a later start try again.
            camera = null;
            return;
        }
        // If the surface is not ready yet, onSurfaceTextureAvailable starts the preview when it
        // arrives.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    public void stop() {
        if (camera != null) {
            // The preview stops before release, and the field is cleared because a released Camera
            // must not be used again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    /**
     * @param facing Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1); an open
     *               camera is reopened with the new facing.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        // Stored even while the camera is closed, so the next start uses it.
        this.facing = facing;
        if (isCameraOpened()) {
            // If no camera has the new facing, start returns early and the view stays closed.
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public PreviewImpl getPreviewImpl() {
        return previewImpl;
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera with the requested facing, in the platform's index order.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private void startPreview(SurfaceTexture texture) {
        try {
            // Any failure in these three calls is logged and leaves the camera open without a
            // preview.
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraView", "start preview failed", e);
        }
    }

    /**
     * Rotation that shows the sensor image upright on the current display; the front camera's
     * image is mirrored, so its rotation is taken the other way.
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        // ROTATION_0 has no case and keeps degrees at 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 on a display at 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0; the outer modulo turns 360 back into 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back sensor at 90 on a display at 270 gives (90-270+360)%360 = 180; adding
        // 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A null camera means the surface arrived first; start will use it once the camera opens.
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stop();
        // Returning true lets TextureView release the SurfaceTexture itself; the camera is closed
        // first, so it stops drawing into the surface.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * The view the preview is drawn in: the TextureView, whose getBitmap grabs a frame.
     */
    public static class PreviewImpl {
        private final View view;

        PreviewImpl(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
