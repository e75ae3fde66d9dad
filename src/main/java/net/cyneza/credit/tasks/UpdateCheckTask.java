package net.cyneza.credit.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.push.DownloadNotifier;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.utils.NetworkChecker;

public final class UpdateCheckTask extends AsyncTask {
	
	private Context context;
	
	public UpdateCheckTask(Context context){
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		NetworkChecker checker = new NetworkChecker(context);
		if(checker.isNetworkAvailable()){
			//获得可以下载的app列表
			ArrayList<AppInfo> apps = new CreditApi(context).fetchAppList("android_v1.5.4", CynezaCredit.productId,  CynezaCredit.appKey, CynezaCredit.imei, CynezaCredit.sdkVersion, CynezaCredit.testMode);
			return apps;
		}else{
			checker.showNetworkDialog();
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList<AppInfo> apps = (ArrayList<AppInfo>)result;
		if(apps != null){
			for(AppInfo app : apps) {
				DownloadNotifier notifier = new DownloadNotifier(context);
				notifier.showNotification(app);
				break;
			}
		}
		this.cancel(true);
	}
}
