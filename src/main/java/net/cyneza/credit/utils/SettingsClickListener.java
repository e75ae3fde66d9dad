/*
 * Positive button of the network dialog: opens the system wireless settings screen through the
 * checker's context.
 */
package net.cyneza.credit.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络对话框的“是”：打开系统的网络设置
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	final NetworkChecker owner;

	SettingsClickListener(NetworkChecker checker) {
		owner = checker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Needed when that context is not an Activity, which cannot start activities without a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
