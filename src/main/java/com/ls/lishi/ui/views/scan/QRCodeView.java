package com.ls.lishi.ui.views.scan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Camera scanning view: the back camera's preview in a SurfaceView with the ScanBoxView frame
 * drawn over it. While spotting, preview frames are handed one at a time to decode() on a worker
 * thread. A decoded text is reported once, on the main thread, and spotting then stops until
 * startSpot() or resumeSpot() is called again.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    private ScanBoxView scanBoxView;
    private boolean previewing;
    private boolean spotting;
    private boolean decoding;
    private ResultHandler resultHandler;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        // A square frame; its top offset is set from this view's height before the box is laid out.
        scanBoxView.setRectHeight(scanBoxView.getRectWidth());
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs before the children are laid out, so the box builds its frame centred vertically.
        scanBoxView.setTopOffset((h - scanBoxView.getRectHeight()) / 2);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The open camera, or null when it is not open.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the back camera if it is not open yet. Its preview starts as soon as the surface
     * exists. A camera that cannot be opened is reported through onCameraError.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (resultHandler != null) {
                resultHandler.onCameraError();
            }
            return;
        }
        // The app is held in portrait.
        camera.setDisplayOrientation(90);
        try {
            Camera.Parameters params = camera.getParameters();
            previewSize = params.getPreviewSize();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            // The camera keeps its default focus.
        }
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            if (resultHandler != null) {
                resultHandler.onCameraError();
            }
            return;
        }
        if (resultHandler != null) {
            resultHandler.onPreviewStart();
        }
    }

    /**
     * Stops decoding and the preview and releases the camera.
     */
    public void stopCamera() {
        spotting = false;
        previewing = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Starts the camera if needed and decodes the frames that follow.
     */
    public void startSpot() {
        startCamera();
        resumeSpot();
    }

    /**
     * Decodes the frames that follow on the camera that is already open.
     */
    public void resumeSpot() {
        spotting = true;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!spotting || decoding || data == null || previewSize == null) {
            return;
        }
        decoding = true;
        final int width = previewSize.width;
        final int height = previewSize.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        // A result decoded after stopCamera is dropped.
                        if (result != null && spotting) {
                            spotting = false;
                            if (resultHandler != null) {
                                resultHandler.onScanResult(result);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes one NV21 preview frame on a worker thread; null when it holds no readable code.
     */
    protected abstract String decode(byte[] data, int width, int height);

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public interface ResultHandler {
        void onPreviewStart();

        void onScanResult(String result);

        void onCameraError();
    }
}
