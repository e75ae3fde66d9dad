package net.cyneza.credit.utils;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
    final NetworkChecker owner;

    CancelClickListener(NetworkChecker paramNetworkChecker){
            owner = paramNetworkChecker;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt){
            paramDialogInterface.cancel();
    }
}
