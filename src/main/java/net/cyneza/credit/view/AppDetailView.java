/*
 * Builds, entirely in code, a full-screen vertical page for one offered app. It has a coloured
 * header with icon, title, version and size, a centred download button, an info block with a
 * screenshot and two text lines, and a footer with two small texts. The constructor only creates
 * and lays out the views. bindApkInfo later fills them from an AppInfo, loading both images
 * through MyResourceManager and building the credit texts from the app's score and
 * CreditConfig.creditTitle. downloadButton is the only public child, so outside code reaches it
 * directly.
 */
package net.cyneza.credit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyneza.credit.CreditConfig;
import net.cyneza.credit.MyResourceManager;
import net.cyneza.credit.download.model.AppInfo;

public final class AppDetailView extends LinearLayout {
	private Context context;
	private RelativeLayout headerLayout;
	private ImageView iconView;
	private TextView titleView;
	private TextView versionView;
	private TextView sizeView;
	public Button downloadButton;
	private LinearLayout infoLayout;
	private ImageView screenshotView;
	private TextView firstInfoView;
	private TextView secondInfoView;
    private LinearLayout footerLayout;
	private TextView leftFooterView;
	private TextView rightFooterView;
	
	/**
	 * Colours are ARGB ints: the top byte is alpha, so values starting 0xff are opaque.
	 */
	private static int headerColor = 0xffe8d089;
	private static int buttonColor = 0xff990b10;
	private static int textColor = 0xff713a1f;
	private static int subTextColor = 0xffa0a0a0;
	private static int backgroundColor = 0xfffde7c5;
	/**
	 * Alpha 0x0f, which is 15 of 255, makes the footer text an almost fully transparent grey.
	 */
	private static int footerColor = 0x0f808080;

	public AppDetailView(Context context) {
		super(context);
		this.context = context;
		super.setBackgroundColor(backgroundColor);
		// The page fills its parent in both directions and stacks header, button, info block and
		// footer top to bottom in the order they are added.
		super.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		super.setOrientation(LinearLayout.VERTICAL);
		
		// 标题布局
		headerLayout = new RelativeLayout(this.context);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The header uses the button colour, a dark red, as its background.
		headerLayout.setBackgroundColor(buttonColor);
		headerLayout.setPadding(10, 10, 10, 10);
		super.addView(headerLayout);

		// 图标
		iconView = new ImageView(this.context);
		// The ids let the RelativeLayout rules below place title, version and size relative to the
		// icon and to each other. Without a setId those rules lose their anchor.
		iconView.setId(0x4001);
		// Sizes, margins and padding here are raw pixels, so they look smaller on dense screens.
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(80, 80);
		iconLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLayoutParams.setMargins(10, 10, 10, 10);
		headerLayout.addView(iconView, iconLayoutParams);

		// 标题
		titleView = new TextView(this.context);
		titleView.setId(0x4002);
		titleView.setTextColor(subTextColor);
		// setTextSize with a bare number uses scaled pixels (sp).
		titleView.setTextSize(25);
		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.setMargins(10, 0, 0, 0);
		textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,iconView.getId());
		headerLayout.addView(titleView, textViewLayoutParams);

		// 版本号
		versionView = new TextView(this.context);
		versionView.setId(0x4003);
		versionView.setTextSize(10);
		versionView.setTextColor(subTextColor);
		RelativeLayout.LayoutParams versionLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    versionLayoutParams.addRule(RelativeLayout.BELOW,titleView.getId());
	    versionLayoutParams.addRule(RelativeLayout.RIGHT_OF,iconView.getId());
	    versionLayoutParams.setMargins(10, 0, 0, 0);
		headerLayout.addView(versionView, versionLayoutParams);
		
		// 文件大小
		sizeView = new TextView(this.context);
		sizeView.setId(0x4004);
		sizeView.setTextSize(10);
		sizeView.setTextColor(subTextColor);
		RelativeLayout.LayoutParams sizeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    sizeLayoutParams.addRule(RelativeLayout.BELOW,titleView.getId());
	    // Size sits on the same row as version: below the title and to the right of the version
	    // text.
	    sizeLayoutParams.addRule(RelativeLayout.RIGHT_OF,versionView.getId());
	    sizeLayoutParams.setMargins(10, 0, 0, 0);
		headerLayout.addView(sizeView, sizeLayoutParams);
		
