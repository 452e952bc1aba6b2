/*
 * Shows a fullscreen camera preview, lets the user pinch to zoom, and turns the capture button and
 * zoom label to follow how the device is held. It then takes one JPEG, writes it to the app's
 * files directory on a background thread, posts its Uri as an ImageUri on the application event
 * bus, and leaves the screen. onCreateView shows a progress dialog whose onShow runs setupCamera.
 * onResume opens the camera and builds the preview and zoom detector, and onPause releases the
 * camera. The inner CameraPreview's surface callbacks set the display orientation and camera
 * parameters and resize the container. The fragment fields camera, ready, viewWidth/viewHeight and
 * displayRotation carry state between these steps.
 */
package no.elletor.led.ui.group;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.ImageUri;
import app.group.listeners.CameraZoomController;
import app.group.listeners.CancelDialogListener2;
import app.group.listeners.DismissProgressDialogTask;

import no.elletor.led.SGApplication;

/**
 * Fragment For recording new group icon media
 */
public class GroupIconMediaRecordFragment extends Fragment {

    /**
     * Holds the single CameraPreview; surfaceChanged resizes and centres it so it has the
     * preview's aspect ratio.
     */
    @BindView(R.id._container_container)
    public FrameLayout mContainer;
    /**
     * Made visible only while a pinch is in progress, and rotated together with the capture
     * button.
     */
    @BindView(R.id._camera_zoom_label)
    public TextView mTextZoomLevel;

    /**
     * When continuous is true, each picture callback starts another capture while burstCount is
     * above 0, decrementing it. When it reaches 0, the next callback resets it to 4 instead.
     */
    public boolean continuous = false;
    public int burstCount = 4;
    public CameraPreview preview;
    /**
     * Gate for capturePhoto. It is set once a preview is running (onResume, surfaceChanged,
     * picture callback) and cleared in onPause, while a picture is being taken, and when
     * surfaceChanged fails.
     */
    public boolean ready;
    public int cameraId;
    /**
     * Both are filled in surfaceChanged, only when the camera reports zoom support.
     */
    public int maxZoom;
    public List<Integer> zoomRatios;

    public ZoomGestureDetector zoomDetector;
    public Camera camera;
    public ProgressDialog progressDialog;
    /**
     * -1 means not yet measured; surfaceCreated records the container's measured size once, and
     * the later resizing in surfaceChanged does not change these values.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    /**
     * displayRotation is the screen rotation in degrees from surfaceCreated; jpegRotation is
     * recomputed by the orientation listener and handed to Parameters.setRotation.
     */
    public int displayRotation;
    public int jpegRotation;
    public OrientationEventListener orientationListener;
    @BindView(R.id._capture_button)
    public ImageButton btnCapture;
    /**
     * 1 to 4 are mapped to degrees by indexToDegrees; the starting value 0 falls to the default
     * and also means 0 degrees.
     */
    public int orientationIndex = 0;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag goes on the host activity's window, so it affects the whole activity, not just
        // this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_group_icon_mediator_record, container, false);

        ButterKnife.bind(this, view);

