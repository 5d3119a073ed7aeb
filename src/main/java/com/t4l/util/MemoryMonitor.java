package com.t4l.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.Iterator;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

import com.t4l.swing.MessageDialog;
import com.t4l.swing.StartupDialogManager;

/**
 * Watches the memory use of the application and reacts when memory runs low:
 * the user is warned once that the heap is nearly full.
 */
public class MemoryMonitor {

	/** The share of a heap pool whose use counts as running low. */
	private static final double THRESHOLD = 0.9;

	/** Whether the monitoring was started. */
	private static boolean initialized = false;

	/** Whether the user was warned already. */
	private static boolean warned = false;

	/** Starts the low-memory monitoring. Later calls do nothing. */
	public static synchronized void initialize() {
		if (initialized)
			return;
		initialized = true;
		Iterator i = ManagementFactory.getMemoryPoolMXBeans().iterator();
		while (i.hasNext()) {
			MemoryPoolMXBean pool = (MemoryPoolMXBean) i.next();
			long max = pool.getUsage().getMax();
			if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported() && max > 0)
				pool.setUsageThreshold((long) (max * THRESHOLD));
		}
		NotificationEmitter emitter = (NotificationEmitter) ManagementFactory.getMemoryMXBean();
		emitter.addNotificationListener(new NotificationListener() {
			public void handleNotification(Notification n, Object handback) {
				if (MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(n.getType()))
					warnLowMemory();
			}
		}, null, null);
	}

	/** Warns the user once, after start-up, that memory is running low. */
	private static synchronized void warnLowMemory() {
		if (warned)
			return;
		warned = true;
		StartupDialogManager.invokeWhenActive(new Runnable() {
			public void run() {
				MessageDialog.showWarningDialog(null, Strings.getDefaultStrings().getString(
						"MemoryMonitor.LowMemory"), false);
			}
		});
	}
}
