package net.cyneza.credit.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.cyneza.credit.CynezaCredit;
import net.cyneza.credit.download.model.AppInfo;
import net.cyneza.credit.download.model.DownloadRecord;
import net.cyneza.credit.server.CreditApi;
import net.cyneza.credit.utils.FileUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public final class DownloadTask extends AsyncTask{

	public static ConcurrentHashMap downloading = new ConcurrentHashMap();
	
	public static HashMap appInfos = new HashMap();
	
	private AppInfo info;
	
	private Date endTime;
	
	private Date startTime;
	
	private Context context;
	
	private Handler handler;
	
	private boolean silent = false;
	
	/**
	 * @param silent 是否是静默下载
	 */
	public DownloadTask(final Context context, Handler handler, boolean silent) {
		this.context = context;
		this.handler = handler;
		this.silent = silent;
	}
	
	/**
	 * 下载方法
	 */
	private Boolean download(AppInfo... params) {
		info = params[0];
		if(!FileUtils.isApkDownloaded(info)){
			try {
				HttpGet get = new HttpGet(info.downloadUrl);
				get.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3 * 60 * 1000);
				get.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3 * 60 * 1000);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					InputStream inputStream = response.getEntity().getContent();
					long fileSize = response.getEntity().getContentLength();
					fileSize = fileSize < 0 ? info.size : fileSize;
					String fileName = FileUtils.getFileName(info.downloadUrl);
					sendStatus(1026);
					downloading.put(info.packageName, true);
					boolean result = saveStream(inputStream, fileName, fileSize);
					downloading.put(info.packageName, false);
					sendStatus(1028);
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
	
	/**
	 * 中转状态
	 */
	private void sendStatus(final int msgType){
		if(handler != null)
			handler.sendEmptyMessage(msgType);
	}
	
	/**
	 * 保存流
	 */
    private boolean saveStream(final InputStream inputStream, final String filename, final long fileSize) {
    	BufferedOutputStream bos = null;
    	try {
            File targetFile = new File(FileUtils.getDownloadDir(), "_" + filename);
            File finalFile = new File(FileUtils.getDownloadDir(), filename);
            if (!isInDownloadDir(targetFile) || !isInDownloadDir(finalFile)) {
                inputStream.close();
                return false;
            }
            if (!targetFile.isFile()) {
                targetFile.createNewFile();
                String[] command = { "chmod", "604", targetFile.getPath() };
                FileUtils.runCommand(command);
            }
            FileOutputStream fos = new FileOutputStream(targetFile);
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            int totalSize = 0;
            int readSize = 0;
            long percent = fileSize /100;
            int i = 0;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, byteCount);
                totalSize += byteCount;
                readSize += byteCount;
                if(totalSize < fileSize){
	                if(readSize > percent){
	                	readSize = 0;
	                	publishProgress(i);
	                	i++;
	                }
                }
            }
            bos.close();
            inputStream.close();
            //rename
            targetFile.renameTo(finalFile);
            
            boolean isDownloadComplete = totalSize >= fileSize;
            if (isDownloadComplete)
                context.getSharedPreferences("downloaded_apk_length", Context.MODE_PRIVATE).edit().putLong(info.packageName, finalFile.length()).commit();
    		sendStatus(1027);
            return isDownloadComplete;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (bos != null)
					bos.close();
				inputStream.close();
			} catch (IOException e) {
			}
    		sendStatus(770);
    	}
		return false;
	}
    
    private static boolean isInDownloadDir(final File file) throws IOException {
        String base = new File(FileUtils.getDownloadDir(), ".").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
    
	@Override
	protected final Object doInBackground(Object... params) {
		return download((AppInfo) params[0]);
	}



	@Override
	protected final void onPostExecute(Object result) {
		boolean downloadResult = ((Boolean)result).booleanValue();
		
		if(downloadResult){
			//插入广告下载成功交互 android_v1.5.4
			if(!silent){
				this.endTime = new Date();
				CreditApi.reportDownloadOk("android_v1.5.4", CynezaCredit.imei, CynezaCredit.productId, CynezaCredit.appKey, info.appId, startTime, endTime, CynezaCredit.testMode);
				//notification
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(FileUtils.getApkFile(info)), "application/vnd.android.package-archive");
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent, 0);
				
				int  icon	= android.R.drawable.stat_sys_download_done;						//通知图标
				String tickerText = "下载完毕";										//弹出在状态条的thinker内容
				long  when	= System.currentTimeMillis();							//发出通知的时间
				String contentTitle = info.title;
				String contentText = "下载完毕,点击安装。";
				
				Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
						.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
				NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				nManager.notify(info.appId, notification);
			}
			
			//install
			File file = FileUtils.getApkFile(info);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			
			//下载记录
			if(!silent){
				DownloadRecord record = new DownloadRecord();
				record.app = info;
				record.startDate = new Date();
				CynezaCredit.pendingInstalls.put(info.packageName, record);
			}
			
			context.startActivity(intent);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		this.startTime = new Date();
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		//更新进度 
		int percent = (Integer) values[0];
		//notification
		if(!silent){
			int  icon	= android.R.drawable.stat_sys_download;						//通知图标
			String tickerText = info.title;										//弹出在状态条的thinker内容
			long  when	= System.currentTimeMillis();							//发出通知的时间
			String contentTitle = info.title;
			String contentText = "当前下载：" + percent + "%";
	        
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
	        
			Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(pendingIntent).build();
			NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.notify(info.appId, notification);
		}
	}
}
