// Stand-in for LoggingInterceptor's com.ihsanbal.logging.Level (the library is not served here).
package com.ihsanbal.logging;

/**
 * LoggingInterceptor's Level also has HEADERS and BODY, which this stub lacks.
 */
public enum Level {
    /** Nothing is logged. */
    NONE,
    /** The request's method and url, and the response's code, message and time. */
    BASIC
}
