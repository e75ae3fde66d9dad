/*
 * Builds the image and a bar of nine buttons in code, and each button sends its message name to
 * the handler set with setHandler. Tapping the image flips the bar between visible and invisible.
 * refreshLayout must follow any setOrientation call, since it derives the weights and the bar's
 * direction from this view's orientation.
 */
package com.lanrivex.adscast.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrivex.adscast.model.vo.AdsItem;

/**
 * 全屏广告：图片占满其余空间，按钮栏竖屏时在下方，横屏时在右边；点图片显示或隐藏按钮栏
 */
public class AdsMaxView2 extends LinearLayout implements AdsView {
	// 消息名和按钮上的字
	private static final String[][] BUTTONS = { { "SAVE", "保存" }, { "WALL", "墙纸" }, { "PHONE", "电话" },
			{ "SMS", "短信" }, { "WEB", "网页" }, { "MAP", "地图" }, { "BUY", "购买" }, { "FEEDBACK", "反馈" },
			{ "DOWNLOAD", "下载" } };

	private ImageView imageView;
	private LinearLayout buttonBar;
	private AdsItem item;
	private Handler handler;

	public AdsMaxView2(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only VISIBLE and INVISIBLE alternate, so a bar set to GONE becomes VISIBLE on
				// the next tap.
				setBtnVisible(getBtnVisible() == VISIBLE ? INVISIBLE : VISIBLE);
			}
		});
		addView(imageView);
		buttonBar = new LinearLayout(context);
		for (final String[] b : BUTTONS) {
			Button button = new Button(context);
			button.setText(b[1]);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						// The message has what 0 and obj the name, for example PHONE; with no
						// handler set, the tap is dropped.
						handler.sendMessage(handler.obtainMessage(0, b[0]));
					}
				}
			});
			buttonBar.addView(button);
		}
		addView(buttonBar);
	}

	public void setBtnVisible(int visibility) {
		buttonBar.setVisibility(visibility);
	}

	public int getBtnVisible() {
		return buttonBar.getVisibility();
	}

	public void setAdsItemVo(AdsItem item) {
		this.item = item;
	}

	/**
	 * Any index other than 0, or no item, clears the image; decodeFile yields null for a missing
	 * file.
	 */
	public void setCurrentIndex(int index) {
		// 一个广告只有一张图片
		imageView.setImageBitmap(index == 0 && item != null ? BitmapFactory.decodeFile(item.imagePath) : null);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void refreshLayout() {
		// Horizontal means landscape: the image takes weight 1 across the width, with the bar on
		// its right as a column of equal-height buttons. Otherwise the bar sits below as a row of
		// equal-width buttons.
		boolean landscape = getOrientation() == HORIZONTAL;
		buttonBar.setOrientation(landscape ? VERTICAL : HORIZONTAL);
		imageView.setLayoutParams(landscape ? new LayoutParams(0, LayoutParams.FILL_PARENT, 1)
				: new LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		buttonBar.setLayoutParams(landscape ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT)
				: new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < buttonBar.getChildCount(); i++) {
			buttonBar.getChildAt(i).setLayoutParams(landscape ? new LayoutParams(LayoutParams.FILL_PARENT, 0, 1)
					: new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
