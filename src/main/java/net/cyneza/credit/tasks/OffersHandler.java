package net.cyneza.credit.tasks;

import android.os.Handler;
import android.os.Message;

import net.cyneza.credit.CynezaCredit;

final class OffersHandler extends Handler {
	
	final InitTask owner;
	
	OffersHandler(final InitTask owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void handleMessage(final Message msg){
		switch (msg.what) {
		case 1500 :
			//自动展示积分墙
			CynezaCredit.showAppOffers(owner.context);
			break;
		}
	}
}
