/*
 * Display mode constants; AdsPolicyHelper treats unknown ads as normal.
 */
package com.lanrivex.adscast.utils;

/**
 * 广告的展示方式
 */
public final class AdsPolicy {
	public static final int _POLICYMODE_NORMAL = 0;
	// 全屏广告：关闭后不再展示，换下一个
	public static final int _POLICYMODE_FULLSIZE = 1;
}
