/*
 * Acts as the start screen. It asks for fine location permission if it is not yet granted, saves a
 * location fix when it is allowed, and initialises the Umeng analytics SDK. Three seconds later it
 * opens MainActivity if the splash flag in the "LiShi" preferences is set, or SplashActivity
 * otherwise, and then finishes. hasShownSplash is read once in onCreate and checked when the
 * delayed task runs. Navigation is scheduled directly from onCreate when permission is already
 * held, or from onRequestPermissionsResult after the prompt answers.
 */
package com.ls.lishi.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.LocationInfo;
import com.ls.lishi.utils.LocationUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class LaunchActivity extends BaseActivity {
    /**
     * A cached value of SPLASH_HAS_SHOWED, defaulting to false on first launch, that picks the
     * next screen.
     */
    private boolean hasShownSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launchactivity);
        // 获取启动参数
        hasShownSplash = getSharedPreferences("LiShi", MODE_PRIVATE)
                .getBoolean("SPLASH_HAS_SHOWED", false);

        // permission
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 102 is matched in onRequestPermissionsResult. No navigation is
            // scheduled on this path, so the screen waits for that callback.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    102);

        } else {
            // 获取定位
            requestLocation();
            // 3秒后去闪屏页面
            initSdkAndNavigate();
        }
    }

    private void requestLocation() {
        LocationUtil.startLocation(LaunchActivity.this, new LocationUtil.OnLocateFinishedListener() {
            @Override
            public void onLocateSuccess(AMapLocation aMapLocation) {
                // Latitude and longitude are stored as strings inside a Gson JSON of LocationInfo
                // under LAUNCH_LOCATION. A failed or null fix stores nothing, so any earlier saved
                // value stays.
                if (aMapLocation != null) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.latitude = String.valueOf(aMapLocation.getLatitude());
                    locationInfo.longitude = String.valueOf(aMapLocation.getLongitude());
                    SharedPreferences sharedPrefs = getSharedPreferences("LiShi", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("LAUNCH_LOCATION", new Gson().toJson(locationInfo));
                    // apply writes in the background, so the delayed navigation does not wait for
                    // this save.
                    editor.apply();
                }
            }

            @Override
            public void onLocateFailed(String address, int errorCode) {
            }
        });
    }

    private void initSdkAndNavigate() {
        // 友盟
        UMConfigure.init(this, "", "STORE_ORIGINAL", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);//设置组件化的Log开关
        UMConfigure.setEncryptEnabled(true);//设置日志加密
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // The Handler binds to the calling thread's looper, which is the main thread here, so the
        // runnable can start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasShownSplash) {
                    Intent mainIntent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                } else {
                    Intent splashIntent = new Intent(LaunchActivity.this, SplashActivity.class);
                    startActivity(splashIntent);
                }
                // The transition is set after startActivity so it applies to that launch.
                overridePendingTransition(R.anim.splash_anim_in, R.anim.splash_anim_out);
                // Finishing removes the start screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }

        }, 3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, or null arrays, skip navigation here and go only to the superclass
        // call.
        if (requestCode == 102
                && permissions != null && grantResults != null) {
            // 请求被打断时两个数组都为空，同样直接进
            if (permissions.length == 0 || grantResults.length == 0) {
                // With an empty array, the loop below does not run, so this is the only navigation
                // in that case.
                initSdkAndNavigate();
            }
            // With the single requested permission, a denied result navigates and breaks. A
            // granted result starts location and then navigates.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(LaunchActivity.this, "", Toast.LENGTH_SHORT).show();
                        // 请求直接进
                        initSdkAndNavigate();
                        break;
                    } else {
                        // 获取定位
                        requestLocation();
                        // 3秒后去闪屏页面
                        initSdkAndNavigate();
                    }
                }
            }
        }

        // Forwarded so the superclass and any fragments still receive the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
