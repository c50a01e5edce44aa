package com.startapp.android.publish.adsCommon.f;

import android.content.Context;

import com.startapp.android.publish.common.metaData.MetaData;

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
    static AtomicBoolean running = new AtomicBoolean(false);

	Context context;
	com.startapp.common.d listener;
	ArrayList<com.startapp.android.publish.adsCommon.h.a> collectors; // enabled: sensors, Bluetooth
	b event;
	int pendingCollectors; // collectors that should be finished before sending

	public c(Context context, boolean isOnExit) {
		this(context, isOnExit, null);
	}

	public c(Context context, boolean isOnExit,
			com.startapp.common.d listener) {
		this.context = context;
		this.listener = listener;
		this.collectors = new ArrayList<com.startapp.android.publish.adsCommon.h.a>();
		this.event = new b(
				d.PERIODIC);
		event.a(isOnExit);
		// Field initializers run before this constructor body, so onCollectorFinished is already set when it is
		// passed to the collectors.
		if (MetaData.getInstance().getSensorsConfig().b()) {
			collectors.add(new com.startapp.android.publish.adsCommon.h.c(
					context, onCollectorFinished, event));
		}
		if (MetaData.getInstance().getBluetoothConfig().b()) {
			collectors.add(new com.startapp.android.publish.adsCommon.h.b(
					context, onCollectorFinished, event));
		}
		// Each collector runs onCollectorFinished once when it finishes. The count reaches zero only after the
		// last one, and that triggers the send.
		pendingCollectors = collectors.size();
	}

	private Runnable onCollectorFinished = new Runnable() {
		@Override
		public void run() {
			// Locks on the Runnable itself, which all collectors of this instance share, so
			// concurrent callbacks decrement pendingCollectors one at a time.
			synchronized (this) {
				// if all collectors are finished => send event
				if (--pendingCollectors == 0) {
					// --------------------------- send Method -------------------------
					com.startapp.common.a.g.a("DataEventTask",
							3, "sending DataEvent");
					
					f.a(context, event, "");
					running.set(false);
					b();
				}
			}
		}
	};
	
	public void a()
	{

		// If there are collectors to be operated we want to send the event.
		if (pendingCollectors > 0)
		{
			// We want to stop duplicate data event tasks from running, this lock is held until the event is dispatched.
			if (running.compareAndSet(false, true))
			{
				for (int i = 0; i < pendingCollectors; ++i) {
					collectors.get(i).a();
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
		if (listener != null) {
			// Don't pass any parameters to callback
			listener.a(null);
		}
	}

	public b c() {
		return event;
	}
}
