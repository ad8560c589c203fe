package com.caltezo.gui;

public class Fps {

	private static long lastTime;
	private static long allTime = 0;
	private static int iFps = 0;
	private static int fps = 0;

	/**
	 * Counts calls until at least 1000 ms have built up, then publishes that count; the first call
	 * measures from zero, so that window closes at once.
	 */
	public static int fps() {
		long time = System.currentTimeMillis();
		long l = time - lastTime;
		lastTime = time;
		allTime += l;
		iFps++;
		if (allTime >= 1000) {
			fps = iFps;
			iFps = 0;
			allTime = 0;
		}
		return fps;
	}


	/**
	 * Returns desired sleep time in threads loop, never less than 3 ms. The start time is taken at
	 * the beginning of the loop iteration:<br>
	 * <code>long startTime = System.currentTimeMillis();</code><br>
	 * <code>long sTime = computeSleep(startTime, System.currentTimeMillis(), desiredFps);</code><br>
	 */
	public final static long computeSleep(long startTime, long endTime, int desiredFps) {
		// Frame budget minus work time, e.g. 30 fps and 20 ms of work gives 33 - 20 = 13 ms;
		// desiredFps of zero throws ArithmeticException.
		long r = 1000 / desiredFps - (endTime - startTime);
		if (r < 3) {
			r = 3;
		}
		return r;
	}

}
