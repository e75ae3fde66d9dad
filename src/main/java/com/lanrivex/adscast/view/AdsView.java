/*
 * Operations an ad page view offers: the ad and its image index, button bar visibility,
 * orientation with refreshLayout, and a handler for button messages.
 */
package com.lanrivex.adscast.view;

import android.os.Handler;

import com.lanrivex.adscast.model.vo.AdsItem;

/**
 * 广告页的视图：广告图片和一栏操作按钮
 */
public interface AdsView {
	void setBtnVisible(int visibility);

	int getBtnVisible();

	void setOrientation(int orientation);

	void setAdsItemVo(AdsItem item);

	void setCurrentIndex(int index);

	// 按钮的消息发给这个 handler，msg.obj 是按钮的名字
	void setHandler(Handler handler);

	void refreshLayout();
}
