/*
 * Declares int key codes and static native entry points into an external engine. The class holds
 * no Java state: results come back as return values or through arrays the caller passes in, such
 * as buff. The imGetGlobals getters take no input besides an optional position, so whatever they
 * return is kept by the native side between calls.
 */
package com.symerex.hw;

/**
 * Key codes are plain int constants, so they can serve as switch case labels.
 */
public class WWHandWrite {
	public static final int KEY_NEW_DEL=8;
	
	/**
	 * The three values are consecutive, so a new code from 133 to 135 would duplicate one and
	 * break any switch that uses both as case labels.
	 */
	public static final int KEY_OK=133;
	public static final int KEY_Back=134;
	public static final int KEY_Return=135;

	public static final int KEY_SEPARATOR=39;
	public static final int KEY_WILDCHAR=63;

	// The engine's native methods; its library is not shipped with the app, so nothing may call
	// them until it is loaded.
	public static native void apkBinding(android.content.Context context);
	public static native void Authorization(char[] usbinfo);
	public static native int hwInit(byte[] hwData, int arg);
	public static native int hwRecognize(short[] points, char[] buff, int retNum, int arg);
	public static native int imSplImeInit(int inputMode, int keyboard, int dataId, byte[] data, byte[] userDB);
	public static native int imSplImeDeinit();
	public static native int imSplImeProcessKey(int key, int arg, int position);
	public static native int imSplImePrepareUserDB(int dataId);
	public static native int imSplImeCreateUserDB(int dataId, byte[] data);
	public static native int imSplImeCopyUserDB(byte[] data);
	public static native char[] imSplImeCandPinyin9(int position);
	public static native int imSplImeHwAssociate(char[] text);
	public static native char[] imGetGlobals_outputInfo_inputString();
	public static native char[] imGetGlobals_outputInfo_compString();
	public static native char[] imGetGlobals_outputInfo_upscreenStr();
	public static native int imGetGlobals_outputInfo_upscreenLen();
	public static native int imGetGlobals_outputInfo_isCanUpScreen();
	public static native int imGetGlobals_outputInfo_syllableNum();
	public static native char[] imGetGlobals_outputInfo_syllables(int position);
	public static native int imGetGlobals_All_candidatesNum();
	public static native char[] imGetGlobals_All_candidates(int position);
	public static native int imGetGlobals_All_select(int position);
}
