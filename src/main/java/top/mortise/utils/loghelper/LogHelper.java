/*
 * Hands out SLF4J loggers, named either after the class that calls logger() or after a given name.
 */
package top.mortise.utils.loghelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHelper {

    /**
     * getCallerClass only works with RETAIN_CLASS_REFERENCE; without it, the call throws
     * UnsupportedOperationException.
     */
    private static final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * The logger named after the calling class.
     */
    public static Logger logger() {
        return LoggerFactory.getLogger(walker.getCallerClass());
    }

    public static Logger logger(String loggerName) {
        return LoggerFactory.getLogger(loggerName);
    }
}
