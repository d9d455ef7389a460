/*
 * Hosts a ZBarView decoder in an inflated layout and acts as its result handler, adding a scan
 * tip, a flashlight toggle and delivery of results to a listener. Callers begin and end work with
 * startScan and stopScan, and hiding the view also ends it. While the scanning flag is set, each
 * decoded result is logged, vibrates the device, is passed to the listener, and schedules decoding
 * to restart 1.5 s later. Clearing the flag drops that pending restart and stops the camera.
 */
package com.ls.lishi.ui.views.scan;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ls.lishi.R;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StringUtil;

public class ScanMainView extends RelativeLayout implements QRCodeView.ResultHandler {
    private final static String TAG = ScanMainView.class.getSimpleName();

    @Bind(R.id.scan_zbarview)
    ZBarView mZbarView;

    @Bind(R.id.scan_tip_tv)
    TextView mScanTipTV;

    @Bind(R.id.scan_flashlight_tv)
    TextView mFlashlightTV;

    @Bind(R.id.scan_flashlight_iv)
    ImageView mFlashlightIV;

    /**
     * Gates result handling and preview resumption; startScan sets it, and stopScan or any
     * non-visible setVisibility clears it.
     */
    private boolean scanning;

    /**
     * actionSwitchFlashlight toggles this before setFlashlightOn applies it.
     */
    private boolean flashlightOn;

    private OnScanResult onScanResultListener;

    private Context context;

    private Handler handler;

    public ScanMainView(Context context) {
        super(context);
        init(context);
    }

    public ScanMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, which finds the child views by id, and
        // binding must come before the calls below that use those views.
        inflate(context, R.layout.scan_main_view, this);
        ButterKnife.bind(this);
        this.context = context;
        mZbarView.setResultHandler(this);
        mFlashlightTV.setText("开灯");
        mFlashlightIV.setBackgroundResource(R.drawable.scan_flashlight_off_icon);
        // A Handler created with no arguments posts to the looper of the thread that runs this
        // constructor.
        handler = new Handler();
    }

    private void setFlashlightOn(boolean open) {
        Camera camera = mZbarView.getCamera();
        if (camera != null) {
            Camera.Parameters params;
            // If reading the parameters throws or returns null, the method returns and the label
            // and icon keep their current state.
            try {
                params = camera.getParameters();
            } catch (Exception e) {
                return;
            }
            if (params == null) {
                return;
            }
            if (open) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                mFlashlightTV.setText("关灯");
                mFlashlightIV.setBackgroundResource(R.drawable.scan_flashlight_on_icon);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                mFlashlightTV.setText("开灯");
                mFlashlightIV.setBackgroundResource(R.drawable.scan_flashlight_off_icon);
            }
        }
    }


    @Override
    public void onPreviewStart() {
        // Decoding resumes only while a scan is active, so a preview that starts while scanning is
        // stopped stays idle.
        if (scanning) {
            mZbarView.resumeSpot();
        }
    }

    /**
     * Restarts decoding after a result; it is posted with a delay and removed whenever scanning
     * stops.
     */
    private Runnable restartPreviewTask = new Runnable() {
        @Override
        public void run() {
            mZbarView.startSpot();
        }
    };

    @Override
    public void onScanResult(String result) {
        if (scanning) {
            LSLog.debug(TAG, "result:" + result);
            // Decoding resumes 1500 ms after each result; stopping the scan before then cancels
            // it.
            handler.postDelayed(restartPreviewTask, 1500);
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
            if (onScanResultListener != null) {
                onScanResultListener.onResult(result);
            }
        }
    }


    @OnClick(R.id.scan_main_flashlight_layout)
    void actionSwitchFlashlight() {
        // The stored state flips first and is then applied, so the first click asks for the torch
        // to turn on.
        flashlightOn = !flashlightOn;
        setFlashlightOn(flashlightOn);
    }


    @Override
    public void onCameraError() {
        LSLog.error(TAG, "打开相机出错");
    }

    public void startScan() {
        LSLog.debug(TAG, "switchIn mZbarView start");
        scanning = true;
        if (mZbarView != null) {
            mZbarView.startCamera();
            mZbarView.startSpot();
        }
    }

    public void stopScan() {
        LSLog.debug(TAG, "switchOut mZbarView stop;");
        scanning = false;
        // The null checks cover calls that arrive before init has assigned these fields; removing
        // the pending restart keeps startSpot from running after the camera is stopped.
        if (handler != null) {
            handler.removeCallbacks(restartPreviewTask);
        }
        if (mZbarView != null) {
            mZbarView.stopCamera();
        }
    }

    public void setOnScanResult(OnScanResult onScanResult) {
        this.onScanResultListener = onScanResult;
    }

    public interface OnScanResult {
        void onResult(String result);
    }

    public void setSupportScanType(String scanType) {
        String tip = "二维码/条形码";
        if (StringUtil.isEmpty(scanType)) {
            // An empty type selects all formats, "1" selects barcodes and "2" QR codes; any other
            // value falls back to all formats and keeps the combined tip.
            mZbarView.setSupportScanType(BarcodeFormat.ALL_FORMATS);
        } else {
            if (scanType.equalsIgnoreCase("1")) {
                mZbarView.setSupportScanType(BarcodeFormat.BARCODE_FORMATS);
                tip = "条形码";
            } else if (scanType.equalsIgnoreCase("2")) {
                mZbarView.setSupportScanType(BarcodeFormat.QRCODE_FORMATS);
                tip = "二维码";
            } else {
                mZbarView.setSupportScanType(BarcodeFormat.ALL_FORMATS);
            }
        }
        // The tip puts the chosen format name in an orange span between grey text, and
        // Html.fromHtml is what turns these font tags into colored spans.
        mScanTipTV.setText(Html.fromHtml("<font color='#CCCCCC'>请将</font><font color='#EA592B'>" + tip + "</font><font color='#CCCCCC'>置于框内</font>"));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than visible runs the same teardown as stopScan, but making the view
        // visible again does not restart scanning; startScan must be called for that.
        if (visibility != VISIBLE) {
            scanning = false;
            if (handler != null) {
                handler.removeCallbacks(restartPreviewTask);
            }
            if (mZbarView != null) {
                mZbarView.stopCamera();
            }
        }
    }
}
