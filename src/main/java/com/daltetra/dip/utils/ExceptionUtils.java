package com.daltetra.dip.utils;

public class ExceptionUtils {

	/**
	 * The message of e followed by the message of each of its causes, separated by ", caused by: ".
	 */
	public static String getMessageWithCauses(Throwable e) {
		StringBuilder sb = new StringBuilder(String.valueOf(e.getMessage()));
		for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
			sb.append(", caused by: ").append(cause.getMessage());
		}
		return sb.toString();
	}
}
