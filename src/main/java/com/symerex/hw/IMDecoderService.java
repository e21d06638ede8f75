/*
 * Wraps a native handwriting and keyboard input engine behind static methods, and keeps a little
 * Java-side state so that handwriting results and engine candidates can share one candidate
 * interface. hwInit must succeed before hwRecognize is used. hwRecognize then fills mHwResult, and
 * while that list is non-empty the candidate, selection and commit methods serve it instead of the
 * engine. Choosing a handwriting candidate stores it in mHwCommit until getCommitString hands it
 * out once. Keyboard modes are started by skInit, which also records the mode in mCurrentMode.
 * That mode drives how composing text is shown and which user-dictionary file is loaded and saved
 * next to APP_DIR.
 */
package com.symerex.hw;

import android.content.Context;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.eventtrack.TrackHelper;

import common.support.constant.ConstantLib;
import common.support.utils.FileUtils;
import common.support.utils.Logger;
import common.support.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * JNI wrapper.
 */
public final class IMDecoderService {

    /**
     * The user-dictionary file name is appended to this value with no separator, so the value must
     * already end in one for the files to sit inside the directory.
     */
    public final static String APP_DIR = ConstantLib.authDirPath;
    /**
     * Starts at 0 and skInit sets it to 2; value 1 shows pinyin and value 2 shows stroke glyphs in
     * getComposingString, and values 1 to 3 pick the dictionary file that selectCand saves.
     */
    public static int mCurrentMode = 0;

    private IMDecoderService() {

    }

    public static void apkBinding(Context context) {
        WWHandWrite.apkBinding(context);
    }

    /**
     * 功能描述：引擎授权
     */
    public static void Authorization(char[] usbinfo) {
        WWHandWrite.Authorization(usbinfo);
    }

    /**
     * Stays null until hwInit succeeds; while non-empty it takes priority over the engine's own
     * candidate list.
     */
    private static ArrayList<String> mHwResult = null;

    /**
     * hw decoder.
     */

    public static boolean hwInit(Context context) {
        Logger.d("IMDecodeService", "hwInit");
        // A missing asset is reported with error code 0, because no engine result code exists yet
        // at this point.
        byte[] hwData = ResourceUtils.readAssetData(context.getAssets(), "hwdata.bin");
        if (hwData == null) {
            TrackHelper.reportHWEngineError(context, 0, "init data error");
            return false;
        }

        int result = WWHandWrite.hwInit(hwData, 0);
        if (result != 0) {
            TrackHelper.reportHWEngineError(context, result, "");
            return false;
        }
        // The list is created only after the engine accepts the data, so on a failed init the
        // candidate methods fall back to the engine.
        mHwResult = new ArrayList<String>();
        return true;
    }

    public static boolean hwEnd() {
        return true;
    }

    /**
     * The engine writes res characters into mBuff and each one becomes a one-character candidate;
     * for example, res 2 with buffer 'a','b' gives ["a","b"], and res 0 leaves the list empty. It
     * needs a prior successful hwInit.
     */
    public static int hwRecognize(short[] points, char mBuff[], int retNum, int arg) {
        int res = WWHandWrite.hwRecognize(points, mBuff, retNum, arg);

        mHwResult.clear();
        for (int i = 0; i < res; i++) {
            mHwResult.add(String.valueOf(mBuff[i]));
        }
        return res;
    }


    public static boolean skInit(Context context) {
        // Any running keyboard engine is shut down first so that it can be initialised again with
        // the stroke data.
        WWHandWrite.imSplImeDeinit();

        byte[] fontData = ResourceUtils.readRawData(context.getResources(), R.raw.sk);
        byte[] userdb = loadUserDB(2);

        // The mode is set before the init result is checked, so it stays 2 even when init fails.
        mCurrentMode = 2;
        int result = WWHandWrite.imSplImeInit(8, 1, 2, fontData, userdb);
        if (result != 0) {
            TrackHelper.reportSkEngineError(context, result, "");
            return false;
        }
        // These two key codes are sent only after a successful init, with no checks on their
        // results.
        WWHandWrite.imSplImeProcessKey(154, 0, 0);
        WWHandWrite.imSplImeProcessKey(150, 0, 0);
        return true;
    }

