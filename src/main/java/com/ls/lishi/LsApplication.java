/*
 * Sets up the process-wide application object. On creation it stores a static singleton, sets the
 * log level by build type, configures ARouter, registers lifecycle callbacks that track the
 * resumed activity and foreground/background switches, and starts the push SDK with its service
 * classes. It keeps the signed-in user and the push client id in memory, backed by the "LiShi"
 * preferences file; the getters reload them from there when the memory copy is missing. Login
 * redirection builds on that user cache: an empty token sends the app to the login route.
 */
package com.ls.lishi;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.ls.lishi.business.http.bean.UserInfo;
import com.ls.lishi.business.service.PushIntentService;
import com.ls.lishi.business.service.PushService;
import com.ls.lishi.utils.LSLog;
import com.ls.lishi.utils.LSLogImp;
import com.ls.lishi.utils.StringUtil;

import java.lang.ref.SoftReference;
import java.util.Stack;

public class LsApplication extends Application {

	private static final String  TAG = LsApplication.class.getSimpleName();

	/**
	 * 主页面正在显示的ActivityLifecycle管理页面
	 */
	private SoftReference<Activity> resumedActivity;

	/**
	 * Stack with all the Activities
	 */
	private Stack<Activity> activityStack;

	/**
	 * Assigned at the start of onCreate; getInstance returns null before then.
	 */
	private static LsApplication instance;

	/**
	 * Memory copy of the cached user; stays null until saveUserInfo or getUserInfo fills it.
	 */
	private UserInfo userInfo;

	private String clientId;

	public static LsApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		initLog();

		// Created before the lifecycle callbacks are registered, because onActivityCreated adds to
		// it.
		activityStack = new Stack<Activity>();

		// Any build type other than "release" (case-insensitive) turns on ARouter logging and
		// debug mode, called before ARouter.init as that library expects.
		if (!BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")) {
			ARouter.openLog();
			ARouter.openDebug();
		}

		registerActivityLifecycleCallbacks(new SwitchBackgroundCallbacks());
		ARouter.init(instance);

		/** 个推 初始化SDK **/
		PushManager.getInstance().initialize(this, PushService.class);
		/** 个推 注册自定义的IntentService **/
		PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);

	}
	/**
	 * Started minus stopped activities; 0 means no activity is visible, which the callbacks treat
	 * as the app being in the background.
	 */
	private int startedActivityCount = 0;

	private void initLog() {
		LSLogImp logImp = new LSLogImp();
		// Release builds keep WARN and above; other builds use 0, lower than every
		// android.util.Log priority.
		if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("release")) {
			LSLogImp.setLogLevel(Log.WARN);
		} else {
			LSLogImp.setLogLevel(0);
		}
		LSLog.setLogImp(logImp);
	}

	/**
	 * The memory copy is updated first and apply() writes to disk asynchronously, so getUserInfo
	 * sees the new user at once; the user is stored as Gson JSON under CACHED_USER_INFO.
	 */
	public void saveUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		SharedPreferences pre = getSharedPreferences("LiShi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		Gson gson = new Gson();
		editor.putString("CACHED_USER_INFO",gson.toJson(userInfo));
		editor.apply();
	}

	public void saveClientId(String clientId) {
		this.clientId = clientId;
		SharedPreferences pre = getSharedPreferences("LiShi", MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("PUSH_CLIENT_ID",clientId);
		editor.apply();
	}

	/**
	 * 拿到正在显示的页面
     */
	public Activity getCurrentActivity() {
		// Null both before any activity has resumed and when the soft reference has been cleared.
		return resumedActivity != null ? resumedActivity.get() : null;
	}

	public UserInfo getUserInfo() {
		// With nothing cached, an empty UserInfo is created so callers such as
		// redirectToLoginIfNeeded can read its token without a stored login.
		if (userInfo == null) {
			SharedPreferences pre = getSharedPreferences("LiShi", MODE_PRIVATE);
			String cachedUserInfo = pre.getString("CACHED_USER_INFO", "");
			if (StringUtil.isEmpty(cachedUserInfo)) {
				userInfo = new UserInfo();
			} else {
				Gson gson = new Gson();
				userInfo = gson.fromJson(cachedUserInfo,UserInfo.class);
			}
		}
		return userInfo;
	}

	/**
	 * Returns true only when it started navigation to the login route because the user's token is
	 * empty.
	 */
	public boolean redirectToLoginIfNeeded() {
		boolean ret = false;
		if (StringUtil.isEmpty(getUserInfo().token)) {
			ARouter.getInstance().build("/lishi/LSLoginPage").navigation();
			ret = true;
		}
		return ret;
	}

	public String getClientId() {
		// An empty in-memory id also triggers a re-read; if nothing was saved, the preference
		// default makes this return null.
		if (StringUtil.isEmpty(clientId)) {
			SharedPreferences pre = getSharedPreferences("LiShi", MODE_PRIVATE);
			clientId =  pre.getString("PUSH_CLIENT_ID",null);
		}
		return clientId;
	}

	private class SwitchBackgroundCallbacks implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activityStack.add(activity);
		}

		@Override public void onActivityStarted(Activity activity) {
			// Example: A starts (0→1, logs the foreground message), B starts (1→2), A stops (2→1),
			// B stops (1→0, logs the background message).
			if (startedActivityCount == 0) {
				LSLog.i(TAG, ">>>>>>>>>>>>>>>>>>>App切到前台");
			}
			startedActivityCount ++;
		}

		@Override public void onActivityResumed(Activity activity) {
			// Replaced on every resume, so getCurrentActivity follows the most recently resumed
			// activity.
			resumedActivity = new SoftReference<Activity>(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override public void onActivityStopped(Activity activity) {
			startedActivityCount --;
			if (startedActivityCount == 0) {
				LSLog.i(TAG, ">>>>>>>>>>>>>>>>>>>App切到后台");
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override public void onActivityDestroyed(Activity activity) {
			activityStack.remove(activity);
		}
	}

}
