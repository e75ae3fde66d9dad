/*
 * Builds, in code, one row of an app list. A left icon sits beside a title, a credit price and a
 * two-line description, and the right side holds an install button, a spinner and a status text.
 * Those three share the same right-centred spot, so the status logic shows one at a time by
 * toggling visibility. setApkInfo binds an AppInfo and maps its status to a display code. The same
 * codes can also come later as messages to handler, which AppItemHandler applies through the
 * package-private fields.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.cyneza.credit.CreditConfig;
import net.cyneza.credit.download.model.AppInfo;

/**
 * 列表应用程序项界面
*/
public class AppItemView extends RelativeLayout{

	public TextView titleView;
	public ImageView iconView;
	private Context context;
	public Button installButton;
	public TextView priceView;
	public TextView descView;
	/**
	 * Package-private so AppItemHandler can toggle it.
	 */
	ProgressBar progressBar;//进度条
	TextView statusView;//状态信息
	/**
	 * A Handler created with no arguments binds to the looper of the thread building this view, so
	 * construction needs a thread with a looper. Messages sent to it update this row through
	 * AppItemHandler.
	 */
	public Handler handler =  new AppItemHandler(this);
	public static HashMap itemCache = new HashMap();
	/**
	 * Package-private; AppItemHandler reads it and sets its status.
	 */
	AppInfo apkInfo;

	/**
	 * Stores the app as this view's tag, so code holding only the view can get it back with
	 * getTag(). It then maps status to a display code: 0 shows the install button, 1 and 2 show
	 * installed, and 4 shows downloading. Any other status leaves whatever state an earlier call
	 * set.
	 */
	public void setApkInfo(AppInfo apkInfo){
		this.apkInfo = apkInfo;
		setTag(apkInfo);
		titleView.setText(apkInfo.title);
		descView.setText(apkInfo.description);
		if(CreditConfig.visibleInAppList){
			// With score 60 and a creditTitle of "积分", this reads "安装获得60积分".
			priceView.setText("安装获得"+apkInfo.score + CreditConfig.creditTitle);
		} else {
			priceView.setText("");
		}
		switch(apkInfo.status){
		case 0:
			updateStatus(1028);
			break;
		case 1:
			updateStatus(1281);
			break;
		case 2:
			updateStatus(1281);
			break;
		case 4: // 正在下载
			updateStatus(1026);
			break;
		}
	}
	
	/**
	 * Applies a display code at once on the calling thread, using the same codes as AppItemHandler
	 * plus 1028; unknown codes change nothing.
	 */
	private void updateStatus(int status){
		switch (status) {
		case 1026:
			 
			statusView.setVisibility(View.VISIBLE);
			installButton.setVisibility(View.INVISIBLE);
			statusView.setText("正在下载");
			progressBar.setVisibility(View.VISIBLE);
			break;

		case 1028:
			statusView.setVisibility(View.INVISIBLE);
			installButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		case 1027:
		case 1030:
            statusView.setVisibility(View.INVISIBLE);
            installButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			break;

		case 1281:
			// Rewrites the status to 2, so an app bound with status 1 is stored as 2 afterwards.
			apkInfo.status=2;
	        statusView.setVisibility(View.VISIBLE);
            statusView.setText("已安装");
            installButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			break;
		default:
			break;

		}
	}

	public AppItemView(Context context) {
		super(context);
		this.context=context;
		setEnabled(true);

		// A 1-pixel-high black divider across the top of the row.
		LayoutParams lineViewParams=new LayoutParams(LayoutParams.FILL_PARENT,1);
		lineViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lineViewParams.setMargins(0, 0, 0, 5);
		View lineView=new View(context);
		lineView.setBackgroundColor(0xff000000);
		lineView.setLayoutParams(lineViewParams);
		addView(lineView);

		// 60 by 60 pixels, vertically centred at the left edge.
		LayoutParams iconParams=new LayoutParams(60,60);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.setMargins(0, 5, 0, 0);
		iconView=new ImageView(context);
		iconView.setId(0x101);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setLayoutParams(iconParams);
		addView(iconView);

		LayoutParams installButtonParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		installButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		installButtonParams.setMargins(0, 5, 10, 0);
		installButton=new Button(context);
		installButton.setId(0x105);
		installButton.setLayoutParams(installButtonParams);
		installButton.setText("安装");
		// Not focusable, so a list holding this row can still take clicks on the row itself.
		installButton.setFocusable(false);
		addView(installButton);

		LayoutParams titleParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		titleParams.setMargins(5, 10, 0, 0);
		titleView=new TextView(context);
		titleView.setId(0x102);
		titleView.setLayoutParams(titleParams);
		titleView.setTextSize(15);
		titleView.setTextColor(0xff000000);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setText("测试软件名字");
		addView(titleView);

		LayoutParams priceParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		priceParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Price sits between the title and the install button on the top line.
		priceParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		priceParams.addRule(RelativeLayout.LEFT_OF, installButton.getId());
		priceParams.setMargins(10, 10, 0, 0);
		priceView=new TextView(context);
		priceView.setId(0x106);
		priceView.setLayoutParams(priceParams);
		priceView.setTextSize(15);
		priceView.setTextColor(0xffff6600);
		priceView.setSingleLine();
		// Ellipsizing at the start keeps the end of the text, the credit title, visible when space
		// runs out.
		priceView.setEllipsize(TextUtils.TruncateAt.START);
		priceView.setText("60积分");
		addView(priceView);

		LayoutParams descParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		descParams.setMargins(0, 0, 3, 0);
		descParams.addRule(RelativeLayout.BELOW,titleView.getId());
		descParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		descParams.addRule(RelativeLayout.LEFT_OF, installButton.getId());
		// These margins replace the ones set above: 5 px on the left and none elsewhere.
		descParams.setMargins(5, 0, 0, 0);
		descView=new TextView(context);
		descView.setPadding(0, 0, 0, 5);
		descView.setId(0x103);
		descView.setLayoutParams(descParams);
		descView.setTextSize(12);
		descView.setTextColor(0xff444444);
		// The description wraps to at most two lines and ends with an ellipsis.
		descView.setMaxLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		descView.setText("软件的简介：测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,测试软件的简介,");
		addView(descView);
		
		// The spinner shares the right-centred spot with the install button and status text.
		LayoutParams progressBarParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar=new ProgressBar(context);
		progressBar.setId(0x104);
		progressBar.setLayoutParams(progressBarParams);
		// Starts hidden; updateStatus or the handler decides when it shows.
		progressBar.setVisibility(View.INVISIBLE);
		addView(progressBar);
		
		LayoutParams statusViewParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		statusViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		statusViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statusViewParams.setMargins(0, 5, 10, 0);
		statusView=new TextView(context);
		statusView.setTextColor(0xff000000);
		statusView.setId(0x106);
		statusView.setLayoutParams(statusViewParams);
		// Also starts hidden, so a fresh row shows only the install button until a status is
		// applied.
		statusView.setVisibility(View.INVISIBLE);
		addView(statusView);
		
	}
}
