/*
 * Gets the Activity of a fragment object of any class by calling its public getActivity method
 * through reflection.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;

import java.lang.reflect.Method;

public class ReflectUtil {

	public static Activity getActivityFromFragment(Object fragment) {
		try {
			Method method = fragment.getClass().getMethod("getActivity");
			Object ret = method.invoke(fragment);
			return (Activity) ret;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
}
