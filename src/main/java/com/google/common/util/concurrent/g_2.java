package com.google.common.util.concurrent;

import com.google.common.math.LongMath;

import java.util.concurrent.TimeUnit;

/**
 * Rate limiter that keeps stored permits and the time at which the next permit becomes free.
 */
abstract class g_2 extends RateLimiter {

	/**
	 * The currently stored permits.
	 */
	double c;

	/**
	 * The maximum number of stored permits.
	 */
	double d;

	/**
	 * The interval between two permits at the stable rate, in microseconds.
	 */
	double e;

	/**
	 * The time, in microseconds, when the next request will be granted.
	 */
	private long f = 0L;

	private g_2(RateLimiter.SleepingStopwatch stopwatch) {
		super(stopwatch);
	}

	@Override
	final double doGetRate() {
		// Permits per second from the interval, e.g. e = 250000 µs gives 1000000 / 250000 = 4.
		// Before any rate is set e is 0.0, so this is positive infinity.
		return TimeUnit.SECONDS.toMicros(1L) / e;
	}

	@Override
	final void doSetRate(double permitsPerSecond, long nowMicros) {
		// Permits earned so far must be counted at the old interval before e changes.
		t(nowMicros);
		double stableIntervalMicros = TimeUnit.SECONDS.toMicros(1L) / permitsPerSecond;
		this.e = stableIntervalMicros;
		s(permitsPerSecond, stableIntervalMicros);
	}

	/**
	 * Rate limiter that stores up to {@code g} seconds' worth of permits and hands stored permits out
	 * without any extra wait.
	 */
	static final class b_2 extends g_2 {

		final double g;

		b_2(RateLimiter.SleepingStopwatch stopwatch, double g) {
			super(stopwatch);
			this.g = g;
		}

		@Override
		double r() {
			return e;
		}

		@Override
		void s(double permitsPerSecond, double stableIntervalMicros) {
			double oldMaxPermits = d;
			// The cap is g seconds of permits, e.g. g = 1.0 at 5 permits/s gives d = 5.
			double newMaxPermits = g * permitsPerSecond;
			d = newMaxPermits;
			if (oldMaxPermits == Double.POSITIVE_INFINITY) {
				// special case, otherwise c would become NaN below
				c = newMaxPermits;
			} else {
				// The same fraction of the cap stays stored, e.g. c = 2 of 4 with a new cap of 8
				// becomes 4.
				c =
						(oldMaxPermits == 0.0)
								? 0.0 // initial state
								: c * newMaxPermits / oldMaxPermits;
			}
		}

		@Override
		long u(double storedPermits, double permitsToTake) {
			return 0L;
		}
	}

	/**
	 * Returns the time at which the next permit becomes free.
	 */
	@Override
	final long queryEarliestAvailable(long nowMicros) {
		return f;
	}

	@Override
	final long reserveEarliestAvailable(int requiredPermits, long nowMicros) {
		// Catch up earned permits before deciding how many stored ones to spend.
		t(nowMicros);
		// The caller waits only until the old f. This request's cost moves f for the next caller.
		long returnValue = f;
		double storedPermitsToSpend = Math.min(requiredPermits, this.c);
		double freshPermits = requiredPermits - storedPermitsToSpend;
		// Example: 3 permits with c = 1 and e = 100000 µs; 2 fresh permits add 200000 µs.
		long waitMicros =
				u(this.c, storedPermitsToSpend)
						+ (long) (freshPermits * e);

		this.f = LongMath.saturatedAdd(f, waitMicros);
		this.c -= storedPermitsToSpend;
		return returnValue;
	}

	/**
	 * Returns the number of microseconds it takes to earn one new stored permit.
	 */
	abstract double r();

	/**
	 * Sets the maximum and the currently stored permits.
	 */
	abstract void s(double permitsPerSecond, double stableIntervalMicros);

	/**
	 * Translates a portion of the stored permits which is to be spent into a wait time in microseconds.
	 */
	abstract long u(double storedPermits, double permitsToTake);

	void t(long nowMicros) {
		// if the next free ticket is in the past, add the permits earned since then
		if (nowMicros > f) {
			// Example: 500000 µs elapsed with r() = 250000 earns 2 permits, capped at d.
			double newPermits = (nowMicros - f) / r();
			c = Math.min(d, c + newPermits);
			// Moving f to now keeps the same interval from being counted twice.
			f = nowMicros;
		}
	}
}