    public static boolean wbInit(Context context) {
        return true;
    }

    public static boolean pyInit(Context context, int fuzzy) {
        return true;
    }

    public static boolean enInit(Context context, int cloud) {
        WWHandWrite.imSplImeDeinit();
        return true;
    }

    public static void getUserData() {

    }

    /**
     * Returns a buffer of exactly the size the engine asks for: the saved file if its length
     * matches, otherwise a fresh buffer that the engine fills. It returns null for ids that have
     * no file name.
     */
    private static byte[] loadUserDB(int dataID) {
        String userDBName = getUserDBName(dataID);
        if (userDBName != null) {
            int valueNeeded = WWHandWrite.imSplImePrepareUserDB(dataID);
            byte[] data = FileUtils.readData(APP_DIR + userDBName);
            if ((data == null) || (data.length != valueNeeded)) {
                data = new byte[valueNeeded];
                WWHandWrite.imSplImeCreateUserDB(dataID, data);
            }
            return data;
        }
        return null;
    }

    /**
     * Copies the engine's dictionary into a new buffer and writes the file only when the copy call
     * returns 0. Unknown ids and mode 0 save nothing.
     */
    private static void saveUserDB(int dataID) {
        String userDBName = getUserDBName(dataID);
        if (userDBName != null) {
            int valueNeeded = WWHandWrite.imSplImePrepareUserDB(dataID);
            byte[] data = new byte[valueNeeded];
            int size = WWHandWrite.imSplImeCopyUserDB(data);
            if (size == 0)
                FileUtils.writeData(APP_DIR + userDBName, data);
        }
    }

    public static boolean keyboardEnd() {
        // The engine's result code maps to true only when it is 0.
        int result = WWHandWrite.imSplImeDeinit();
        if (result != 0) {
            return false;
        }
        return true;
    }

    /**
     * 按键
     */
    public static boolean keyInput(int key) {
        int result = WWHandWrite.imSplImeProcessKey(key, 0, 0);
        if (result == 0)
            return true;
        return false;
    }

    public static String getInputString() {
        char[] temp;

        // A null array from the engine becomes a null string rather than an empty one.
        temp = WWHandWrite.imGetGlobals_outputInfo_inputString();
        if (temp != null) {
            return String.valueOf(temp, 0, temp.length);
        }
        return null;
    }

    public static String getComposingString(int position) {
        char[] ret = WWHandWrite.imGetGlobals_outputInfo_compString();
        if (ret != null) {
            // In mode 1, the pinyin for the given candidate is shown when the engine has one;
            // otherwise the code falls through to the raw composing text.
            if (mCurrentMode == 1) {
                char[] pinyin = WWHandWrite.imSplImeCandPinyin9(position);
                if (pinyin != null) {
                    return String.valueOf(pinyin, 0, pinyin.length);
                }
            } else if (mCurrentMode == 2) {
                // 笔画数字替换为笔画字符
                return String.valueOf(ret, 0, ret.length).replace("1", "一")
                        .replace("2", "丨").replace("3", "丿").replace("4", "丶")
                        .replace("5", "乛");
            }
            // Returned unchanged for mode 0 and any other mode; the position is used only in mode
            // 1.
            return String.valueOf(ret, 0, ret.length);
        }
        return null;
    }

    public static int getCandCount() {
        // A non-empty handwriting list hides the engine count completely.
        if (mHwResult != null && mHwResult.size() > 0) {
            return mHwResult.size();
        }
        return WWHandWrite.imGetGlobals_All_candidatesNum();
    }

    public static String getCandString(int position) {
        // A position beyond the handwriting list is looked up in the engine instead, even while
        // that list is non-empty.
        if (mHwResult != null && mHwResult.size() > position) {
            return mHwResult.get(position);
        }
        char[] ret = WWHandWrite.imGetGlobals_All_candidates(position);
        if (ret != null) {
            return String.valueOf(ret, 0, ret.length);
        }
        return null;
    }

