package net.cyneza.credit.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import net.cyneza.credit.CynezaAppListActivity;
import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.push.OfferLoader;

public final class AppListLoadTask extends AsyncTask {
	
	private ArrayList apps;

	private Context context;
	
	private ProgressDialog progressDialog;
	
	public AppListLoadTask(final Context context){
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		this.apps = new OfferLoader(this.context).loadOffers(0);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		if(this.apps == null || this.apps.isEmpty()){
			try {
				new AlertDialog.Builder(this.context)
                .setTitle("")
                .setMessage("网络通信失败，请重试！")
                .create().show();
			} catch (Exception e) {
			}
		}else{
			CynezaCredit.pushAds = this.apps;
			Intent intent = new Intent(context, CynezaAppListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("data_list", this.apps);
			this.context.startActivity(intent);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		this.progressDialog = ProgressDialog.show(this.context, "", "通信中，请稍等...", true, true);
	}
}
