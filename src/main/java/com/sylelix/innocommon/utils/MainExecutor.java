/*
 * Runs submitted tasks on the Android main thread by posting them to a Handler bound to the main
 * looper.
 */
package com.sylelix.innocommon.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainExecutor implements Executor {

	private Handler mHandler;
	private static MainExecutor INSTANCE;

	private MainExecutor() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void execute(Runnable r) {
		mHandler.post(r);
	}

	/**
	 * Double-checked creation, so the first concurrent callers all end up sharing one lazily built
	 * instance.
	 */
	public static MainExecutor getInstance() {
		if (INSTANCE == null) {
			synchronized (MainExecutor.class) {
				if (INSTANCE == null)
					INSTANCE = new MainExecutor();
			}
		}

		return INSTANCE;
	}

}