    /**
     * Holds a single pending handwriting character that is set by selectCand, read once by
     * getCommitString and cleared by reset.
     */
    private static String mHwCommit = null;

    public static void selectCand(int position) {
        // For handwriting, the chosen character is passed back to the engine, which may produce
        // follow-on candidates, and the list is cleared so those engine candidates show next.
        if (mHwResult != null && mHwResult.size() > position) {
            mHwCommit = mHwResult.get(position);
            WWHandWrite.imSplImeHwAssociate(mHwCommit.toCharArray());
            mHwResult.clear();
        } else if (position < getCandCount()) {
            WWHandWrite.imGetGlobals_All_select(position);
            // The user dictionary is saved after every engine selection, using the current mode's
            // file.
            saveUserDB(mCurrentMode);
        }
    }

    public static boolean allowCommit() {
        if (mHwCommit != null && mHwCommit.length() > 0) {
            return true;
        }
        // Handwriting results with no chosen character block committing, whatever the engine
        // reports.
        if (mHwResult != null && mHwResult.size() > 0) {
            return mHwCommit == null || mHwCommit.length() == 0 ? false : true;
        }
        return WWHandWrite.imGetGlobals_outputInfo_isCanUpScreen() == 0 ? false
                : true;
    }

    public static String getCommitString() {
        if (allowCommit()) {
            if (mHwCommit != null && mHwCommit.length() > 0) {
                // The chosen char is committed once, so later commits read the engine again.
                String commit = mHwCommit;
                mHwCommit = null;
                return commit;
            }
            char[] _upScreen = WWHandWrite
                    .imGetGlobals_outputInfo_upscreenStr();
            int _upScreenLen = WWHandWrite
                    .imGetGlobals_outputInfo_upscreenLen();
            // Only the reported length of the engine buffer is used, and surrounding whitespace is
            // trimmed.
            return String.valueOf(_upScreen, 0, _upScreenLen).trim();
        }
        return null;
    }

    public static int getSyllableNum() {
        return WWHandWrite.imGetGlobals_outputInfo_syllableNum();
    }

    public static String getSyllableString(int position) {
        char[] ret = WWHandWrite.imGetGlobals_outputInfo_syllables(position);
        if (ret != null) {
            return String.valueOf(ret, 0, ret.length);
        }
        return null;
    }

    public static void selectSyllable(int position) {
        // Positions at or above the syllable count are ignored, but the position is not checked
        // against zero.
        if (position < getSyllableNum()) {
            WWHandWrite.imSplImeProcessKey(148, 0, position);
        }
    }

    /**
     * 获取缺省状态下是否为联想候选
     */
    public static boolean IsAssociate() {
        // Candidates count as associations only when no handwriting results exist, the engine has
        // candidates, and there is no typed input behind them.
        if (mHwResult != null && mHwResult.size() > 0) {
            return false;
        }
        if (WWHandWrite.imGetGlobals_All_candidatesNum() > 0) {
            char[] ret = WWHandWrite.imGetGlobals_outputInfo_inputString();
            if (ret == null || ret.length == 0) {
                return true;
            }
        }
        return false;
    }


    public static boolean hasKeyInput() {
        char[] ret = WWHandWrite.imGetGlobals_outputInfo_inputString();
        return ret != null && ret.length > 0;
    }

    public static void reset() {
        // The engine is sent a key code, and the Java-side state is cleared too; the list is kept
        // rather than set to null, so later recognition can reuse it.
        WWHandWrite.imSplImeProcessKey(147, 0, 0);
        if (mHwResult != null) {
            mHwResult.clear();
        }
        mHwCommit = null;
    }

    private static String getUserDBName(int dataID) {
        // The file names are userPY.bin for 1, userSK.bin for 2 and userWB.bin for 3; any other id
        // returns null, and then loading gives null and saving does nothing.
        String ret = null;
        switch (dataID) {
            case 3:
                ret = "userWB.bin";
                break;
            case 2:
                ret = "userSK.bin";
                break;
            case 1:
                ret = "userPY.bin";
                break;
            default:
                break;
        }
        return ret;
    }
}
