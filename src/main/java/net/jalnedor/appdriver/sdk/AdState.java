/*
 * Process-wide timing and status flags kept in static fields, so every part of the SDK reads and
 * writes one shared copy.
 */
package net.jalnedor.appdriver.sdk;

public class AdState {
    public static long configReadTime = 0;
    public static long startedAt = 0;
    public static long finishedAt = 0;
    public static long totalRequestTime = 0;
    public static boolean isRunning = false;
    public static boolean isPaused = false;
    public static String statusText = "";
}
