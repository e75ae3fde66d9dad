package net.cyneza.credit.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Iterator;

import net.cyneza.credit.CreditConfig;
import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.push.DownloadNotifier;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.NetworkChecker;

public final class InitTask extends AsyncTask {

	Context context;

	private Handler handler = new OffersHandler(this);
	
	private final int delayMillis = 1500;
	
	private ArrayList apps;
	
	public InitTask(Context context){
		this.context = context;
	}
	
	private void fetchApps(){
		NetworkChecker checker = new NetworkChecker(context);
		if(checker.isNetworkAvailable()){
			//获得可以下载的app列表
			apps = new CreditApi(context).fetchAppList("android_v1.5.4", CynezaCredit.productId,  CynezaCredit.appKey, CynezaCredit.imei, CynezaCredit.sdkVersion, CynezaCredit.testMode);
		}
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("app_data", Context.MODE_WORLD_WRITEABLE);
		boolean isActivated = sharedPreferences.getBoolean("isActived", false);
		if(!isActivated){
			DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
			int screenWidth	   = metrics.widthPixels;
			int screenHeight   = metrics.heightPixels;
			String manufacturer = Build.MANUFACTURER;
			String os = "Android " + Build.VERSION.RELEASE;
			String mobileModel   = Build.MODEL;
			//激活操作
			boolean result = new CreditApi(context).activate(CynezaCredit.productId, CynezaCredit.appKey, CynezaCredit.imei, CynezaCredit.phoneNumber, "android_v1.5.4", manufacturer, os, mobileModel, screenWidth, screenHeight, CynezaCredit.testMode);
			if(result){
				final SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isActived", true);
				editor.commit();
			}
		}
		
		//自动推广广告检查
		CreditConfig.loadConfig(context);
		if(CreditConfig.adPushEnabled){
			switch(CreditConfig.autoPushType) {
				case 0 :
					//每个激活周期 自动推一次广告
					CreditConfig.saveShowPushAdTime(context);
					
					fetchApps();
					
					break;
				case 1 :
					//每天自动推广广告
					boolean isPushAdShownToday = CreditConfig.isPushAdShownToday();
					if(!isPushAdShownToday){
						CreditConfig.saveShowPushAdTime(context);
						
						fetchApps();
					}
					break;
			}
		}
		
		//积分检查
		CynezaCredit.getPoints(context);
		
		//积分不足时自动展示积分墙
		if(CreditConfig.autoActiveScore 
				&& CynezaCredit.getScores(context) <= CreditConfig.minScore
					&& handler != null)
			this.handler.sendEmptyMessage(1500);
		
		return null;
	}
	
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(apps != null){
			Iterator iter = apps.iterator();
			if (iter.hasNext()) {
				AppInfo app = (AppInfo)iter.next();
				new DownloadNotifier(context).showNotification(app);
			}
		}
	}
}
