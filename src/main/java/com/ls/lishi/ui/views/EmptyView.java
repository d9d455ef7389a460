/*
 * Placeholder layout for empty screens with an icon, a main message and a secondary text that also
 * serves as the refresh button. Each constructor inflates empty_view into this RelativeLayout and
 * looks up the child views. The setters update a child and hide it when given nothing to show,
 * meaning a resource id of 0 or less or empty text.
 */
package com.ls.lishi.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.lishi.R;

public class EmptyView extends RelativeLayout {

    private ImageView iconView;
    private TextView englishView;
    private TextView contentView;
    private TextView subContentView;

    public EmptyView(Context context) {
        super(context);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View v = View.inflate(getContext(), R.layout.empty_view, this);

        iconView = (ImageView) v.findViewById(R.id.iv_pic);
        contentView = (TextView) v.findViewById(R.id.tv_content);
        subContentView = (TextView) v.findViewById(R.id.tv_refresh_btn);
        englishView = (TextView) v.findViewById(R.id.emptyview_lishi_english);
    }

    public TextView getContentView() {
        return contentView;
    }

    public View getSubContentView() {
        return subContentView;
    }

    /**
     * A resid of 0 or less hides the text without changing it, so the old string returns if the
     * view is made visible again.
     */
    public void setContent(int resid) {
        if (contentView != null) {
            if (resid > 0) {
                contentView.setText(resid);
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(GONE);
            }
        }
    }

    /**
     * Unlike the int overload, the text is set even when empty, so null or empty text both clears
     * the view and hides it.
     */
    public void setContent(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(VISIBLE);
            } else {
                contentView.setVisibility(GONE);
            }
        }
    }

    public void setContentVisible(int visible) {
        if (contentView != null) {
            contentView.setVisibility(visible);
        }
    }

    public void setImage(int resid) {
        if (iconView != null) {
            // The resource is applied before the check, so an id of 0 also clears the image before
            // hiding it.
            iconView.setImageResource(resid);
            if (resid > 0) {
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
        }
    }

    /**
     * The listener goes on the secondary text view, so the refresh action fires when that text is
     * tapped.
     */
    public void setRefreshListener(OnClickListener l) {
        subContentView.setOnClickListener(l);
    }

    public void setSubContent(int resid) {
        if (subContentView != null) {
            if (resid > 0) {
                subContentView.setText(resid);
                subContentView.setVisibility(VISIBLE);
            } else {
                subContentView.setVisibility(GONE);
            }
        }
    }

    public void setSubContent(CharSequence content) {
        if (subContentView != null) {
            subContentView.setText(content);
            if (!TextUtils.isEmpty(content)) {
                subContentView.setVisibility(VISIBLE);
            } else {
                subContentView.setVisibility(GONE);
            }
        }
    }

    /**
     * A String argument picks this overload over the CharSequence one; both behave the same.
     */
    public void setSubContent(String content) {
        if (subContentView != null) {
            subContentView.setText(content);
            if (!TextUtils.isEmpty(content)) {
                subContentView.setVisibility(VISIBLE);
            } else {
                subContentView.setVisibility(GONE);
            }
        }
    }

    /**
     * Takes a View visibility constant directly, bypassing the empty-text rule of the setters
     * above.
     */
    public void setSubContentVisible(int visible) {
        if (subContentView != null) {
            subContentView.setVisibility(visible);
        }
    }
}
