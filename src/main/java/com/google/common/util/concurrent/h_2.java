package com.google.common.util.concurrent;

import java.util.concurrent.TimeUnit;

public final class h_2 {
	/**
	 * Sleeps for the given duration even when interrupted, and restores the interrupt flag afterwards.
	 *
	 * @param sleepFor - the duration to sleep for
	 * @param unit - the time unit of the sleepFor argument
	 */
	public static void a(long sleepFor, TimeUnit unit) {
		boolean interrupted = false;

		try {
			long timeToSleep = unit.toNanos(sleepFor);
			long end = System.nanoTime() + timeToSleep;

			while (true) {
				try {
					TimeUnit.NANOSECONDS.sleep(timeToSleep);
					break;
				} catch (InterruptedException ignored) {
					interrupted = true;
					// Sleep only the rest of the time up to the original end, so the total matches
					// the request.
					timeToSleep = end - System.nanoTime();
				}
			}
		} finally {
			if (interrupted) {
				// Restored in finally, so callers still see the interrupt even if something else
				// is thrown.
				Thread.currentThread().interrupt();
			}
		}
	}
}
