/*
 * Builds a reusable alert dialog fragment from values stored beforehand. Callers set the title,
 * content and up to two button texts and listeners, then call showDialog, which attaches the
 * fragment to the application's current activity. When the framework calls onCreateDialog, the
 * base_dialog layout is inflated and each part is shown only if its value was set. The two button
 * helpers and a final pass then decide whether the divider between the buttons shows and whether a
 * lone button gets the rounded bottom background. The setters only store fields, so values changed
 * after the dialog is built never reach its views.
 */
package com.ls.lishi.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.ui.activity.BaseActivity;
import com.ls.lishi.utils.StringUtil;

/**
 * 封装了一个通用的弹出框
 */
public class LsDialogFragment extends BaseDialog {

    /**
     * Title, divider and content are shown only when their text is non-empty; a button is shown
     * only when its text or listener was set.
     */
    private TextView titleView; // 标题
    private View titleDivider; // 标题和内容间的分隔线
    private TextView contentView; // 内容

    private TextView firstButton; // 第一个按钮
    private TextView secondButton; // 第二个按钮

    private String title;
    private String content;

    private String firstButtonText;
    private String secondButtonText;

    private View.OnClickListener firstButtonListener;
    private View.OnClickListener secondButtonListener;

    private View buttonDivider; // 按钮之间的间隔

    private View dialogView;
    private Context activity;

    /**
     * A backgroundResID of zero or less keeps the layout's background; onCreateDialog passes -1,
     * so only its final pass changes backgrounds. A null listener means no click listener is
     * attached. The divider follows the second button, which is still hidden when onCreateDialog
     * calls this first, so here the divider ends up hidden.
     */
    private void configureFirstButton(int backgroundResID, String textString,
                                      View.OnClickListener listener) {
        if (backgroundResID > 0) {
            firstButton.setBackgroundResource(backgroundResID);
        }
        firstButton.setText(textString);
        firstButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            firstButton.setOnClickListener(listener);
        }

        // 设置按钮间的分隔符
        if (secondButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            buttonDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors configureFirstButton; because it is called second, it sees the first button already
     * visible when both were set, and so shows the divider.
     */
    private void configureSecondButton(int backgroundResID, String textString,
                                       View.OnClickListener listener) {
        if (backgroundResID > 0) {
            secondButton.setBackgroundResource(backgroundResID);
        }
        secondButton.setText(textString);
        secondButton.setVisibility(View.VISIBLE);
        if (listener != null) {
            secondButton.setOnClickListener(listener);
        }

        // 设置按钮间的分隔符
        if (firstButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            buttonDivider.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A text or a listener alone is enough to make this button appear; a null text leaves the
     * label empty.
     */
    public void setFirstButton(String text, View.OnClickListener listener) {
        this.firstButtonText = text;
        this.firstButtonListener = listener;
    }


    /**
     * Does nothing when there is no current activity, or when that activity is a BaseActivity that
     * reports itself not visible, so callers get no signal that the dialog was skipped.
     */
    public void showDialog() {

        Activity activity = LsApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (!baseActivity.isVisible()) {
                return;
            }
        }
        show(LsApplication.getInstance().getCurrentActivity().getFragmentManager(), "LsDialogFragment");
    }

    public void setContent(String content) {
        this.content = content;

    }

    public void setSecondButton(String text, View.OnClickListener listener) {
        this.secondButtonText = text;
        this.secondButtonListener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        dialogView = View.inflate(activity, R.layout.base_dialog, null);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        contentView = (TextView) dialogView.findViewById(R.id.tv_content);
        titleDivider = dialogView.findViewById(R.id.line);
        buttonDivider = dialogView.findViewById(R.id.v_btn_div);
        firstButton = (TextView) dialogView.findViewById(R.id.btn1);
        secondButton = (TextView) dialogView.findViewById(R.id.btn2);

        // Both buttons start hidden, so their visibility afterwards reflects only what was set,
        // which the divider logic below relies on.
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);

        // 标题设置
        if (!StringUtil.isEmpty(title)) {
            titleDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

        } else {
            // An empty title hides only the divider; the title view keeps whatever visibility the
            // layout gives it.
            titleDivider.setVisibility(View.GONE);
        }
        // 内容设置
        if (!StringUtil.isEmpty(content) && contentView != null) {
            // Content visibility is only ever turned on here; with no content the view keeps its
            // layout default.
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        // 第一个按钮的设置
        if (firstButtonText != null || firstButtonListener != null) {
            configureFirstButton(-1, firstButtonText, firstButtonListener);
        }
        // 第二个按钮的设置
        if (secondButtonText != null || secondButtonListener != null) {
            configureSecondButton(-1, secondButtonText, secondButtonListener);
        }

        //调整最后圆角弹窗样式
        if (firstButton.getVisibility() == View.VISIBLE && secondButton.getVisibility() != View.VISIBLE) {
            buttonDivider.setVisibility(View.GONE);
            firstButton.setBackgroundResource(R.drawable.selector_common_dialog_bottom_btn);
        } else if (secondButton.getVisibility() == View.VISIBLE && firstButton.getVisibility() != View.VISIBLE) {
            buttonDivider.setVisibility(View.GONE);
            secondButton.setBackgroundResource(R.drawable.selector_common_dialog_bottom_btn);
        } else {
            buttonDivider.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.base_alertdialog_style);
        builder.setView(dialogView);

        return builder.create();
    }
}
