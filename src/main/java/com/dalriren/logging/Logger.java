/*
 * Output sink that Log2 sends each level, tag, exception and format message to.
 */
package com.dalriren.logging;

public interface Logger {

    void log(LogLevel logLevel, String tag, Exception ex, String message, Object... args);

}
