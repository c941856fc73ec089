/*
 * Writes error entries to the Android log, tagging each one with the file, line number and method
 * of the code that called the logging method. That location is read from the current thread's
 * stack trace.
 */
package com.eltelor.bitmap;

import android.content.Context;
import android.util.Log;

public final class LogUtil {

	private static String getCallerLocation() {
		// element 4 is the method that called the public logging method
		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();
		StringBuilder builder = new StringBuilder();
		try {
			// The fixed index works only while exactly one public logging method sits between the
			// caller and this helper; adding another wrapper layer would report the wrong frame.
			StackTraceElement element = stackTrace[4];
			builder.append(element.getFileName()).append("[")
					.append(element.getLineNumber()).append("].")
					.append(element.getMethodName());
		} catch (IndexOutOfBoundsException e) {
			// stack too shallow, leave the location empty
		}
		// With a stack too shallow for index 4, the tag comes back as an empty string.
		return builder.toString();
	}

	public static final void logAppInfo(final Context context) {
		int flags = context.getApplicationInfo().flags;
	}

	public static final void logError(final String message) {
		Log.e(getCallerLocation(), message);
	}

	public static final void logError(final String message, final Throwable t) {
		Log.e(getCallerLocation(), message, t);
	}

}
