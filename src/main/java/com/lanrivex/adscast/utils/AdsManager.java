/*
 * Process-wide singleton holding the ad tracker, the host's callback and an optional listener told
 * when an ad page closes. serverUrl is public and mutable, and AdsTracker appends paths such as
 * next?after= to it.
 */
package com.lanrivex.adscast.utils;

import android.os.Handler;

import com.lanrivex.adscast.service.AdsTracker;

public final class AdsManager {
	/** 广告服务器地址 */
	public static String serverUrl = "http://ads.adscast.example/adscast/";

	private static final AdsManager instance = new AdsManager();

	private final AdsTracker tracker = new AdsTracker();
	private AdsCallback callback;
	/**
	 * Null by default, so nobody hears about closes until one is set.
	 */
	private CloseListener closeListener;

	public static AdsManager getInstance() {
		return instance;
	}

	public void setCallback(AdsCallback callback) {
		this.callback = callback;
	}

	public AdsTracker getTracker() {
		return tracker;
	}

	public CloseListener getCloseListener() {
		return closeListener;
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * 广告页关闭时，handler 收到 what 为 messageWhat 的消息
	 */
	public static final class CloseListener {
		public final Handler handler;
		public final int messageWhat;

		public CloseListener(Handler handler, int messageWhat) {
			this.handler = handler;
			this.messageWhat = messageWhat;
		}
	}
}
