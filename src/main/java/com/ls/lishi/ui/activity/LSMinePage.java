/*
 * Runs the account page: onCreate binds views, registers for bus events, installs pull-to-refresh
 * and shows the cached name and avatar, and each onResume either fetches fresh page info with the
 * stored token or resets to a logged-out look. A successful fetch is kept in pageInfo, which most
 * click handlers read for the URL to open, so until one succeeds those taps only log. A pull
 * gesture reruns the fetch and must be closed with refreshComplete on every path. A logout event
 * resets the page only while it is the current activity.
 */
package com.ls.lishi.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.LsApplication;
import com.ls.lishi.R;
import com.ls.lishi.business.event.TokenOutEvent;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.business.http.bean.Inverstor;
import com.ls.lishi.business.http.bean.MineOederInfo;
import com.ls.lishi.business.http.bean.MinePageInfo;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.http.loader.LiShiLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.business.image.GlideUtils;
import com.ls.lishi.business.webview.LsWebViewBridge;
import com.ls.lishi.ui.views.CircleImageView;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.StringUtil;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * Mine page
 */
public class LSMinePage extends BaseActivity {

	/**
	 * Tag passed to every debug log call in this page.
	 */
	private static final String TAG = LSMinePage.class.getSimpleName();

	/**
	 * These fields are filled by ButterKnife.bind in onCreate and must stay non-private so the
	 * binder in this package can assign them; nothing may touch them before that call.
	 */
	@Bind(R.id.minepage_pull_to_refresh_view)
	PullToRefreshView mPullToRefreshView;

	@Bind(R.id.user_icon)
	CircleImageView mCircleImageView;

	@Bind(R.id.user_login)
	TextView mLoginTV;

	@Bind(R.id.user_register)
	TextView mRegisterTV;

	@Bind(R.id.user_head_star)
	TextView mStarTV;

	@Bind(R.id.user_head_message)
	TextView mMessageTV;

	@Bind(R.id.user_head_history)
	TextView mHistoryTV;

	@Bind(R.id.mine_chosse_spr_icon)
	ImageView mShangPinRenIcon;

	@Bind(R.id.mine_chosse_tyd_icon)
	ImageView mTiYanDianIcon;

	@Bind(R.id.mine_chosse_hhr_icon)
	ImageView mHeHuoRenIcon;

	/**
	 * Holds the three investor cards and is shown only when all three entries are present in the
	 * fetched data.
	 */
	@Bind(R.id.mine_choose_root_view)
	LinearLayout mChooseRoot;

	@Bind(R.id.mine_chosse_spr_layout)
	RelativeLayout mShangPinRen;

	@Bind(R.id.mine_chosse_spr_tag)
	ImageView mShangPinRenTag;

	@Bind(R.id.mine_chosse_spr_offer)
	TextView mShangPinRenState;

	@Bind(R.id.mine_chosse_spr_count)
	TextView mShangPinRenCount;

	@Bind(R.id.mine_chosse_spr_name)
	TextView mShangPinRenName;

	@Bind(R.id.mine_chosse_tyd_layout)
	RelativeLayout mTiYanDian;

	@Bind(R.id.mine_chosse_tyd_tag)
	ImageView mTiYanDianTag;

	@Bind(R.id.mine_chosse_tyd_offer)
	TextView mTiYanDianState;

	@Bind(R.id.mine_chosse_tyd_count)
	TextView mTiYanDianCount;

	@Bind(R.id.mine_chosse_tyd_name)
	TextView mTiYanDianName;

	@Bind(R.id.mine_chosse_hhr_layout)
	RelativeLayout mHeHuoRen;

	@Bind(R.id.mine_chosse_hhr_tag)
	ImageView mHeHuoRenTag;

	@Bind(R.id.mine_chosse_hhr_offer)
	TextView mHeHuoRenState;

	@Bind(R.id.mine_chosse_hhr_count)
	TextView mHeHuoRenCount;

	@Bind(R.id.mine_chosse_hhr_name)
	TextView mHeHuoRenName;

	/**
	 * The four order count badges are visible only while their count is above zero.
	 */
	@Bind(R.id.wait_pay_count)
	TextView mWaitPayCount;

	@Bind(R.id.wait_receive_count)
	TextView mWaitReceiveCount;

	@Bind(R.id.wait_comment_count)
	TextView mWaitCommentCount;

	@Bind(R.id.reverte_service_count)
	TextView mReverteServiceCount;


