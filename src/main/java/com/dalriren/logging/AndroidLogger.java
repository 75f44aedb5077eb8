/*
 * Singleton Logger that writes to android.util.Log. It fills in the message's format arguments
 * only when arguments are given, picks the Log method that matches the level, and when no tag is
 * passed it uses the stack frame of the code that called Log2.
 */
package com.dalriren.logging;

import android.util.Log;

public class AndroidLogger implements Logger
{
    /**
     * Created eagerly; the private constructor below makes this the only instance.
     */
    private static AndroidLogger INSTANCE = new AndroidLogger();

    public static AndroidLogger getInstance()
    {
        return INSTANCE;

    }

    private AndroidLogger() {}

    @Override
    public void log(LogLevel logLevel, String tag, Exception ex, String message, Object... args)
    {
        // Log2 always passes a null tag, so every line from Log2 gets its tag from callerTag.
        if (tag == null) tag = callerTag();

        // Without arguments the message is logged as given, so error("50% done") prints unchanged
        // instead of being parsed as a format.
        if (args != null && args.length > 0) message = String.format(message, args);

        // Each of the four levels has its own case; ex may be null when only a message is logged.
        switch (logLevel)
        {
            case DEBUG:
                Log.d(tag, message, ex);
                break;

            case INFO:
                Log.i(tag, message, ex);
                break;

            case WARNING:
                Log.w(tag, message, ex);
                break;

            case ERROR:
                Log.e(tag, message, ex);
                break;
        }
    }

    /**
     * Scans the stack from the top: frames before the first Log2 frame are skipped, repeated Log2
     * frames from overloads keep the flag set, and the first frame after them is returned in
     * "Class.method(File.java:N)" form; it returns an empty string when no Log2 frame is found.
     */
    private String callerTag()
    {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements == null) return "";

        boolean seenRootCaller = false;
        for (StackTraceElement e : elements)
        {
            if (e.getClassName().equals(Log2.class.getName()))
                seenRootCaller = true;
            else if (seenRootCaller)
                return e.toString();
        }

        return "";
    }
}
