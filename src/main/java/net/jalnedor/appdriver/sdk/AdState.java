package net.jalnedor.appdriver.sdk;

public class AdState {
    public static long lastBytes = 0;
    public static long startedAt = 0;
    public static long finishedAt = 0;
    public static long totalSize = 0;
    public static boolean isRunning = false;
    public static boolean isPaused = false;
    public static String statusText = "";
}
