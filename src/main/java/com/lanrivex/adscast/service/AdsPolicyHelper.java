/*
 * Looks up an ad's display mode in a map that AdsTracker fills on load and clears on removal;
 * unknown ids read as normal.
 */
package com.lanrivex.adscast.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lanrivex.adscast.utils.AdsPolicy;

public final class AdsPolicyHelper {
	// 广告 id 对应的展示方式，由 AdsTracker 记录
	static final Map<Integer, Integer> modes = new ConcurrentHashMap<Integer, Integer>();

	/**
	 * 已知的展示方式；不知道时为普通方式
	 */
	public static int getPolicyMode(int adId) {
		Integer mode = modes.get(adId);
		return mode == null ? AdsPolicy._POLICYMODE_NORMAL : mode;
	}
}
