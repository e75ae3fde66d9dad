/*
 * Checks whether the device has an active, available network and, if not, shows a dialog asking
 * whether to open network settings. The positive button goes to SettingsClickListener and the
 * neutral one to CancelClickListener, both built with this checker as owner.
 */
package net.cyneza.credit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker{
    private DialogInterface.OnClickListener settingsListener = new SettingsClickListener(this);

    private DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);
    Context context;

    public NetworkChecker(Context ctx){
            context = ctx;
    }

    public final boolean isNetworkAvailable(){
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // With no active network the manager gives null, which is treated as unavailable.
            if (ni != null) {
                    return ni.isAvailable();
            } else {
                    return false;
        }


    }

    public final void showNetworkDialog(){
            try {
                    // The dialog appears only when there is no network; when one is available,
                    // calling this does nothing.
                    if (!isNetworkAvailable()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setTitle("Adkit温馨提示").setMessage("您的网络没有开启，是否对网络进行设置？");
                            builder.setPositiveButton("是", settingsListener);
                            builder.setNeutralButton("否", cancelListener);
                            builder.show();		
                }
            }
            catch (Exception e){
                    // Any failure while building or showing the dialog is printed and otherwise
                    // ignored.
                    e.printStackTrace();
            }
    }
}
