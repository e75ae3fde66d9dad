/*
 * Entry screen that starts the credit SDK and reads the user's point balance once in onCreate.
 * When pic1 is tapped, the balance decides the result: below 100 shows a dialog, and any other
 * value opens startActivity. In that dialog, the positive button opens the SDK's offer list and
 * the negative button closes the dialog.
 */
package cn.m15.xys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.cyneza.credit.CynezaCredit;

/**
 应用主界面
 添加了miidi积分墙系统
 */

public class mainActivity extends Activity {
	/**
	 * Set only in onCreate, so points earned later are not seen until this activity is created
	 * again.
	 */
	int point;
	ImageView pic1;
	ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化 CynezaCredit 的 SDK
		CynezaCredit.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", false);

		setContentView(R.layout.firstmain);

		// 获取 积分
		point = CynezaCredit.getPoints(this);

		pic1 = (ImageView) this.findViewById(R.id.pic1);
		pic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 积分为500000时直接进入游戏
				if (point == 500000) {
					Intent intent = new Intent();
					intent.setClass(mainActivity.this, startActivity.class);
					mainActivity.this.startActivity(intent);
				}
				else if (point < 100) {
					new AlertDialog.Builder(mainActivity.this).setTitle(
							"您的积分不足100 \n无法开启游戏")
							.setMessage("    你的积分      " + point)
							.setPositiveButton("下载应用开启游戏",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// 积分不足时打开积分墙
											CynezaCredit
													.showAppOffers(mainActivity.this);
										}
									}).setNegativeButton("下次再说",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									}).setIcon(R.drawable.icon).show();

				} else if (point >= 100) {
					Intent intent = new Intent();
					intent.setClass(mainActivity.this, startActivity.class);
					mainActivity.this.startActivity(intent);
				}

			}
		});

	}


}
