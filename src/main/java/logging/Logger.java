/*
 * Static pass-through to Timber: log and debug both write at debug level, the others at info, warn
 * and error, and nothing is output until a Timber tree has been planted.
 */
package logging;

import timber.log.Timber;

/**
 * The app's log, written through Timber. Messages take String.format arguments.
 */
public class Logger {

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logException(Throwable throwable) {
        // Logged at error level with the stack trace and no message.
        Timber.e(throwable);
    }

    public static void logException(Throwable throwable, String message, Object... args) {
        Timber.e(throwable, message, args);
    }
}
