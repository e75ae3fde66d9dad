/*
 * Handler that applies status codes to an AppItemView and mirrors AppItemView.updateStatus. 1026
 * shows the downloading text and spinner, and 1281 marks the app installed with status 2. 1030 and
 * 1027 bring back the install button, and any other code is ignored.
 */
package net.cyneza.credit.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AppItemHandler extends Handler{
	final AppItemView owner;

	AppItemHandler(AppItemView itemView){
		owner = itemView;
    }

	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 1026:
			owner.statusView.setVisibility(View.VISIBLE);
			owner.installButton.setVisibility(View.INVISIBLE);
			owner.statusView.setText("正在下载");
			owner.progressBar.setVisibility(View.VISIBLE);
			break;
		case 1281:
			// This changes the shared AppInfo, not only the view.
			owner.apkInfo.status=2;
			owner.statusView.setVisibility(View.VISIBLE);
			owner.statusView.setText("已安装");
			owner.installButton.setVisibility(View.INVISIBLE);
			owner.progressBar.setVisibility(View.INVISIBLE);
			 break;
		case 1030:
	    case 1027:	
			owner.statusView.setVisibility(View.INVISIBLE);
			owner.installButton.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.INVISIBLE);
		    break;			
		}		
     }

}
