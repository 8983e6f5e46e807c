package com.calretix.Altimeter;

/**
 * GPS state shared by Content's location listener: whether GPS has given a fix in this run, and
 * when the last GPS reading came (System.currentTimeMillis).
 */
public class Common {
	public static boolean gpsFix = false;
	public static long lastGpsTime = 0;
}
