/*
 * Shows a cancelable loading dialog whose image view plays the loading GIF through GlideUtils.
 * showLoadingDialog adds it to the given activity only when this instance is not already added, so
 * repeated calls do not stack copies.
 */
package com.ls.lishi.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ls.lishi.R;
import com.ls.lishi.business.image.GlideUtils;

public class LsLoadingDialog extends BaseDialog {

    public void showLoadingDialog(Activity activity) {
        if (!isAdded()) {
            show(activity.getFragmentManager(), "LsDialogFragment");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = View.inflate(getActivity(), R.layout.common_progressdialog_2, null);
        ImageView container = (ImageView) dialogView.findViewById(R.id.container);
        GlideUtils.loadGif(getActivity(), R.raw.loading_gif, container);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.common_loadingdialog_style);
        builder.setView(dialogView);
        // The user can cancel it with the back key.
        setCancelable(true);
        return builder.create();
    }
}
