/*
 * Process-wide logging facade. get lazily creates a LogcatLogger at DEBUG level under a lock
 * unless setLogger has installed another instance, and tagWithPrefix builds tags with a "WM-"
 * prefix. LogcatLogger forwards error, info and warning calls to android.util.Log when its level
 * allows, and drops every verbose and debug call.
 */
package app.work.core;

import android.util.Log;

public abstract class Logger {

    // Longest part of a tag kept after the "WM-" prefix.
    private static final int LOG_MAX_LENGTH = 20;

    /**
     * Read and written only while holding LOCK, so get and setLogger never race on which instance
     * wins.
     */
    private static volatile Logger sLogger;

    private static final Object LOCK = new Object();

    /**
     * The level is ignored here; subclasses such as LogcatLogger keep their own copy.
     */
    public Logger(int loggerLevel) {

    }


    public abstract void verbose(String tag, String message);


    public abstract void verbose(String tag, String message, Throwable throwable);


    public abstract void error(String tag, String message);


    public abstract void error(String tag, String message, Throwable throwable);


    public abstract void info(String tag, String message);


    public abstract void info(String tag, String message, Throwable throwable);

    public abstract void debug(String tag, String message);


    public abstract void warning(String tag, String message);


    public abstract void warning(String tag, String message, Throwable throwable);


    public static Logger get() {
        synchronized (LOCK) {
            if (sLogger == null) {
                // setLogger(null) makes the next get create a fresh default logger again.
                sLogger = new LogcatLogger(Log.DEBUG);
            }
            return sLogger;
        }
    }

    public static void setLogger(Logger logger) {
        synchronized (LOCK) {
            sLogger = logger;
        }
    }

    /**
     * Keeps at most the first 20 characters of the tag: "InputMerger" gives "WM-InputMerger",
     * while a 25-character tag is cut to 20, making 23 characters in all, which matches the
     * builder capacity.
     */
    public static String tagWithPrefix(String tag) {
        int tagLength = tag.length();
        StringBuilder tagBuilder = new StringBuilder(23);
        tagBuilder.append("WM-");
        if (tagLength >= LOG_MAX_LENGTH) {
            tagBuilder.append(tag.substring(0, LOG_MAX_LENGTH));
        } else {
            tagBuilder.append(tag);
        }
        return tagBuilder.toString();
    }


    public static class LogcatLogger extends Logger {
        /**
         * Compared against the Log priority constants, and a call logs when level is at or below
         * its priority; at Log.WARN, warning and error calls log but info calls are dropped.
         */
        private final int level;

        public LogcatLogger(int level) {
            super(level);
            this.level = level;
        }

        /**
         * Verbose and debug calls do nothing at any level.
         */
        @Override
        public void verbose(String tag, String message) {
        }

        @Override
        public void verbose(String tag, String message, Throwable throwable) {
        }

        @Override
        public void error(String tag, String message) {
            if (this.level <= Log.ERROR) {
                Log.e(tag, message);
            }
        }

        @Override
        public void error(String tag, String message, Throwable throwable) {
            if (this.level <= Log.ERROR) {
                Log.e(tag, message, throwable);
            }
        }

        @Override
        public void info(String tag, String message) {
            if (this.level <= Log.INFO) {
                Log.i(tag, message);
            }
        }

        @Override
        public void info(String tag, String message, Throwable throwable) {
            if (this.level <= Log.INFO) {
                Log.i(tag, message, throwable);
            }
        }

        @Override
        public void debug(String tag, String message) {
        }

        @Override
        public void warning(String tag, String message) {
            if (this.level <= Log.WARN) {
                Log.w(tag, message);
            }
        }

        @Override
        public void warning(String tag, String message, Throwable throwable) {
            if (this.level <= Log.WARN) {
                Log.w(tag, message, throwable);
            }
        }
    }
}
