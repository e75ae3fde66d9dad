/*
 * Dialog button listener used by NetworkChecker's prompt; any click, whatever button index
 * arrives, just cancels the dialog it came from.
 */
package net.cyneza.credit.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
    final NetworkChecker owner;

    CancelClickListener(NetworkChecker checker){
            owner = checker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
            dialog.cancel();
    }
}