        // Walks the camera list and stops at the first back-facing camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        // The dialog cannot be dismissed by the user; it stays up until the task posted in
        // setupCamera runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Preparing camera...");
        // setupCamera is posted from onShow rather than called inline, so it runs after the dialog
        // has finished showing.
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //Initialise the camera after the dialog has been shown
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setupCamera(GroupIconMediaRecordFragment.this);
                    }
                });
            }
        });

        progressDialog.show();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A showing dialog is dismissed before the fragment goes to the background.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        orientationListener.disable();

        // ready is cleared first so capturePhoto returns early. Nulling camera makes the
        // orientation listener skip setParameters, and makes the next onResume open a fresh
        // instance.
        if (camera != null) {
            ready = false;
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        // The listener is built once and reused; each resume enables it again after onPause
        // disabled it.
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getActivity(),
                    SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // ORIENTATION_UNKNOWN is reported when the device lies flat, so the index and
                    // rotation keep their last values.
                    if (orientation == ORIENTATION_UNKNOWN) return;

                    int lastIndex = orientationIndex;

                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

                    // With the display in its natural rotation, readings in [225,315) give 4,
                    // [135,225) give 2, (45,135) give 3, and below 45 or from 315 up give 1. A
                    // reading of exactly 45 enters the outer branch but matches no inner band, so
                    // the index is unchanged.
                    if (wm.getDefaultDisplay().getRotation() == 0) {
                        if (orientation < 315 && orientation >= 45) {
                            if (orientation < 315 && orientation >= 225) {
                                if (orientationIndex != 4) {
                                    orientationIndex = 4;
                                }
                            } else if (orientation < 225 && orientation >= 135) {
                                if (orientationIndex != 2) {
                                    orientationIndex = 2;
                                }
                            } else if (orientation < 135 && orientation > 45) {
                                if (orientationIndex != 3) {
                                    orientationIndex = 3;
                                }
                            }
                        } else {
                            if (orientationIndex != 1) {
                                orientationIndex = 1;
                            }

                        }
                    } else {
                        // For any other display rotation the same bands map one step shifted:
                        // [225,315) gives 1, [135,225) gives 4, (45,135) gives 2, and the rest
                        // give 3.
                        if (orientation < 315 && orientation >= 45) {
                            if (orientation < 315 && orientation >= 225) {
                                if (orientationIndex != 1) {
                                    orientationIndex = 1;
                                }
                            } else if (orientation < 225 && orientation >= 135) {
                                if (orientationIndex != 4) {
                                    orientationIndex = 4;
                                }
                            } else if (orientation < 135 && orientation > 45) {
                                if (orientationIndex != 2) {
                                    orientationIndex = 2;
                                }
                            }
                        } else {
                            if (orientationIndex != 3) {
                                orientationIndex = 3;
                            }
                        }
                    }

                    // Rotates by the shortest signed difference. For example, with a button at 270
                    // and a new target of 0, the difference is -270, which wraps to +90, so the
                    // button turns a quarter turn instead of three.
                    if (lastIndex != orientationIndex) {
                        float newRotation = indexToDegrees(orientationIndex);
                        float diff = 0;
                        if (btnCapture != null) {
                            diff = newRotation - btnCapture.getRotation();
                            if (diff > 180.0f) diff -= 360.0f;
                            if (diff < -180.0f) diff += 360.0f;
                        }
                        if (btnCapture != null) {
                            btnCapture.animate()
                                    .rotationBy(diff)
                                    .setDuration(500)
                                    .start();
                        }
                        if (mTextZoomLevel != null) {
                            mTextZoomLevel.animate()
                                    .rotationBy(diff)
                                    .setDuration(500)
                                    .start();
                        }
                    }

                    if (orientationIndex == ORIENTATION_UNKNOWN) {
                        return;
                    }

                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, info);
                    // Integer division rounds to the nearest multiple of 90. For example, 100
                    // gives 145/90*90 = 90 and 350 gives 395/90*90 = 360. The 360 still works
                    // because both formulas below take % 360.
                    orientation = (orientation + 45) / 90 * 90;
                    // A front camera is mirrored, so the device angle is subtracted. For example,
                    // a sensor at 270 with the device at 90 gives 180; a back sensor at 90 with
                    // the device at 90 gives 180.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        jpegRotation = (info.orientation - orientation + 360) % 360;
                    } else {
                        jpegRotation = (info.orientation + orientation) % 360;
                    }

                    if (camera == null) {
                        return;
                    }

                    // A read-modify-write of the parameters runs on every sensor callback while a
                    // camera is open, so the next JPEG carries the current rotation.
                    Camera.Parameters params = camera.getParameters();
                    params.setRotation(jpegRotation);
                    camera.setParameters(params);
                }
            };
        }

        // Without a usable sensor the listener is never enabled, and jpegRotation keeps whatever
        // value it last had.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        // Camera.open throws when the camera is in use or unavailable. Then a non-cancelable alert
        // is shown whose Cancel button is handled by CancelDialogListener2, and camera stays null.
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();

            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            };

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage("Unable to connect to camera");
            dialogBuilder.setNegativeButton("Cancel", new CancelDialogListener2(this));
            dialogBuilder.setOnCancelListener(cancelListener);
            AlertDialog noCameraDialog = dialogBuilder.create();
            noCameraDialog.show();
        }

        // The camera from onPause was released, so a new preview view and a zoom detector bound to
        // this camera instance are built on every successful resume.
        if (camera != null) {
            camera.startPreview();
            attachPreview();

            zoomDetector = new ZoomGestureDetector(getActivity(), new CameraZoomController(mTextZoomLevel, camera));

            ready = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs from the progress dialog's onShow. The dismissal task is posted through the preview
     * view, so it goes into that view's message queue after the preview is added. The zoom
     * detector is bound to whatever fragment.camera holds at that moment.
     */
    public static void setupCamera(GroupIconMediaRecordFragment fragment) {
        fragment.attachPreview();

        fragment.cameraId = 0;

        fragment.preview.post(new DismissProgressDialogTask(fragment));

        fragment.zoomDetector = new ZoomGestureDetector(fragment.getActivity(), new CameraZoomController(fragment.mTextZoomLevel, fragment.camera));
    }

    /**
     * getFilesDir is the app's internal files directory, so captured images are private to the
     * app.
     */
    public static File getStorageDir(GroupIconMediaRecordFragment groupIconMediaRecordFragment) {
        return groupIconMediaRecordFragment.getActivity().getApplicationContext().getFilesDir();
    }

    /**
     * The ready check plus clearing it keeps takePicture from being called again before the JPEG
     * callback arrives. The shutter callback is empty and the raw callback is null, so only the
     * JPEG callback does work.
     */
    public final void capturePhoto() {
        if (!ready) {
            return;
        }

        ready = false;

        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] bytes, Camera camera) {
                float x = mContainer.getX();
                float y = mContainer.getY();

                // The camera stops its preview after takePicture, so it is restarted here before
                // ready is set, letting a burst capture proceed.
                camera.startPreview();

                ready = true;

                if (continuous && burstCount > 0) {
                    burstCount--;
                    capturePhoto();
                } else if (continuous) {
                    burstCount = 4;
                }

                // The write runs off the callback thread and is synchronized on the fragment, so
                // overlapping burst writes run one at a time. Each name is the date as eight
                // digits and an underscore, followed by the millisecond clock and .jpg.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (GroupIconMediaRecordFragment.this) {
                                    final File dir = getStorageDir(GroupIconMediaRecordFragment.this);

                                    Date now = Calendar.getInstance().getTime();
                                    String date = new SimpleDateFormat("yyyyMMdd_").format(now);
                                    final File file = new File(dir, date + System.currentTimeMillis() + ".jpg");
                                    OutputStream outStream = null;
                                    try {
                                        try {
                                            outStream = new FileOutputStream(file);
                                            outStream.write(bytes);
                                            outStream.close();
                                            // The Uri is posted only after the bytes were written
                                            // and the stream closed; if either throws, nothing is
                                            // posted.
                                            final Uri uri = Uri.fromFile(file);

                                            //Trigger event indicating mediator is done
                                            SGApplication.eventBus.post(new ImageUri(uri));

                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    } finally {
                                        // Covers the path where write throws before the close
                                        // inside the try; closing an already closed
                                        // FileOutputStream does nothing.
                                        if (outStream != null) {
                                            try {
                                                outStream.close();
                                            } catch (IOException e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                ).start();

                // The toast and the back press happen right away, without waiting for the
                // background write to finish.
                Toast.makeText(GroupIconMediaRecordFragment.this.getActivity(), "Captured",
                        Toast.LENGTH_SHORT).show();

                //Pop activity
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Clearing the container keeps exactly one CameraPreview in it. The new SurfaceView's
     * surfaceCreated and surfaceChanged callbacks then configure the camera against it.
     */
    public final void attachPreview() {
        mContainer.removeAllViews();

        preview = new CameraPreview(getActivity());
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(preview, previewParams);
    }

    /**
     * Turns the orientation index into a view rotation. Unknown values, including the initial 0,
     * give 0.
     */
    public final int indexToDegrees(int orientationIndex) {
        switch (orientationIndex) {
            case 1:
                return 0;
            case 2:
                return 180;
            case 3:
                return 270;
            case 4:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Pinch gestures become integer zoom steps. The listener casts zoomListener to
     * CameraZoomController to reach zoomLabel and zoomBy, so the argument must be that class.
     */
    public static class ZoomGestureDetector extends ScaleGestureDetector {
        public ZoomGestureDetector(Context context, final ZoomListener zoomListener) {
            super(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    ((CameraZoomController) zoomListener).zoomLabel.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The scale factor is turned into half its percentage change. For example, 0.9
                    // gives 100-90 = 10, halved to 5, so zoomBy(-5). Returning false for steps
                    // under 1 makes the detector keep accumulating the scale from this event.
                    if (detector.getScaleFactor() < 1) {//zooms out
                        double d = 100 - Math.round(detector.getScaleFactor() * 100.0f);
                        int toOut = (int)d / 2;
                        if (toOut < 1) {
                            return false;
                        }
                        ((CameraZoomController) zoomListener).zoomBy(-toOut);
                    } else {//zooms in
                        // For example, a factor of 1.1 gives 110-100 = 10, halved to 5, so
                        // zoomBy(5); a factor of 1.01 gives 0 and is deferred.
                        double d = Math.round(detector.getScaleFactor() * 100.0f) - 100;
                        int toIn = (int)d / 2;
                        if (toIn < 1) {
                            return false;
                        }
                        ((CameraZoomController) zoomListener).zoomBy(toIn);
                    }

                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    super.onScaleEnd(detector);
                    ((CameraZoomController) zoomListener).zoomLabel.setVisibility(View.INVISIBLE);
                }
            });
        }

        /**
         * zoom is a ratio in hundredths, so 150 becomes "1.50x".
         */
        public static String formatZoom(int zoom) {
            return String.format("%.2fx", (double) zoom / 100);
        }

        public interface ZoomListener {
            void zoomBy(int zoomBy);
        }


    }

    /**
     * An inner class, so it reads and writes the fragment's camera, zoomDetector, ready, view size
     * and container directly.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        public SurfaceHolder holder;

        public CameraPreview(Context context) {
            super(context);
            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            holder = getHolder();
            holder.addCallback(this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch goes to the zoom detector; returning true keeps the rest of the gesture
            // coming to this view.
            zoomDetector.onTouchEvent(event);
            return true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (this.holder == null || this.holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }

            // stop preview, set preview size and make any resize, rotate or
            // reformatting changes here
            // start preview with new settings
            try {
                // The preview is stopped before the display and parameters change, and restarted
                // only after setParameters succeeds.
                camera.stopPreview();

                camera.setPreviewDisplay(this.holder);

                Camera.Parameters parameters = camera.getParameters();
                //Use the first supported picture size

                Camera.Size s = parameters.getPictureSize();

                // Takes the first entry of the device's own list, whatever order the device
                // reports it in.
                List<Camera.Size> psizes = parameters.getSupportedPictureSizes();
                s = psizes.get(0);
                parameters.setPictureSize(s.width, s.height);

                Camera.Size previewSize = null;

                List<Camera.Size> psizes2 = parameters.getSupportedPreviewSizes();
                // Uses exact double equality of height/width, so only preview sizes with the same
                // ratio match; otherwise the first listed preview size is used.
                if (psizes2 != null) {
                    // first preview size with the picture's aspect ratio, else the first one
                    previewSize = psizes2.get(0);
                    for (Camera.Size size : psizes2) {
                        if ((double) size.height / size.width == (double) s.height / s.width) {
                            previewSize = size;
                            break;
                        }
                    }

                    // setPreviewSize gets the sensor-oriented size before the width and height
                    // swap. After it, the Size object is reused only for layout maths.
                    double ar = (double) previewSize.height / previewSize.width;
                    parameters.setPreviewSize(previewSize.width, previewSize.height);

                    // For rotation 0 or 180 the sensor frame is treated as sideways, so width and
                    // height swap. For example, 1280x720 becomes 720x1280 with ar of about 1.78.
                    // In a 1080x1920 view that gives height 1920 and width 1080.
                    if (displayRotation == 0 || displayRotation == 180) {
                        ar = previewSize.height;
                        previewSize.height = previewSize.width;
                        previewSize.width = (int) ar;
                        ar = (double) previewSize.height / previewSize.width;
                    }

                    if (ar > 1.0) {
                        previewSize.height = viewHeight;
                        previewSize.width = (int) (viewHeight / ar);
                    } else {
                        previewSize.width = viewWidth;
                        previewSize.height = (int) (viewWidth * ar);
                    }

                    // These two checks shrink the box until it fits within the measured view while
                    // keeping ar.
                    if (previewSize.height > viewHeight) {
                        previewSize.height = viewHeight;
                        previewSize.width = (int) (viewHeight / ar);
                    }

                    if (previewSize.width > viewWidth) {
                        previewSize.width = viewWidth;
                        previewSize.height = (int) (viewWidth * ar);
                    }

                    mContainer.setLayoutParams(new RelativeLayout.LayoutParams(previewSize.width, previewSize.height));
                    mContainer.requestLayout();

                    // Centres the container; Math.max stops a negative offset when a side already
                    // fills the view.
                    mContainer.setX(Math.max(0, (viewWidth - previewSize.width) / 2));
                    mContainer.setY(Math.max(0, (viewHeight - previewSize.height) / 2));
                }

                // Zoom index 0 is 1x, and the label shows the first ratio; for example, a ratio of
                // 100 reads "1.00x".
                if (parameters.isZoomSupported()) {
                    maxZoom = parameters.getMaxZoom();

                    // Set zoom to 1x.
                    parameters.setZoom(0);

                    // Store zoom ratios so that other code can easily reference them.
                    zoomRatios = parameters.getZoomRatios();

                    mTextZoomLevel.setText(ZoomGestureDetector.formatZoom(zoomRatios.get(0)));

                    parameters.isSmoothZoomSupported();
                }

                //Set max rate
                List<int[]> rates = parameters.getSupportedPreviewFpsRange();
                // Takes the last listed range as the fastest and applies its min and max.
                int[] maxRates = rates.get(rates.size() - 1);
                parameters.setPreviewFpsRange(maxRates[0], maxRates[1]);
                //Set continuous picture mode
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous picture focus is set only if the device lists it.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                //Turn flash off when no flash modes are reported
                if (parameters.getSupportedFlashModes() == null) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                String flash = parameters.getFocusMode();

                // On success capture is enabled. Any exception in the steps above clears ready and
                // logs the message, so capturePhoto stays inert.
                camera.setParameters(parameters);
                camera.startPreview();

                ready = true;

            } catch (Exception e) {
                ready = false;
                Log.e("GroupIconMediatorRecord", "Error starting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Computes the preview rotation from the camera's mounting and the display rotation.
            // For example, a back camera at 90 on a display at 0 gives 90. A front camera at 270
            // gives 270, mirrored to (360-270)%360 = 90.
            int cameraId = GroupIconMediaRecordFragment.this.cameraId;

            Camera camera = GroupIconMediaRecordFragment.this.camera;

            int degrees = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);

            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            displayRotation = degrees;

            int result;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }

            if (camera != null)
                camera.setDisplayOrientation(result);

            // surfaceCreated runs before surfaceChanged, so the view size is known there. The -1
            // check records it only on the first surface, before the container is resized.
            if (viewWidth < 0)
                viewWidth = mContainer.getMeasuredWidth();

            if (viewHeight < 0)
                viewHeight = mContainer.getMeasuredHeight();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // empty. The camera is released in onPause.
        }
    }
}
