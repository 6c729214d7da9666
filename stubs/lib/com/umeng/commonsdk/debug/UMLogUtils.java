// Stand-in for the Umeng common SDK log helper (com.umeng.commonsdk.debug), which is not served
// here.
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    private UMLogUtils() {
    }

    /** Returns the link text for a log line: the URL itself, or "" when there is none. */
    public static String makeUrl(String url) {
        return url == null ? "" : url.trim();
    }
}
