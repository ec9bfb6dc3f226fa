/*
 * Holds one Logger, created when the class loads, and returns that same instance to every caller;
 * the private constructor stops anyone from making more.
 */
package net.syvodor.snap.util.log;

/**
 * One logger shared by the whole SDK.
 */
public final class LoggerProvider {

    private static final Logger LOGGER = new Logger();

    private LoggerProvider() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
