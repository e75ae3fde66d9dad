/*
 * Binder that only keeps the Context given at construction and adds no methods of its own.
 */
package net.cyneza.credit;

import android.content.Context;
import android.os.Binder;

public final class ServiceBinder extends Binder {

	private Context context = null;

	public ServiceBinder(Context context) {
		this.context = context;
	}

}
