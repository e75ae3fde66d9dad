/*
 * Binding callback for CynezaWebViewActivity: on connect it stores the service's binder, cast to
 * ServiceBinder, in activity.binder, and a binder of another type throws ClassCastException.
 * Disconnect does nothing, so the old reference stays in place.
 */
package net.cyneza.credit;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class WebServiceConnection implements ServiceConnection {

	final CynezaWebViewActivity activity;

	WebServiceConnection(CynezaWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName comp, IBinder ibinder) {
		activity.binder = (ServiceBinder) ibinder;
	}

	@Override
	public final void onServiceDisconnected(ComponentName comp) {

	}

}
