/*
 * Connects an LSMinePage to the views of its layout. bind finds each view by id in source, stores
 * it in the matching page field, and for views with a handler attaches a debounced click listener
 * that calls the page method; unbind later drops the stored field references. The binder assigns
 * fields and calls handlers directly, so those members must stay non-private in a page class of
 * this same package. Several views, such as the settings and order rows, get only a listener and
 * no field, so nothing of theirs is stored or cleared.
 */
package com.ls.lishi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

/**
 * T is bounded by LSMinePage, so the same binder also fills in a subclass of the page, since every
 * field and method it touches is inherited.
 */
public class LSMinePage$$ViewBinder<T extends LSMinePage> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object searched for views and finder decides how to search it. Lookups run top
   * to bottom; if one throws, the fields assigned before it stay set and the rest stay null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception when the id is absent from the layout, and the
    // description string names the field or method in that message, so a renamed id shows up at
    // bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.minepage_pull_to_refresh_view, "field 'mPullToRefreshView'");
    // castView converts the found View to the declared field type; a layout that puts a different
    // widget under this id fails here instead of at first use.
    target.mPullToRefreshView = finder.castView(view, R.id.minepage_pull_to_refresh_view, "field 'mPullToRefreshView'");
    // One lookup serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mCircleImageView' and method 'onClickUserHead'");
    target.mCircleImageView = finder.castView(view, R.id.user_icon, "field 'mCircleImageView'");
    // The debounce comes from the library listener: once a click is accepted, further clicks on
    // any debounced view are ignored until a reset posted to the main thread runs, so a double tap
    // opens one page, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // target is final so the anonymous listener can capture it; the listener therefore holds a
        // reference to the page for as long as the view keeps it.
        target.onClickUserHead();
      }
    });
    // The page handler for this view may itself redirect to login before doing anything, so the
    // binding only forwards the tap.
    view = finder.findRequiredView(source, R.id.user_login, "field 'mLoginTV' and method 'onClickUserLogin'");
    target.mLoginTV = finder.castView(view, R.id.user_login, "field 'mLoginTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickUserLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.user_register, "field 'mRegisterTV' and method 'onClickUserRegister'");
    target.mRegisterTV = finder.castView(view, R.id.user_register, "field 'mRegisterTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickUserRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.user_head_star, "field 'mStarTV' and method 'onClickHeadStar'");
    target.mStarTV = finder.castView(view, R.id.user_head_star, "field 'mStarTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHeadStar();
      }
    });
    view = finder.findRequiredView(source, R.id.user_head_message, "field 'mMessageTV' and method 'onClickHeadMessage'");
    target.mMessageTV = finder.castView(view, R.id.user_head_message, "field 'mMessageTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHeadMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.user_head_history, "field 'mHistoryTV' and method 'onClickHeadHistory'");
    target.mHistoryTV = finder.castView(view, R.id.user_head_history, "field 'mHistoryTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHeadHistory();
      }
    });
    // The three icon views are field-only; their look is switched later by the page through image
    // levels, with no click handling here.
    view = finder.findRequiredView(source, R.id.mine_chosse_spr_icon, "field 'mShangPinRenIcon'");
    target.mShangPinRenIcon = finder.castView(view, R.id.mine_chosse_spr_icon, "field 'mShangPinRenIcon'");
    view = finder.findRequiredView(source, R.id.mine_chosse_tyd_icon, "field 'mTiYanDianIcon'");
    target.mTiYanDianIcon = finder.castView(view, R.id.mine_chosse_tyd_icon, "field 'mTiYanDianIcon'");
    view = finder.findRequiredView(source, R.id.mine_chosse_hhr_icon, "field 'mHeHuoRenIcon'");
    target.mHeHuoRenIcon = finder.castView(view, R.id.mine_chosse_hhr_icon, "field 'mHeHuoRenIcon'");
    // The container for the three cards, which the page shows or hides as one unit.
    view = finder.findRequiredView(source, R.id.mine_choose_root_view, "field 'mChooseRoot'");
    target.mChooseRoot = finder.castView(view, R.id.mine_choose_root_view, "field 'mChooseRoot'");
    // The card layouts get no listener here; the page sets their click listeners itself each time
    // fresh investor data arrives, replacing any earlier one.
    view = finder.findRequiredView(source, R.id.mine_chosse_spr_layout, "field 'mShangPinRen'");
    target.mShangPinRen = finder.castView(view, R.id.mine_chosse_spr_layout, "field 'mShangPinRen'");
    view = finder.findRequiredView(source, R.id.mine_chosse_spr_tag, "field 'mShangPinRenTag'");
    target.mShangPinRenTag = finder.castView(view, R.id.mine_chosse_spr_tag, "field 'mShangPinRenTag'");
    view = finder.findRequiredView(source, R.id.mine_chosse_spr_offer, "field 'mShangPinRenState'");
    target.mShangPinRenState = finder.castView(view, R.id.mine_chosse_spr_offer, "field 'mShangPinRenState'");
    view = finder.findRequiredView(source, R.id.mine_chosse_spr_count, "field 'mShangPinRenCount'");
    target.mShangPinRenCount = finder.castView(view, R.id.mine_chosse_spr_count, "field 'mShangPinRenCount'");
    view = finder.findRequiredView(source, R.id.mine_chosse_spr_name, "field 'mShangPinRenName'");
    target.mShangPinRenName = finder.castView(view, R.id.mine_chosse_spr_name, "field 'mShangPinRenName'");
    view = finder.findRequiredView(source, R.id.mine_chosse_tyd_layout, "field 'mTiYanDian'");
    target.mTiYanDian = finder.castView(view, R.id.mine_chosse_tyd_layout, "field 'mTiYanDian'");
    view = finder.findRequiredView(source, R.id.mine_chosse_tyd_tag, "field 'mTiYanDianTag'");
    target.mTiYanDianTag = finder.castView(view, R.id.mine_chosse_tyd_tag, "field 'mTiYanDianTag'");
    view = finder.findRequiredView(source, R.id.mine_chosse_tyd_offer, "field 'mTiYanDianState'");
    target.mTiYanDianState = finder.castView(view, R.id.mine_chosse_tyd_offer, "field 'mTiYanDianState'");
    view = finder.findRequiredView(source, R.id.mine_chosse_tyd_count, "field 'mTiYanDianCount'");
    target.mTiYanDianCount = finder.castView(view, R.id.mine_chosse_tyd_count, "field 'mTiYanDianCount'");
    view = finder.findRequiredView(source, R.id.mine_chosse_tyd_name, "field 'mTiYanDianName'");
    target.mTiYanDianName = finder.castView(view, R.id.mine_chosse_tyd_name, "field 'mTiYanDianName'");
    view = finder.findRequiredView(source, R.id.mine_chosse_hhr_layout, "field 'mHeHuoRen'");
    target.mHeHuoRen = finder.castView(view, R.id.mine_chosse_hhr_layout, "field 'mHeHuoRen'");
    view = finder.findRequiredView(source, R.id.mine_chosse_hhr_tag, "field 'mHeHuoRenTag'");
    target.mHeHuoRenTag = finder.castView(view, R.id.mine_chosse_hhr_tag, "field 'mHeHuoRenTag'");
    view = finder.findRequiredView(source, R.id.mine_chosse_hhr_offer, "field 'mHeHuoRenState'");
    target.mHeHuoRenState = finder.castView(view, R.id.mine_chosse_hhr_offer, "field 'mHeHuoRenState'");
    view = finder.findRequiredView(source, R.id.mine_chosse_hhr_count, "field 'mHeHuoRenCount'");
    target.mHeHuoRenCount = finder.castView(view, R.id.mine_chosse_hhr_count, "field 'mHeHuoRenCount'");
    view = finder.findRequiredView(source, R.id.mine_chosse_hhr_name, "field 'mHeHuoRenName'");
    target.mHeHuoRenName = finder.castView(view, R.id.mine_chosse_hhr_name, "field 'mHeHuoRenName'");
    // The four order badge fields are only stored here; the page decides their visibility and text
    // from the fetched counts.
    view = finder.findRequiredView(source, R.id.wait_pay_count, "field 'mWaitPayCount'");
    target.mWaitPayCount = finder.castView(view, R.id.wait_pay_count, "field 'mWaitPayCount'");
    view = finder.findRequiredView(source, R.id.wait_receive_count, "field 'mWaitReceiveCount'");
    target.mWaitReceiveCount = finder.castView(view, R.id.wait_receive_count, "field 'mWaitReceiveCount'");
    view = finder.findRequiredView(source, R.id.wait_comment_count, "field 'mWaitCommentCount'");
    target.mWaitCommentCount = finder.castView(view, R.id.wait_comment_count, "field 'mWaitCommentCount'");
    view = finder.findRequiredView(source, R.id.reverte_service_count, "field 'mReverteServiceCount'");
    target.mReverteServiceCount = finder.castView(view, R.id.reverte_service_count, "field 'mReverteServiceCount'");
    // From here on the bindings are method-only: no field is kept for these views, so unbind has
    // nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.user_go_setting, "method 'onClickGoSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickGoSetting();
      }
    });
    // Tapping the whole order-list row forwards to the page, which opens a URL only when fetched
    // order data is present.
    view = finder.findRequiredView(source, R.id.my_order_list_layout, "method 'onClickOrderList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickOrderList();
      }
    });
    view = finder.findRequiredView(source, R.id.wait_pay_layout, "method 'onClickWaitPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickWaitPay();
      }
    });
    view = finder.findRequiredView(source, R.id.wait_receive_layout, "method 'onClickWaitReceive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickWaitReceive();
      }
    });
    view = finder.findRequiredView(source, R.id.wait_comment_layout, "method 'onClickWaitComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickWaitComment();
      }
    });
    view = finder.findRequiredView(source, R.id.reverte_service_layout, "method 'onClickRevertService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickRevertService();
      }
    });
    // The personal, address and suggestion rows all call handlers that first check login and then
    // read a URL from the page's last fetched data.
    view = finder.findRequiredView(source, R.id.mine_action_personal, "method 'onClickPersonal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickPersonal();
      }
    });
    view = finder.findRequiredView(source, R.id.mine_action_may_address, "method 'onClickMyAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickMyAddress();
      }
    });
    // The handler name is spelt as it stands in the page; both must match exactly or this call
    // will not compile.
    view = finder.findRequiredView(source, R.id.mine_action_normal_problem, "method 'onClickNormalProlem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickNormalProlem();
      }
    });
    view = finder.findRequiredView(source, R.id.mine_action_suggestion, "method 'onClickSuggestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSuggestion();
      }
    });
    // This row and the user_go_setting view lead to handlers that open the same settings route.
    view = finder.findRequiredView(source, R.id.mine_action_setting, "method 'onClickAtionSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAtionSetting();
      }
    });
  }

  /**
   * Clears exactly the thirty field references set in bind. Click listeners are left on the views
   * and still reference target, and the method-only views had no field to clear.
   */
  @Override public void unbind(T target) {
    target.mPullToRefreshView = null;
    target.mCircleImageView = null;
    target.mLoginTV = null;
    target.mRegisterTV = null;
    target.mStarTV = null;
    target.mMessageTV = null;
    target.mHistoryTV = null;
    target.mShangPinRenIcon = null;
    target.mTiYanDianIcon = null;
    target.mHeHuoRenIcon = null;
    target.mChooseRoot = null;
    target.mShangPinRen = null;
    target.mShangPinRenTag = null;
    target.mShangPinRenState = null;
    target.mShangPinRenCount = null;
    target.mShangPinRenName = null;
    target.mTiYanDian = null;
    target.mTiYanDianTag = null;
    target.mTiYanDianState = null;
    target.mTiYanDianCount = null;
    target.mTiYanDianName = null;
    target.mHeHuoRen = null;
    target.mHeHuoRenTag = null;
    target.mHeHuoRenState = null;
    target.mHeHuoRenCount = null;
    target.mHeHuoRenName = null;
    target.mWaitPayCount = null;
    target.mWaitReceiveCount = null;
    target.mWaitCommentCount = null;
    target.mReverteServiceCount = null;
  }
}
