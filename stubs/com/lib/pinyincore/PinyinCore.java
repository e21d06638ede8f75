// Stand-in for the native typing engine's second Java surface (com.lib.pinyincore.PinyinCore),
// which no registry serves. Backed by the same PinyinDecoder as IMCoreService; word segmentation
// uses the served HanLP package. Stroke filtering and cell dictionaries have no data here: the
// filter is kept and ignored, the cell dictionary list is only stored.
package com.lib.pinyincore;

import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.seg.common.Term;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PinyinCore {
    private static final PinyinDecoder core = IMCoreService.core;
    private static JavaCellConfigInfo[] cellConfig = new JavaCellConfigInfo[0];
    private static int filterMode;
    private static boolean slideMode;

    public static JavaCandidateData[] CoreGetCandidateArray(int start, int count) {
        return core.candidates(start, count);
    }

    public static boolean CoreProcessKey(int keyCode, int x, int y) {
        boolean taken = core.processKey(keyCode);
        IMCoreService.askCloud();
        return taken;
    }

    public static int CoreProcessString(String input) {
        return core.processString(input);
    }

    /** Slide typing passes the keys one by one; a key code of 0 is a bare touch and is not taken. */
    public static boolean CoreProcessSlideKey(int keyCode, int x, int y, int action) {
        return keyCode != 0 && core.processKey(keyCode);
    }

    public static void CoreSwitchSlideMode(boolean slide) {
        slideMode = slide;
    }

    /** 0 filters the more-candidates panel by pinyin, 1 by strokes. */
    public static void CoreSwitchFilterMode(int mode) {
        filterMode = mode;
    }

    public static void CoreSelectBihua(int stroke) {
    }

    public static String CoreChangeFocusCandidate(int index) {
        return core.focus(index);
    }

    public static boolean CoreIsHalfSelection() {
        return !core.chosen.isEmpty();
    }

    public static JavaPinyinRange CoreGetSelectedPinyinRange() {
        return core.pinnedRange();
    }

    public static int CoreConvertComposePos2InputPos(int composePos) {
        return core.composeToInput(composePos);
    }

    public static int CoreConvertInputPos2ComposePos(int inputPos) {
        return core.inputToCompose(inputPos);
    }

    public static String CoreGetInputString() {
        return core.rawInput(false);
    }

    public static int CoreGetInputResultUsedContextTextLength() {
        return 0;
    }

    public static String[] CoreWordSegmentation(String text) {
        List<String> words = new ArrayList<>();
        for (Term term : HanLP.segment(text)) {
            words.add(term.word);
        }
        return words.toArray(new String[0]);
    }

    public static boolean CoreSaveUserWord(String pinyin, String word) {
        return core.saveUserWord(pinyin, word);
    }

    public static boolean CoreDeleteUserWord(int index) {
        return core.deleteUserWord(index);
    }

    public static void CoreClearUserDict() {
        core.user.clear(UserDictionary.KIND_WORD);
        core.user.clear(UserDictionary.KIND_ENGLISH);
    }

    /** Reloads the user dictionary, taking a downloaded one from the dictionary folder first. */
    public static boolean CoreReloadUserDict() {
        File downloaded = downloadedUserDict();
        File own = core.user.file();
        if (downloaded != null && downloaded.exists() && own != null) {
            own.delete();
            downloaded.renameTo(own);
        }
        core.user.reload();
        return true;
    }

    /** Adds a downloaded user dictionary to the local one. */
    public static boolean CoreMergeDownloadedUserDict() {
        File downloaded = downloadedUserDict();
        if (downloaded == null || !downloaded.exists() || !core.user.merge(downloaded)) {
            return false;
        }
        core.user.save();
        return downloaded.delete();
    }

    private static File downloadedUserDict() {
        String dir = IMCoreService.p();
        return dir.isEmpty() ? null : new File(dir, "usr_dict.txt");
    }

    public static String CoreGetUserDictFilePath() {
        File file = core.user.file();
        return file == null ? "" : file.getPath();
    }

    public static String CoreGetUserDataFolder() {
        return core.folder == null ? "" : core.folder.getPath() + File.separator;
    }

    /** Number of learned words; 0 when the user dictionary is empty. */
    public static int CoreGetUserDictDataFlag() {
        return core.user.count(UserDictionary.KIND_WORD);
    }

    public static boolean CoreReloadCellDict() {
        return true;
    }

    public static boolean CoreReloadCell2Dict() {
        return true;
    }

    public static JavaCellConfigInfo[] CoreGetCell2Config() {
        return cellConfig;
    }

    public static void CoreSetCell2Config(JavaCellConfigInfo[] config) {
        cellConfig = config == null ? new JavaCellConfigInfo[0] : config;
    }

    public static void CoreReset() {
        core.reset();
    }

    public static String CoreGetLastError() {
        return "";
    }
}
