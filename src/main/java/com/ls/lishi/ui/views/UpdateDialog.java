/*
 * Prompts for an app update, downloads the new APK on a background thread and hands it to the
 * system installer. Callers set the VersionInfoBean, then call showDialog, which records the
 * activity as context; onCreateDialog builds the view from that version info. The second button
 * starts DownloadApkThread, which streams downloadPath into apkDirectory and reports to the
 * handler with codes 1 (progress), 2 (finished) and 3 (failed). On code 2 the installer opens only
 * if the archive's package name and signatures match the installed app; on code 3 a toast shows,
 * and for a forced update the process is then killed.
 */
package com.ls.lishi.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.VersionInfoBean;
import com.ls.lishi.utils.LSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDialog extends BaseDialog {

    private static final String TAG = UpdateDialog.class.getSimpleName();
    /**
     * Set by the first button and checked by the download thread after each written chunk, so
     * closing the dialog stops the copy.
     */
    private boolean dismissRequested = false;

    private TextView firstButton;
    private TextView secondButton;
    private TextView descView;
    private ProgressBar progressBar;
    private VersionInfoBean versionInfo;
    private View dialogView;

    private static final String fileSeparator = File.separator;
    public static final String apkDirectory = Environment.getExternalStorageDirectory() + fileSeparator
            + "com.ls.lishi" + fileSeparator + "apk" + fileSeparator;
    /**
     * Static, and overwritten by onCreateDialog with the version name, so versionName 2.1 gives
     * com.ls.lishi_2.1.apk. The download thread and installApk both read it, which keeps them on
     * the same file.
     */
    public static String apkFileName = "LiShi.apk";

    /**
     * Zero means no download has started; once one starts, the value never drops below 1, so the
     * second button can treat any positive value as a download in progress.
     */
    private int downloadProgress;
    /**
     * Assigned only in showDialog; the toasts, the signature check and the install intent all use
     * it.
     */
    private Context context;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * messages sent from DownloadApkThread run there and may touch the progress bar and show
     * toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(downloadProgress);
                    break;
                case 2:
                    installApk();
                    dismiss();
                    break;
                // Sent on any download error and for an archive that fails the signature check;
                // for a forced update the process is killed 4000 ms after the dialog closes.
                case 3:
                    Toast.makeText(context, "下载安装包异常，请稍后再试", Toast.LENGTH_LONG).show();
                    dismiss();
                    if (versionInfo != null && versionInfo.forcedUpdate) {
                        // 强制升级，关闭app
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }, 4 * 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startDownload() {
        new DownloadApkThread().start();
    }

    /**
     * Does nothing if the file is missing. An archive that fails hasSameSignatureAsApp is deleted
     * and turned into failure code 3 instead of being installed.
     */
    private void installApk() {
        File file = new File(apkDirectory, apkFileName);
        if (file.exists()) {
            LSLog.d(TAG, "apk path: " + file.getPath());
            if (!hasSameSignatureAsApp(file)) {
                file.delete();
                handler.sendEmptyMessage(3);
                return;
            }
            try {
                Intent i = createInstallIntent(context, file);
                context.startActivity(i);
                if (versionInfo != null && versionInfo.forcedUpdate) {
                    // 强制升级，关闭app
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and both sides
     * have non-empty signature arrays holding the same set. Sets ignore order, so {A,B} matches
     * {B,A}, while {A} does not match {A,B}. Any exception yields false.
     */
    private boolean hasSameSignatureAsApp(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (archiveSignatures == null || archiveSignatures.length == 0
                    || installedSignatures == null || installedSignatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archiveSignatures))
                    .equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares canonical paths, so a name that escapes the directory fails. With versionName 1/2,
     * the file's parent is apkDirectory plus com.ls.lishi_1, not apkDirectory, and the download is
     * refused.
     */
    private static boolean isInApkDirectory(File file) throws IOException {
        return new File(apkDirectory).getCanonicalPath().equals(file.getCanonicalFile().getParent());
    }

    /**
     * From Android N on, the file is exposed through FileProvider under the authority package name
     * plus .fileProvider, which must match a provider the app declares, and read permission on the
     * URI is granted. Earlier versions pass a plain file URI. Any exception returns null.
     */
    public Intent createInstallIntent(Context mContext, File file) {
        Intent intent = null;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent = null;
        }

        return intent;
    }


    /**
     * setVersionInfo must be called first, because onCreateDialog reads the version info when the
     * fragment is shown. setCancelable(false) keeps back presses from closing the prompt.
     */
    public void showDialog(Activity activity) {
        context = activity;
        setCancelable(false);
        show(activity.getFragmentManager(), "UpdateDialog");
    }


    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt by the framework after its activity was recreated, this dialog has no version
        // info; the new activity checks the version again, so this one closes.
        if (versionInfo == null) {
            dismiss();
            return new Dialog(getActivity());
        }
        dialogView = View.inflate(getActivity(), R.layout.update_dialog, null);
        descView = (TextView) dialogView.findViewById(R.id.update_desc);
        firstButton = (TextView) dialogView.findViewById(R.id.btn1);
        secondButton = (TextView) dialogView.findViewById(R.id.btn2);
        progressBar = dialogView.findViewById(R.id.update_progress);

        descView.setText(versionInfo.description);
        apkFileName = "com.ls.lishi_" + versionInfo.versionName + ".apk";

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRequested = true;
                dismiss();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // downloadProgress is set to 1 before the thread starts, so a second tap that
                // arrives before the first progress update still sees a download running and only
                // shows a toast.
                if (downloadProgress > 0) {
                    Toast.makeText(context, "正在拼命下载，请稍候", Toast.LENGTH_SHORT).show();
                } else {
                    downloadProgress = 1;
                    LSLog.i(TAG, "download : " + apkFileName);
                    startDownload();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.base_alertdialog_style);
        builder.setView(dialogView);
        return builder.create();
    }

    private class DownloadApkThread extends Thread {

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // Without mounted external storage, nothing is downloaded and no message is sent;
                // the thread only dismisses the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(versionInfo.downloadPath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    conn.connect();
                    // getContentLength returns -1 when the length is unknown; the progress ratio
                    // is then negative, and progress stays clamped at 1.
                    int total = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(apkDirectory);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File apkFile = new File(apkDirectory, apkFileName);
                    // The path check runs before the output stream opens, so a bad name creates no
                    // file and ends in code 3.
                    if (!isInApkDirectory(apkFile)) {
                        throw new IOException("invalid apk file name: " + apkFileName);
                    }
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buffer = new byte[1024];
                    int readNumber;
                    // Each pass adds the bytes read, counting the negative end-of-stream value as
                    // zero, and reports a percentage: with a total of 2048, two 1024-byte reads
                    // give 50 and then 100. A read of zero or less ends the loop with code 2,
                    // which triggers the install.
                    while (true) {
                        readNumber = is.read(buffer);
                        count += Math.max(readNumber, 0);
                        int progress = (int) (((float) count / total) * 100);
                        downloadProgress = progress < 1 ? 1 : progress;
                        handler.sendEmptyMessage(1);
                        if (readNumber <= 0) {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        fos.write(buffer, 0, readNumber);
                        // Breaking here skips code 2, so a download stopped by the first button is
                        // never installed.
                        if (dismissRequested) break;
                    }

                    fos.close();
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }

            }
            dismiss();
        }


    }
}
