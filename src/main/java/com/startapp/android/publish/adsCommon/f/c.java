package com.startapp.android.publish.adsCommon.f;

import android.content.Context;

import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.common.d_2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects data from the enabled sensors and Bluetooth collectors
 * and sends it as a data event.
 */
public class c {
    /**
     * Shared by all instances. It is true while a data event task is collecting, so only one task
     * runs at a time.
     */
    static AtomicBoolean f_3 = new AtomicBoolean(false);

	Context a;
	d_2 b;
	ArrayList<com.startapp.android.publish.adsCommon.h.a_2> c_4; // enabled collectors: sensors, Bluetooth
	b e;
	int d_3; // collectors that should be finished before sending

	public c(Context context, boolean isOnExit) {
		this(context, isOnExit, null);
	}

	public c(Context context, boolean isOnExit,
			d_2 listener) {
		this.a = context;
		this.b = listener;
		this.c_4 = new ArrayList<com.startapp.android.publish.adsCommon.h.a_2>();
		this.e = new b(
				d.PERIODIC);
		e.a(isOnExit);
		// Field initializers run before this constructor body, so g_3 is already set when it is
		// passed to the collectors.
		if (MetaData.getInstance().getSensorsConfig().b()) {
			c_4.add(new com.startapp.android.publish.adsCommon.h.c(
					context, g_3, e));
		}
		if (MetaData.getInstance().getBluetoothConfig().b()) {
			c_4.add(new com.startapp.android.publish.adsCommon.h.b(
					context, g_3, e));
		}
		// Each collector runs g_3 once when it finishes. The count reaches zero only after the
		// last one, and that triggers the send.
		d_3 = c_4.size();
	}

	private Runnable g_3 = new Runnable() {
		@Override
		public void run() {
			// Locks on the Runnable itself, which all collectors of this instance share, so
			// concurrent callbacks decrement d_3 one at a time.
			synchronized (this) {
				// if all collectors are finished => send event
				if (--d_3 == 0) {
					// --------------------------- send Method -------------------------
					com.startapp.common.a.g.a("DataEventTask",
							3, "sending DataEvent");
					
					f.a(a, e, "");
					f_3.set(false);
					b();
				}
			}
		}
	};
	
	public void a()
	{

		// If there are collectors to be operated we want to send the event.
		if (d_3 > 0)
		{
			// We want to stop duplicate data event tasks from running, this lock is held until the event is dispatched.
			if (f_3.compareAndSet(false, true))
			{
				for (int i = 0; i < d_3; ++i) {
					c_4.get(i).a();
				}
			}
			else
			{
				// Another task is running, but the listener is still called so the caller is not
				// left waiting.
				b();
			}
		}
		else
		{
			b();
		}
	}


	void b() {
		if (b != null) {
			// Don't pass any parameters to callback
			b.a(null);
		}
	}

	public b c() {
		return e;
	}
}
