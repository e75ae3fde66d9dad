/*
 * Full-screen page showing one ad passed in the "vo" extra through an AdsMaxView2 view. The view
 * sends button messages to PopAdsHandler, which reads this activity's adsItem, adsRepository and
 * finishOnStop directly. The lifecycle sets the view's orientation on create and on configuration
 * change. It keeps the button bar visibility across recreation, finishes the page on stop unless
 * an action cleared finishOnStop, and on destroy reports closing, notifies the close listener and
 * updates the tracker.
 */
package com.lanrivex.adscast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.lanrivex.adscast.model.AdsDataManager;
import com.lanrivex.adscast.model.vo.AdsItem;
import com.lanrivex.adscast.service.AdsPolicyHelper;
import com.lanrivex.adscast.service.AdsTracker;
import com.lanrivex.adscast.utils.AdsManager;
import com.lanrivex.adscast.utils.AdsPolicy;
import com.lanrivex.adscast.view.AdsView;
import com.lanrivex.adscast.view.AdsMaxView2;

/**
 * 查看广告详细页面，根据用户的不同操作提供不同的服务过程
 */
public class PopAdsActivity extends Activity {

	AdsItem adsItem;
	AdsDataManager adsRepository;
	boolean finishOnStop=true;//退出行为标志，true时在onStop中结束页面

	private AdsView adsView;

	/**
	 * Passed to the view in onCreate so that taps arrive as messages handled on this activity's
	 * thread.
	 */
	private Handler handler = new PopAdsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// Called before setContentView at the end of onCreate, as Android requires for window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 全屏且无标题栏

		// 生成数据源
		adsRepository = AdsDataManager.getInstance(this);
		// onDestroy reads adsItem.adId without a null check, so the starter has to supply this
		// extra.
		adsItem = (AdsItem) this.getIntent().getSerializableExtra("vo");
		
		// 加载数据
		adsView = new AdsMaxView2(this);
		((View) adsView).setBackgroundColor(Color.BLACK);
		
		// Restores the visibility saved in onSaveInstanceState; a fresh start hides the button
		// bar.
		if(savedInstanceState!=null && savedInstanceState.containsKey("btnVisible")){
			adsView.setBtnVisible(savedInstanceState.getInt("btnVisible"));
		}else{
			adsView.setBtnVisible(View.INVISIBLE);
		}
		
		// 此处设置方向值
		int orientation = this.getResources().getConfiguration().orientation;
		// Any orientation other than landscape or portrait keeps the view's default.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adsView.setOrientation(LinearLayout.HORIZONTAL);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			adsView.setOrientation(LinearLayout.VERTICAL);
		}
		adsView.setAdsItemVo(adsItem);
		adsView.setCurrentIndex(0);
		adsView.setHandler(handler);
		adsView.refreshLayout();
		this.setContentView((View) adsView);

		// Reported only after the view is built and set as content.
		adsRepository.onAdsShown(adsItem);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//保存按钮栏可见状态
		outState.putInt("btnVisible", adsView.getBtnVisible());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses the resources' current orientation rather than newConfig; other values leave the
		// layout unchanged.
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			adsView.setOrientation(LinearLayout.VERTICAL);
			adsView.refreshLayout();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			adsView.setOrientation(LinearLayout.HORIZONTAL);
			adsView.refreshLayout();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adsRepository.onAdsClosed(adsItem);
		AdsManager.getInstance().setCallback(null);
		
		// Posts a message carrying the listener's own what code to its handler.
		if (AdsManager.getInstance().getCloseListener() != null) {
			Message msg = new Message();
			msg.what = AdsManager.getInstance().getCloseListener().messageWhat;
			AdsManager.getInstance().getCloseListener().handler.sendMessage(msg);
		}
		
		// Full-size ads are removed from the tracker and the next one for this adId is loaded;
		// other modes just get state 1.
		if (AdsPolicyHelper.getPolicyMode(this.adsItem.adId) == AdsPolicy._POLICYMODE_FULLSIZE) { // 全屏广告
			AdsTracker.removeAd(this.adsItem.adId);
			AdsManager.getInstance().getTracker().loadNext(this.adsItem.adId);
		} else {
			AdsTracker.setAdState(this.adsItem.adId, 1);
		}
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd=null;
		// Ids 0 and 1 match the showDialog calls in PopAdsHandler for saving and for wallpaper;
		// any other id returns null.
		switch (id) {
		case 0:
			pd = new ProgressDialog(this);
			pd.setTitle("保存广告");
			pd.setMessage("正在保存，请等待...");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			break;
		case 1:
			pd = new ProgressDialog(this);
			pd.setTitle("设为墙纸");
			pd.setMessage("正在保存，请等待...");
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			break;
		}
		return pd;
	}
	@Override
	protected void onStop(){
		super.onStop();
		// Leaving for any other screen ends this page unless a handler action cleared the flag
		// first.
		if(finishOnStop){
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the flag on return from a launched screen, so the next stop finishes the page.
		finishOnStop=true;
	}

}