	/**
	 * Last successful fetch result; null before the first success and after a logged-out reset,
	 * which every handler reading it checks for.
	 */
	private MinePageInfo pageInfo;

	/**
	 * All three type entries must be non-null, otherwise the whole card block is hidden; no card
	 * is shown on its own. Each card applies the same rules: state 10 shows its tag, state -1
	 * greys the card (level 0, gray2 background, #cccccc text), any other state uses dark text,
	 * level 1 and that card's own background, and the badge shows order_event_total when above
	 * zero. Example: state 10 with total 3 gives a visible tag, the active style and badge "3".
	 */
	private void bindInvestorInfo(final Inverstor investor) {

		if (null != investor && investor.type1 != null && investor.type2 != null && investor.type3 != null) {
			mChooseRoot.setVisibility(View.VISIBLE);
			//上品人
			mShangPinRenTag.setVisibility(investor.type1.state==10?View.VISIBLE:View.GONE);
			if (investor.type1.state != -1) {
				mShangPinRenName.setTextColor(Color.parseColor("#333333"));
				mShangPinRenIcon.setImageLevel(1);
				mShangPinRen.setBackgroundResource(R.drawable.common_gray3_stroke_bg);
			} else {
				mShangPinRenIcon.setImageLevel(0);
				mShangPinRen.setBackgroundResource(R.drawable.common_gray2_stroke_bg);
				mShangPinRenName.setTextColor(Color.parseColor("#cccccc"));
			}
			mShangPinRenState.setText(investor.type1.state_tip);
			if (investor.type1.order_event_total > 0) {
				mShangPinRenCount.setVisibility(View.VISIBLE);
				// Concatenating with "" passes a String; passing the int itself to setText would
				// be read as a string resource id.
				mShangPinRenCount.setText("" + investor.type1.order_event_total);
			} else {
				mShangPinRenCount.setVisibility(View.GONE);
			}
			// A new listener replaces the old one on each bind and captures this call's investor,
			// so a tap opens the URL from the latest fetch.
			mShangPinRen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LsWebViewBridge.commonForward(investor.type1.url);
				}
			});

			//体验点
			mTiYanDianTag.setVisibility(investor.type2.state==10?View.VISIBLE:View.GONE);
			if (investor.type2.state != -1) {
				mTiYanDianName.setTextColor(Color.parseColor("#333333"));
				mTiYanDianIcon.setImageLevel(1);
				mTiYanDian.setBackgroundResource(R.drawable.common_gray4_stroke_bg);
			} else {
				mTiYanDianName.setTextColor(Color.parseColor("#cccccc"));
				mTiYanDianIcon.setImageLevel(0);
				mTiYanDian.setBackgroundResource(R.drawable.common_gray2_stroke_bg);
			}
			mTiYanDianState.setText(investor.type2.state_tip);
			if (investor.type2.order_event_total > 0) {
				mTiYanDianCount.setVisibility(View.VISIBLE);
				mTiYanDianCount.setText("" + investor.type2.order_event_total);
			} else {
				mTiYanDianCount.setVisibility(View.GONE);
			}
			mTiYanDian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LsWebViewBridge.commonForward(investor.type2.url);
				}
			});

			//合伙人
			mHeHuoRenTag.setVisibility(investor.type3.state==10?View.VISIBLE:View.GONE);
			if (investor.type3.state != -1) {
				mHeHuoRenName.setTextColor(Color.parseColor("#333333"));
				mHeHuoRenIcon.setImageLevel(1);
				mHeHuoRen.setBackgroundResource(R.drawable.common_gray5_stroke_bg);
			} else {
				mHeHuoRenName.setTextColor(Color.parseColor("#cccccc"));
				mHeHuoRenIcon.setImageLevel(0);
				mHeHuoRen.setBackgroundResource(R.drawable.common_gray2_stroke_bg);
			}
			mHeHuoRenState.setText(investor.type3.state_tip);
			if (investor.type3.order_event_total > 0) {
				mHeHuoRenCount.setVisibility(View.VISIBLE);
				mHeHuoRenCount.setText("" + investor.type3.order_event_total);
			} else {
				mHeHuoRenCount.setVisibility(View.GONE);
			}
			mHeHuoRen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LsWebViewBridge.commonForward(investor.type3.url);
				}
			});

		} else {
			mChooseRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * null hides all four badges; otherwise b, c, d and e are read without null checks, so each
	 * must be present whenever orderInfo is. Entry a is not shown here and only supplies the
	 * order-list URL. Example: b.total 0 and c.total 2 hide the wait-pay badge and show "2" on
	 * wait-receive.
	 */
	private void updateOrderCounts(MineOederInfo orderInfo) {
		if (null != orderInfo) {
			if (orderInfo.b.total > 0) {
				mWaitPayCount.setVisibility(View.VISIBLE);
				mWaitPayCount.setText("" + orderInfo.b.total);
			} else {
				mWaitPayCount.setVisibility(View.GONE);
			}

			if (orderInfo.c.total > 0) {
				mWaitReceiveCount.setVisibility(View.VISIBLE);
				mWaitReceiveCount.setText("" + orderInfo.c.total);
			} else {
				mWaitReceiveCount.setVisibility(View.GONE);
			}

			if (orderInfo.d.total > 0) {
				mWaitCommentCount.setVisibility(View.VISIBLE);
				mWaitCommentCount.setText("" + orderInfo.d.total);
			} else {
				mWaitCommentCount.setVisibility(View.GONE);
			}

			if (orderInfo.e.total > 0) {
				mReverteServiceCount.setVisibility(View.VISIBLE);
				mReverteServiceCount.setText("" + orderInfo.e.total);
			} else {
				mReverteServiceCount.setVisibility(View.GONE);
			}
		} else {
			mWaitPayCount.setVisibility(View.GONE);
			mWaitReceiveCount.setVisibility(View.GONE);
			mWaitCommentCount.setVisibility(View.GONE);
			mReverteServiceCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the page data for the stored token. A refresh is started by the pull gesture. On
	 * every path it must end with refreshComplete, or the pull view keeps its refreshing state.
	 */
	private void loadData(final boolean refresh) {
		// With no network the method toasts and returns before any request, but a pull refresh
		// still has to be completed so the header leaves its refreshing state.
		if(!CommUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.request_network_error), Toast.LENGTH_SHORT).show();
			if(refresh) {
				mPullToRefreshView.refreshComplete(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
			return;
		} 
		
		// A pull refresh skips the loading overlay because the pull header already shows progress.
		if(!refresh) {
			showLoading();
		}

		LiShiLoader loader = new LiShiLoader();
		// Reads the token with no null check on the user info; onResume only calls this after it
		// has seen a non-empty token.
		final String token = LsApplication.getInstance().getUserInfo().token;
		loader.fetchMineInfo(token).subscribe(new Action1<MinePageInfo>() {

			
			@Override
			public void call(MinePageInfo t) {
				// hideLoading also runs on refresh, where showLoading was never called.
				hideLoading();
				LSLog.debug(TAG, "loadData success!");

				// Stored before the views are updated, so any tap after this point uses the new
				// URLs.
				pageInfo = t;
				
				GlideUtils.loadImage(LSMinePage.this, pageInfo.head, mCircleImageView, R.drawable.user_avater_default_square);

				if (!StringUtil.isEmpty(pageInfo.nickname)) {
					// Names longer than seven chars are cut to seven plus "...": a ten-char name
					// shows its first seven chars then "...". Length counts UTF-16 chars.
					String nickname = pageInfo.nickname.length() <= 7 ? pageInfo.nickname : (pageInfo.nickname.substring(0, 7) + "...");
					mLoginTV.setText(nickname);
				}
				// A successful fetch means a logged-in user, so the register link is hidden.
				mRegisterTV.setVisibility(View.GONE);

				mStarTV.setText(pageInfo.collect_total);

				mMessageTV.setText(pageInfo.notice_total);

				mHistoryTV.setText(pageInfo.footprint_total);

				bindInvestorInfo(pageInfo.investor_ainfo);

				updateOrderCounts(pageInfo.orders);

				// The refresh is completed only after every view has been updated.
				if(refresh) {
					mPullToRefreshView.refreshComplete(new Runnable() {
						@Override
						public void run() {

						}
					});
				}

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				hideLoading();
				// A Fault carries a server message that is shown as is; any other error gets the
				// generic string.
				if(throwable instanceof Fault) {
					Fault fault = (Fault)throwable;
					Toast.makeText(LSMinePage.this, fault.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(LSMinePage.this, getResources().getString(R.string.request_default_error), Toast.LENGTH_SHORT).show();
				}
				if(refresh) {
					mPullToRefreshView.refreshComplete(new Runnable() {
						@Override
						public void run() {

						}
					});
				}
			}
		});
	}
	
	/**
	 * The pull listener is installed before the token check, so pulling works even when logged
	 * out. With a token, the cached avatar and nickname appear at once from stored user info,
	 * using the same seven-char cut as loadData; pageInfo is left untouched.
	 */
	private void loadLoginInfo() {
		setupPullToRefresh();
		UserInfo loginData = LsApplication.getInstance().getUserInfo();
		if(loginData == null || StringUtil.isEmpty(loginData.token)) {
			return;
		}
		GlideUtils.loadImage(LSMinePage.this, loginData.head, mCircleImageView, R.drawable.user_avater_default_square);

		if (!StringUtil.isEmpty(loginData.nickname)) {
			String nickname = loginData.nickname.length() <= 7 ? loginData.nickname : (loginData.nickname.substring(0, 7) + "...");
			mLoginTV.setText(nickname);
		}
		mRegisterTV.setVisibility(View.GONE);
	}

	private void setupPullToRefresh() {
		// The header animation is read from a raw resource stream opened here.
		mPullToRefreshView.setHeaderBackgroundGif(getResources().openRawResource(R.raw.pull_gif_ls));
		mPullToRefreshView.setPullToRefreshViewListener(new PullToRefreshView.PullToRefreshViewListener() {
			@Override
			public void onPullStart() {

			}

			@Override
			public void onPullCancel() {

			}

			@Override
			public void onRefresh() {
				// The only caller that passes true, which makes loadData close the pull header
				// itself.
				loadData(true);
			}
		});
	}

	/**
	 * Clearing pageInfo makes every data-driven handler fall to its logging branch. Counters reset
	 * to "0", badges are hidden through updateOrderCounts(null), the card block is hidden and the
	 * register link returns.
	 */
	private void showLoggedOutState() {
		pageInfo = null;
		
		mCircleImageView.setImageResource(R.drawable.user_avater_default_square);

		mLoginTV.setText("登录 / ");

		mRegisterTV.setVisibility(View.VISIBLE);

		updateOrderCounts(null);

		mStarTV.setText("0");

		mMessageTV.setText("0");
		
		mHistoryTV.setText("0");
				
		mChooseRoot.setVisibility(View.GONE);
	}

	/********* 监听用户登出消息 *************/

	public void onEventMainThread(TokenOutEvent event) {
		// If this page is on the top position, show the user logged out state immediately.
		if (LsApplication.getInstance().getCurrentActivity() == LSMinePage.this) {
			// Only the current activity resets at once; otherwise the next onResume sees an empty
			// token and calls the same reset.
			showLoggedOutState();
		}
	}
	/************************************/

	@OnClick(R.id.user_icon)
	public void onClickUserHead() {
		// The avatar opens purl only when logged in and purl is non-empty; unlike the name tap, it
		// never redirects to login.
		if(!StringUtil.isEmpty(LsApplication.getInstance().getUserInfo().token)) {
			if(null != pageInfo && !StringUtil.isEmpty(pageInfo.purl)) {
				LsWebViewBridge.commonForward(pageInfo.purl);
			}
		}
	}

	@OnClick(R.id.user_login)
	public void onClickUserLogin() {
		// When this returns true the handler stops; otherwise the name tap opens the same purl the
		// avatar does.
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		if(null != pageInfo && !StringUtil.isEmpty(pageInfo.purl)) {
			LsWebViewBridge.commonForward(pageInfo.purl);
		}
	}

	@OnClick(R.id.user_register)
	public void onClickUserRegister() {
		// The register route receives actionType 0, and no login is needed to reach it.
		ARouter.getInstance().build("/lishi/RegisterAndResetActivity").withInt("actionType", 0).navigation();
	}

	@OnClick(R.id.user_go_setting)
	public void onClickGoSetting() {
		// Opens the same settings route as onClickAtionSetting.
		ARouter.getInstance().build("/lishi/LSSettingPage").navigation();
	}

	@OnClick(R.id.my_order_list_layout)
	public void onClickOrderList() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}

		// Entry a of orders supplies the full order-list URL; a missing entry or no fetch yet only
		// logs.
		if(null != pageInfo && pageInfo.orders != null && pageInfo.orders.a != null) {
			LsWebViewBridge.commonForward(pageInfo.orders.a.url);
		}else {
			LSLog.debug(TAG, "onClickOrderList NPE");
		}
	}
	
	@OnClick(R.id.wait_pay_layout)
	public void onClickWaitPay() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		if(null != pageInfo && pageInfo.orders != null && pageInfo.orders.b != null) {
			LsWebViewBridge.commonForward(pageInfo.orders.b.url);
		}else {
			LSLog.debug(TAG, "onClickWaitPay NPE");
		}
	}
	
	@OnClick(R.id.wait_receive_layout)
	public void onClickWaitReceive() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		if (null != pageInfo && pageInfo.orders != null && pageInfo.orders.c != null) {
			LsWebViewBridge.commonForward(pageInfo.orders.c.url);
		}else {
			LSLog.debug(TAG, "onClickWaitReceive NPE");
		}
	}


	@OnClick(R.id.wait_comment_layout)
	public void onClickWaitComment() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		if (null != pageInfo && pageInfo.orders != null && pageInfo.orders.d != null) {
			LsWebViewBridge.commonForward(pageInfo.orders.d.url);
		}else {
			LSLog.debug(TAG, "onClickWaitComment NPE");
		}
	}

	@OnClick(R.id.reverte_service_layout)
	public void onClickRevertService() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		if (null != pageInfo && pageInfo.orders != null && pageInfo.orders.e != null) {
			LsWebViewBridge.commonForward(pageInfo.orders.e.url);
		}else {
			LSLog.debug(TAG, "onClickRevertService NPE");
		}
	}

	@OnClick(R.id.user_head_star)
	public void onClickHeadStar() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		// Any non-null pageInfo is enough here; collect_url is passed on without an emptiness
		// check.
		if (null != pageInfo) {
			LsWebViewBridge.commonForward(pageInfo.collect_url);
		}else {
			LSLog.debug(TAG, "onClickHeadStar NPE");
		}
	}

	@OnClick(R.id.user_head_message)
	public void onClickHeadMessage() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		if (null != pageInfo) {
			LsWebViewBridge.commonForward(pageInfo.notice_url);
		}else {
			LSLog.debug(TAG, "onClickHeadMessage NPE");
		}
	}

	@OnClick(R.id.user_head_history)
	public void onClickHeadHistory() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		if (null != pageInfo) {
			LsWebViewBridge.commonForward(pageInfo.footer_url);
		}else {
			LSLog.debug(TAG, "onClickHeadHistory NPE");
		}
	}

	@OnClick(R.id.mine_action_may_address)
	public void onClickMyAddress() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		if (null != pageInfo) {
			LsWebViewBridge.commonForward(pageInfo.aurl);
		}else {
			LSLog.debug(TAG, "onClickWaitComment NPE");
		}
	}

	@OnClick(R.id.mine_action_personal)
	public void onClickPersonal() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		if (null != pageInfo) {
			LsWebViewBridge.commonForward(pageInfo.purl);
		}else {
			LSLog.debug(TAG, "onClickWaitComment NPE");
		}
	}

	@OnClick(R.id.mine_action_suggestion)
	public void onClickSuggestion() {
		if (LsApplication.getInstance().redirectToLoginIfNeeded()) {
			return;
		}
		
		if (null != pageInfo) {
			LsWebViewBridge.commonForward(pageInfo.surl);
		}else {
			LSLog.debug(TAG, "onClickWaitComment NPE");
		}
	}

	@OnClick(R.id.mine_action_normal_problem)
	public void onClickNormalProlem() {
		// The fallback built from Api.HOST is used unless the fetch supplied a non-empty qurl; no
		// login is needed and it works with pageInfo null.
		String url = "https://" + Api.HOST + "/?r=ucenter/other/question";
		if (null != pageInfo && !StringUtil.isEmpty(pageInfo.qurl)) {
			url = pageInfo.qurl;
		}
		
		LsWebViewBridge.commonForward(url);
	}

	@OnClick(R.id.mine_action_setting)
	public void onClickAtionSetting() {
		ARouter.getInstance().build("/lishi/LSSettingPage").navigation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before bind, or the binder's lookups find no views and throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineactivity);
		ButterKnife.bind(this, this);
		// Registration finds the public onEventMainThread method by its name, so renaming it stops
		// logout events from arriving.
		EventBus.getDefault().register(this);
		
		// Runs after bind because it uses the bound pull view, avatar and labels.
		loadLoginInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; events still arrive while the page is paused,
		// which is why the handler checks for the current activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on the first show and on every return to the page, so page data is fetched again,
		// with the loading overlay, each time it becomes visible.
		if(!StringUtil.isEmpty(LsApplication.getInstance().getUserInfo().token)){
			loadData(false);
		} else {
			showLoggedOutState();
		}
	}


}
