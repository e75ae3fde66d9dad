/*
 * Serializable, so one ad can travel whole as an intent extra.
 */
package com.lanrivex.adscast.model.vo;

import java.io.Serializable;

/**
 * 一个广告：本地图片和各按钮操作用到的号码、地址
 */
public final class AdsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Also the key suffix for the show and close counters.
	 */
	public int adId;
	// 本地图片文件
	public String imagePath;
	public String phoneNumber;
	public String smsNumber;
	public String webUrl;
	public double latitude;
	public double longitude;
	public String buyUrl;
	public String feedbackUrl;
	public String downloadUrl;
}