		// 安装按钮
		downloadButton = new Button(this.context);
		downloadButton.setId(0x4005);
		downloadButton.setTextColor(buttonColor);
		downloadButton.setText("下载安装");
		LinearLayout.LayoutParams downloadButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// In this vertical LinearLayout, the gravity centres the button horizontally.
		downloadButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		downloadButtonLayoutParams.setMargins(0, 5, 0, 0);
		downloadButton.setPadding(20,10,20,10);
		super.addView(downloadButton, downloadButtonLayoutParams);

		// 信息布局
		infoLayout = new LinearLayout(this.context);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setPadding(50, 0, 50, 0);
		super.addView(infoLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

		// 截图
		screenshotView = new ImageView(this.context);
		// CENTER scale type draws the screenshot unscaled and centred, cropping it if it is larger
		// than the view.
		screenshotView.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	imageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		infoLayout.addView(screenshotView, imageViewLayoutParams);

		// 第一条小字
		firstInfoView = new TextView(this.context);
		LinearLayout.LayoutParams firstInfoLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		firstInfoView.setTextColor(textColor);
		infoLayout.addView(firstInfoView, firstInfoLayoutParams);
		
		// 第二条小字
		secondInfoView = new TextView(this.context);
		LinearLayout.LayoutParams secondInfoLayoutParams  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		secondInfoView.setTextColor(textColor);
		infoLayout.addView(secondInfoView, secondInfoLayoutParams);

        //底部布局
        footerLayout = new LinearLayout(this.context);
        // The two footer texts sit side by side, left to right, in the order they are added.
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(footerLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        
        //底部文字1
        leftFooterView = new TextView(this.context);
        LinearLayout.LayoutParams leftFooterLayoutParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftFooterView.setGravity(Gravity.LEFT);
        leftFooterView.setTextColor(footerColor);
        footerLayout.addView(leftFooterView, leftFooterLayoutParams);
        
        //底部文字2
        rightFooterView = new TextView(this.context);
        LinearLayout.LayoutParams rightFooterLayoutParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightFooterView.setGravity(Gravity.RIGHT);
        rightFooterView.setTextColor(footerColor);
        footerLayout.addView(rightFooterView, rightFooterLayoutParams);
	}

	/**
	 * Fills every child from app, so it must run after construction and on the UI thread. It first
	 * overwrites app.vendor, which changes the caller's object and means the footer names that
	 * vendor whatever the app carried.
	 */
	public final void bindApkInfo(AppInfo app) {
		app.vendor="SampleSoft";
        Bitmap iconBitmap = MyResourceManager.loadBitmap(app.iconUrl);
        Bitmap screenshotBitmap = MyResourceManager.loadBitmap(app.screenshotUrl);
        
		iconView.setImageBitmap(iconBitmap);
		screenshotView.setImageBitmap(screenshotBitmap);
		titleView.setText (app.title);
		versionView.setText(String.format("版本:%s",app.version));
		// %d prints size as a plain integer with no unit; for example, 2048000 gives "大小:2048000".
		// A size that is not an integral type would make format throw.
		sizeView.setText(String.format("大小:%d",app.size));
		// With score 50 and a creditTitle of "积分", this reads "首次安装该应用，可获增50积分"; the button below
		// repeats the same score.
		firstInfoView.setText(String.format("首次安装该应用，可获增%d%s", app.score,CreditConfig.creditTitle));
		downloadButton.setText(String.format("下载并安装，可获增%d%s >>", app.score,CreditConfig.creditTitle));
		secondInfoView.setText(app.secondInfo);
        leftFooterView.setText(String.format("本产品由%s官方提供", app.vendor));
        rightFooterView.setText("ads by adkit.example");
	}
}
