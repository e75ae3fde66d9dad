/*
 * Dispatches ad view messages by the string in msg.obj. Each handled action records an action code
 * through the repository, then does one of three things: saves the image, sets it as wallpaper, or
 * opens a dialer, SMS, map or web page. Actions that leave the page clear
 * hostActivity.finishOnStop first, so onStop does not finish it, and onResume sets it back. Most
 * branches do nothing when the ad lacks the field they need. EMAIL and unmatched values do
 * nothing.
 */
package com.lanrivex.adscast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Date;

/**
 * 处理广告详细页面中各按钮操作的消息
 */
 final class PopAdsHandler extends Handler {
	/**
	 * The handler holds the activity and uses its package-private fields directly.
	 */
	private PopAdsActivity hostActivity;
	PopAdsHandler(PopAdsActivity activity){
		this.hostActivity = activity;
	}
	public final void handleMessage(Message msg) {
		if(msg.obj=="SAVE"){
			if(hostActivity.adsItem!=null){
				hostActivity.adsRepository.recordAction(257);
				// Dialog 0 is shown and dismissed within this one call around the synchronous
				// saveImage, which counts a return of 0 as success.
				hostActivity.showDialog(0);
				if(hostActivity.adsRepository.saveImage(hostActivity.adsItem)==0){
					Toast.makeText(hostActivity, "保存广告图片成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(hostActivity, "抱歉！保存广告图片失败", Toast.LENGTH_SHORT).show();
				}
				hostActivity.dismissDialog(0);
			}
		}else if(msg.obj=="WALL"){
			if(hostActivity.adsItem.imagePath!=null){
				hostActivity.adsRepository.recordAction(258);	
				Bitmap b = BitmapFactory.decodeFile(hostActivity.adsItem.imagePath);
				try {
					hostActivity.showDialog(1);
					// Any exception from setWallpaper shows the failure toast, and finally
					// dismisses dialog 1 in both cases.
					hostActivity.setWallpaper(b);
					Toast.makeText(hostActivity, "已经设为墙纸",Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(hostActivity, "抱歉！设为墙纸失败",Toast.LENGTH_SHORT).show();
				}finally{
					hostActivity.dismissDialog(1);
				}
			}
		}else if(msg.obj=="PHONE"){
			if(hostActivity.adsItem.phoneNumber != null){
				hostActivity.finishOnStop=false;
				hostActivity.adsRepository.recordAction(288);
				// Stores a time 30000 ms, that is 30 s, ahead of now as the last call time.
				hostActivity.adsRepository.setLastCallTime(new Date(System.currentTimeMillis()+30000L));
				Uri callUri = Uri.parse("tel:"+hostActivity.adsItem.phoneNumber);
				hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, callUri));
			}
		}else if(msg.obj=="SMS"){
			if(hostActivity.adsItem.smsNumber != null){
				hostActivity.adsRepository.recordAction(260);
				hostActivity.finishOnStop=false;
				Uri smsUri = Uri.parse("smsto:"+hostActivity.adsItem.smsNumber);
				Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
				// Puts the number in an "address" extra as well as in the smsto: URI.
				intent.putExtra("address", hostActivity.adsItem.smsNumber);  
				hostActivity.startActivity(intent);
			}
		}else if(msg.obj=="WEB"){
			if(hostActivity.adsItem.webUrl != null){
				hostActivity.adsRepository.recordAction(261);
				hostActivity.finishOnStop=false;
				String url = hostActivity.adsItem.webUrl.indexOf("http://")!=0 && hostActivity.adsItem.webUrl.indexOf("https://")!=0?"http://"+hostActivity.adsItem.webUrl:hostActivity.adsItem.webUrl;
				Intent i = new Intent(hostActivity,AdsWebViewActivity.class);
				i.putExtra("web_url", url);
				hostActivity.startActivity(i);
			}
		}else if(msg.obj=="MAP"){
			hostActivity.adsRepository.recordAction(262);
			hostActivity.finishOnStop=false;
			// Adds zoom 15 to the coordinates; for example, latitude 39.9 and longitude 116.4 give
			// geo:39.9,116.4?z=15.
			Uri geo = Uri.parse("geo:"+hostActivity.adsItem.latitude+","+hostActivity.adsItem.longitude+"?z=15");
			hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, geo));
		}else if(msg.obj=="EMAIL"){
		}else if(msg.obj=="BUY"){
			if(hostActivity.adsItem.buyUrl!=null){
				hostActivity.adsRepository.recordAction(264);
				hostActivity.finishOnStop=false;
				// Applies the same prefix rule as the web branch to buyUrl.
				String url = hostActivity.adsItem.buyUrl.indexOf("http://")!=0 && hostActivity.adsItem.buyUrl.indexOf("https://")!=0?"http://"+hostActivity.adsItem.buyUrl:hostActivity.adsItem.buyUrl;
				Intent i = new Intent(hostActivity,AdsWebViewActivity.class);
				i.putExtra("web_url", url);
				hostActivity.startActivity(i);
			}
		}else if(msg.obj=="FEEDBACK"){
			if(hostActivity.adsItem.feedbackUrl!=null){
				hostActivity.adsRepository.recordAction(265);
				hostActivity.finishOnStop=false;
				// Applies the same prefix rule to feedbackUrl.
				String url = hostActivity.adsItem.feedbackUrl.indexOf("http://")!=0 && hostActivity.adsItem.feedbackUrl.indexOf("https://")!=0?"http://"+hostActivity.adsItem.feedbackUrl:hostActivity.adsItem.feedbackUrl;
				Intent i = new Intent(hostActivity,AdsWebViewActivity.class);
				i.putExtra("web_url", url);
				hostActivity.startActivity(i);
			}
		}else if(msg.obj=="DOWNLOAD"){
			if(hostActivity.adsItem.downloadUrl!=null){
				hostActivity.adsRepository.recordAction(272);
				hostActivity.finishOnStop=false;
				// Applies the same prefix rule to downloadUrl; the page opens in
				// AdsWebViewActivity rather than being downloaded here.
				String url = hostActivity.adsItem.downloadUrl.indexOf("http://")!=0 && hostActivity.adsItem.downloadUrl.indexOf("https://")!=0?"http://"+hostActivity.adsItem.downloadUrl:hostActivity.adsItem.downloadUrl;
				Intent i = new Intent(hostActivity,AdsWebViewActivity.class);
				i.putExtra("web_url", url);
				hostActivity.startActivity(i);
			}
		}
		
	}
		
	}
