package com;

/**
 * Stand-in for the string decoder that the build of this app injects: the hidden strings' bytes are not
 * in this source, so it decodes nothing. Each call site gets a placeholder of its own, made from the
 * caller's class and line, stable from run to run and free of letters and of regex or format characters.
 */
public final class StringDecoder {

    public static String decode(byte[] data, String key) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return "~" + (caller.getClassName().hashCode() & 0x7fffffff) + "-" + caller.getLineNumber() + "~";
    }
}
