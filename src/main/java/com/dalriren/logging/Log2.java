/*
 * Static entry point for logging: each level has a message-only overload that forwards to an
 * exception-plus-message form. That form drops the message if it falls outside the static level,
 * and otherwise passes it to AndroidLogger with a null tag.
 */
package com.dalriren.logging;

public abstract class Log2 {

    /**
     * A message passes when this level's ordinal is at least the message's own; with INFO, warn
     * (ordinal 1) and info (2) pass, and the default DEBUG lets all of them through.
     */
    private static LogLevel level = LogLevel.DEBUG;

    private static boolean enabled = true;

    private static Logger logger() {
        return AndroidLogger.getInstance();
    }

    public static void error(String message, Object... args) {
        error(null, message, args);
    }
    public static void error(Exception ex) {
        // Overload resolution sends this to error(String, Object...) with ex as the only argument,
        // so only its toString() text is placed at %s, and no throwable is passed.
        error("Exception : %s", ex);
    }

    public static void error(Exception ex, String message, Object... args) {
        // ERROR has the lowest ordinal, so this check never drops an error.
        if (level.compareTo(LogLevel.ERROR) < 0) return;
        logger().log(LogLevel.ERROR, null, ex, message, args);
    }

    public static void info(String message, Object... args) {
        info(null, message, args);
    }
    public static void info(Exception ex, String message, Object... args) {
        if (level.compareTo(LogLevel.INFO) < 0) return;
        logger().log(LogLevel.INFO, null, ex, message, args);
    }

    public static void warn(String message, Object... args) {
        warn(null, message, args);
    }
    public static void warn(Exception ex, String message, Object... args) {
        if (level.compareTo(LogLevel.WARNING) < 0) return;
        logger().log(LogLevel.WARNING, null, ex, message, args);
    }

}
