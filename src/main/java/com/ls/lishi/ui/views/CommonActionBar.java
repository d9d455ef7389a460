/*
 * Reusable title bar with a title, back, share and menu icons and a divider, configured from XML
 * attributes. The constructor reads the attributes into fields first, then setupView inflates the
 * layout, binds the child views and applies those fields. Back and share taps go to an
 * ActionListener if one is set, while the menu icon opens a drop-down menu whose item taps
 * navigate to MainActivity with the chosen tab. Setters change the title and the share and menu
 * visibility after creation.
 */
package com.ls.lishi.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.R;
import com.ls.lishi.ui.views.righttopmenu.MenuItem;
import com.ls.lishi.ui.views.righttopmenu.TopRightMenu;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonActionBar extends FrameLayout {

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.icon_back)
    ImageView iconBack;

    @Bind(R.id.icon_share)
    ImageView iconShare;

    @Bind(R.id.icon_menu)
    ImageView iconMenu;

    @Bind(R.id.action_bar_divider)
    View divider;

    private String title;
    private boolean backVisible;
    private boolean shareVisible;
    private boolean menuVisible;
    private boolean dividerVisible;
    private int backIconRes = R.drawable.common_actionbar_back;
    private ActionListener actionListener;

    /**
     * This is the only constructor, so the bar is always created with an AttributeSet, normally
     * from a layout file.
     */
    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // By default back, share and divider are shown and menu is hidden; an absent title reads
        // as null.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonActionBar);
        title = array.getString(R.styleable.CommonActionBar_barTitle);
        backVisible = array.getBoolean(R.styleable.CommonActionBar_showBack, true);
        shareVisible = array.getBoolean(R.styleable.CommonActionBar_showShare, true);
        menuVisible = array.getBoolean(R.styleable.CommonActionBar_showMenu, false);
        dividerVisible = array.getBoolean(R.styleable.CommonActionBar_showDivider, true);
        backIconRes = array.getResourceId(R.styleable.CommonActionBar_backIcon, backIconRes);
        array.recycle();

        setupView(context);
    }

    private void setupView(Context context) {
        // The layout is inflated into this FrameLayout itself, and ButterKnife.bind must follow it
        // because the bound ids live in that layout.
        inflate(context, R.layout.view_common_action_bar, this);
        ButterKnife.bind(this);

        setTitle(title);
        iconBack.setImageResource(backIconRes);
        iconBack.setVisibility(backVisible ? VISIBLE : GONE);
        iconShare.setVisibility(shareVisible ? VISIBLE : GONE);
        iconMenu.setVisibility(menuVisible ? VISIBLE : GONE);
        divider.setVisibility(dividerVisible ? VISIBLE : GONE);
    }

    @OnClick(R.id.icon_back)
    void clickBack() {
        // Without a listener a tap on back or share does nothing.
        if (actionListener != null) {
            actionListener.onBack();
        }
    }

    TopRightMenu topRightMenu;
    @OnClick(R.id.icon_menu)
    void clickMenu() {
        // The menu is built on the first tap and reused afterwards; getContext() must be an
        // Activity or the cast throws.
        if (topRightMenu == null) {
            topRightMenu = new TopRightMenu((Activity)getContext());

            List<MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(R.drawable.icon_menu_home, "首页"));
            menuItems.add(new MenuItem(R.drawable.icon_menu_category, "分类"));
            menuItems.add(new MenuItem(R.drawable.icon_menu_share, "共享采购"));
            menuItems.add(new MenuItem(R.drawable.icon_menu_cart, "购物车"));
            menuItems.add(new MenuItem(R.drawable.icon_menu_mine, "我的"));

            topRightMenu.showIcon(true)
                    .dimBackground(false)
                    .needAnimationStyle(true)
                    .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                    .addMenuList(menuItems)
                    .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position) {
                            Bundle bundle = new Bundle();
                            // The tapped position goes into the bundle as a string, so position 3,
                            // the cart entry, becomes "3" under MAIN_CHOOSE_TAB.
                            bundle.putString("MAIN_CHOOSE_TAB", String.valueOf(position));
                            ARouter.getInstance()
                                    .build("/lishi/MainActivity")
                                    .with(bundle)
                                    .navigation();
                        }
                    });
        }
        // The menu drops down from iconMenu, shifted left and up by the negated results of
        // DensityUtil.a for 78 and 13.
        topRightMenu.showAsDropDown(iconMenu, -DensityUtil.a(78f), -DensityUtil.a(13f));
    }

    @OnClick(R.id.icon_share)
    void clickShare() {
        if (actionListener != null) {
            actionListener.onShare();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and overrides the value the
     * attribute set in setupView.
     */
    public void setMenuVisbility(int visbility) {
        iconMenu.setVisibility(visbility);
    }

    public void setShareVisbility(int visbility) {
        iconShare.setVisibility(visbility);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public interface ActionListener {
        void onBack();
        void onShare();
    }
}
