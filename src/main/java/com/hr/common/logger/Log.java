/*
 * Static logging facade over one SLF4J logger that prefixes each message with the simple class and
 * method name of the code that called it, taken from the current thread's stack trace. The
 * one-argument Debug, Info, Warn and Error methods capture that caller frame themselves. The
 * overloads taking a StackTraceElement let a caller pass in a frame it already holds. Both routes
 * format through parseMessage, which also masks the value stored under the MDC key PWD, while the
 * varargs Debug hands placeholders straight to SLF4J without either step.
 */
package com.hr.common.logger;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class Log {

    /**
     * Single logger named after this class, so level settings for every caller are those of this
     * one category; the real caller shows only in the message prefix.
     */
    private static final Logger log = LoggerFactory.getLogger(Log.class);

    public static void Debug() {
        // Index 2 is the frame that called this method: index 0 is getStackTrace itself and index
        // 1 is this method. It is captured before any level check, so the stack walk happens even
        // when debug output is off.
        StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
        Debug("", stackTrace);

    }

    public static void DebugStart() {
        StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
        Debug("< DEBUG START > ************************************************************************************", stackTrace);
    }

    public static void DebugEnd() {
        StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
        Debug("< DEBUG END   > ************************************************************************************", stackTrace);
    }

    public static String parseMessage(String message, StackTraceElement stackTrace) {
        if (message != null) {
            // PWD 값이 있으면 **가 뜨도록 변환
            String pwd = MDC.get("PWD");
            if (pwd == null) {
            } else if (message.contains(pwd)) {
                // Each occurrence is replaced by the same number of asterisks, e.g. a PWD of
                // "abc1" turns "pw=abc1" into "pw=****".
                message = message.replace(pwd, StringUtils.leftPad("", pwd.length(),  "*"));
            }
        }

        if (stackTrace == null) {
            return message;
        }

        String className = stackTrace.getClassName();
        String methodName = stackTrace.getMethodName();
        // Keeps only the simple name: "com.hr.Foo" becomes "Foo"; with no dot, lastIndexOf gives
        // -1, so the start is 0 and the whole name is kept.
        className = className.substring(className.lastIndexOf(".") + 1, className.length());
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(className);
        sb.append("::");
        sb.append(methodName);
        sb.append("] ");
        // A null message is appended as the text "null", giving "[Foo::bar] null".
        sb.append(message);
        return sb.toString();
    }

    // DEBUG
    public static void Debug(String message) {
        if (log.isDebugEnabled()) {
            // Taken inside the level check so the stack walk is skipped when debug is off; index 2
            // is the caller of this method.
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
            log.debug(parseMessage(message, stackTrace));
        }
    }

    public static void Debug(String message, Object... obj) {
        if (log.isDebugEnabled()) {
            // SLF4J fills the {} placeholders from obj; there is no caller prefix and no password
            // masking here.
            log.debug(message, obj);
        }
    }

    public static void Debug(String message, StackTraceElement stackTrace) {
        if (log.isDebugEnabled()) {
            log.debug(parseMessage(message, stackTrace));
        }
    }

    public static boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    // INFO
    public static void Info(String message) {
        if (log.isInfoEnabled()) {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
            log.info(parseMessage(message, stackTrace));
        }
    }

    public static void Info(String message, StackTraceElement stackTrace) {
        if (log.isInfoEnabled()) {
            log.info(parseMessage(message, stackTrace));

        }
    }

    public static boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    // warning
    public static void Warn(String message) {
        if (log.isWarnEnabled()) {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
            log.warn(parseMessage(message, stackTrace));
        }
    }

    public static void Warn(String message, StackTraceElement stackTrace) {
        if (log.isWarnEnabled()) {
            log.warn(parseMessage(message, stackTrace));

        }
    }

    public static boolean isWarnEnabled() {
        return log.isWarnEnabled();
    }

    // error
    public static void Error(String message) {
        if (log.isErrorEnabled()) {
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[2];
            log.error(parseMessage(message, stackTrace));
        }
    }

    public static void Error(String message, StackTraceElement stackTrace) {
        if (log.isErrorEnabled()) {
            log.error(parseMessage(message, stackTrace));

        }
    }

    public static boolean isErrorEnabled() {
        return log.isErrorEnabled();
    }
}
