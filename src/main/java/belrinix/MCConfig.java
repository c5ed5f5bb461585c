package belrinix;

/**
 * Build-wide switches of the belrinix helpers, set once by the application at start.
 */
public class MCConfig {
    private static boolean sLive = true;
    private static boolean sDebugLog = false;
    private static String sLogTag = "";

    /**
     * @param live     a live build; non-live builds prefill test data
     * @param debugLog whether MCLog.d writes to the log
     * @param logTag   the tag of MCLog.e(String); empty keeps "MCLog"
     * @param unused   kept for the callers' signature
     */
    public static void setConfig(boolean live, boolean debugLog, String logTag, String unused) {
        sLive = live;
        sDebugLog = debugLog;
        sLogTag = logTag;
    }

    public static boolean isLive() {
        return sLive;
    }

    public static boolean isDebugLog() {
        return sDebugLog;
    }

    public static String getLogTag() {
        return sLogTag == null || sLogTag.isEmpty() ? "MCLog" : sLogTag;
    }
}
