package com.lanrivex.adscast.utils;

/**
 * 宿主应用的广告回调
 */
public interface AdsCallback {
}
