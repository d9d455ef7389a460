/*
 * Shows a popup list of icon-and-text rows below an anchor view, and darkens the activity while it
 * is open. The chained setters only record options and items. showAsDropDown builds the rows from
 * them on each show, applies the animation and dims the window. The dismiss listener restores full
 * brightness. Tapping a row reports its index to the listener and then closes the popup.
 */
package com.ls.lishi.ui.views.righttopmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu under the action bar's menu icon. It lists one row (icon and text) per item; a tap
 * reports the row's position to the listener and closes the menu. The setters return the menu so
 * they can be chained; the rows are built when the menu is shown.
 */
public class TopRightMenu {

    private Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout content;
    /**
     * addMenuList only appends and nothing here removes items, so adding the same list twice lists
     * its rows twice.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    /**
     * Stays 0 unless setAnimationStyle is called, and PopupWindow takes 0 as no animation, so by
     * default the menu appears without one.
     */
    private int animationStyle;
    private OnMenuItemClickListener onMenuItemClickListener;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        content.setBackgroundDrawable(background);

        // The final true makes the popup focusable, so it receives key events such as back while
        // it is open.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu or the back key close it.
        popupWindow.setBackgroundDrawable(new GradientDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the menu closes (row tap, outside touch or back), undoing the
                // dimming from showAsDropDown.
                setBackgroundAlpha(1f);
            }
        });
    }

    public TopRightMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    /**
     * When true, the activity behind the menu is darkened while the menu shows.
     */
    public TopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> items) {
        menuItems.addAll(items);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // A call while the menu is open is ignored, so the rows are not rebuilt and the window is
        // not dimmed a second time.
        if (popupWindow.isShowing()) {
            return;
        }
        // Rows are rebuilt on every show, so items and options changed since the last show take
        // effect.
        buildRows();
        // With needAnimationStyle false, 0 is passed whatever style was set, which turns the
        // animation off.
        popupWindow.setAnimationStyle(needAnimationStyle ? animationStyle : 0);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        if (dimBackground) {
            // Window alpha 0.75 shows the activity at three quarters opacity; the dismiss listener
            // sets it back to 1.
            setBackgroundAlpha(0.75f);
        }
    }

    private void buildRows() {
        // Clearing first stops the rows of an earlier show from being listed again.
        content.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            // Copied into a final local so each row's click reports its own index; for example,
            // the third row reports 2.
            final int position = i;
            MenuItem item = menuItems.get(i);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(24), dp(10));
            if (showIcon) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(item.icon);
                row.addView(icon, new LinearLayout.LayoutParams(dp(20), dp(20)));
            }
            TextView text = new TextView(activity);
            text.setText(item.text);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Without an icon there is no gap, so the text starts right at the row's 16 dp left
            // padding.
            text.setPadding(showIcon ? dp(10) : 0, 0, 0, 0);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position);
                    }
                    // Dismissal comes after the callback, so the listener runs while the menu is
                    // still showing.
                    popupWindow.dismiss();
                }
            });
            content.addView(row);
        }
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Equal values are skipped to avoid a needless window update; for example, dismissing a
        // menu shown without dimming finds alpha already at 1.
        if (params.alpha != alpha) {
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels using the screen density and truncates the result; for example,
        // dp(10) at density 1.75 gives 17.5 and so returns 17.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
