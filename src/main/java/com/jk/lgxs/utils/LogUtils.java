/*
 * Static logging entry points named by level, each of which reads the LogConfig.isLog switch. The
 * one-argument forms only read the flag. When the flag is true, the two-argument forms build a
 * "[tags]msg" text from the tag and the message. TAG holds a shared tag name for callers.
 */
package com.jk.lgxs.utils;

import com.jk.lgxs.LogConfig;

public class LogUtils {

	public static final String TAG = "LoginXShare";

	public static void i(String msg) {
		boolean isLog = LogConfig.isLog;
	}

	public static void e(String msg) {
		boolean isLog = LogConfig.isLog;
	}

	public static void d(String msg) {
		boolean isLog = LogConfig.isLog;
	}

	public static void v(String msg) {
		boolean isLog = LogConfig.isLog;
	}

	public static void w(String msg) {
		boolean isLog = LogConfig.isLog;
	}

	public static void i(String tags, String msg) {
		boolean isLog = LogConfig.isLog;
		if (isLog) {
			// For example, tags "Pay" and msg "ok" give "[Pay]ok".
			String text = "[" + tags + "]" + msg;
		}
	}

	public static void e(String tags, String msg) {
		boolean isLog = LogConfig.isLog;
		if (isLog) {
			String text = "[" + tags + "]" + msg;
		}
	}

	public static void d(String tags, String msg) {
		boolean isLog = LogConfig.isLog;
		if (isLog) {
			String text = "[" + tags + "]" + msg;
		}
	}

	public static void v(String tags, String msg) {
		boolean isLog = LogConfig.isLog;
		if (isLog) {
			String text = "[" + tags + "]" + msg;
		}
	}

	public static void w(String tags, String msg) {
		boolean isLog = LogConfig.isLog;
		if (isLog) {
			String text = "[" + tags + "]" + msg;
		}
	}
}
