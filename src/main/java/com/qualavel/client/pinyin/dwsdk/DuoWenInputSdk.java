/*
 * Wraps a static decoder service as a process-wide singleton for keyboard input. init binds the
 * service, initEngine selects a decoding engine, and each key or selection call forwards to the
 * decoder and then copies its state into a fresh InputCandidate. That copy, built by updateCand,
 * holds the composing text, up to 100 candidates, optionally up to 10 syllables, and any text
 * ready to commit. All engine state lives in the decoder service; this class keeps only the name
 * of the engine last selected.
 */
package com.qualavel.client.pinyin.dwsdk;

import android.content.Context;

import com.lib.pinyincore.JavaCandidateData;
import com.symerex.hw.IMDecoderService;

import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DuoWenInputSdk {

    private static final String TAG        = "DuoWenInputSdk";

    private              String currentEngine;


    private static volatile DuoWenInputSdk wenInputSdk;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one is created.
     */
    public static DuoWenInputSdk getInstance() {
        if (wenInputSdk == null) {
            synchronized (DuoWenInputSdk.class) {
                if (wenInputSdk == null) {
                    wenInputSdk = new DuoWenInputSdk();
                }
            }
        }

        return wenInputSdk;
    }





    public void init(Context context) {
        IMDecoderService.apkBinding(context);
    }

    public void release() {
        IMDecoderService.keyboardEnd();
    }


    public void reset() {
        IMDecoderService.reset();
    }


    /**
     * Maps the engine name to a code and back to set currentEngine; an unrecognized name stays -1,
     * hits default, leaves currentEngine unchanged and returns true. Only the SK, HW and WB
     * engines run an engine-specific init and return its result; for example 'HW_ENGINETYPE'
     * becomes 4, sets currentEngine and returns hwInit's result.
     */
    public boolean initEngine(Context context, String engineType) {
        int engine = -1;

        switch (engineType) {

            case "PY9_ENGINETYPE"://九宫
                engine = 1;
                break;
            case "EN_ENGINETYPE"://英文
                engine = 2;
                break;
            case "SK_ENGINETYPE"://泼辣
                engine = 3;
                break;
            case "HW_ENGINETYPE"://手写
                engine = 4;
                break;
            case "WB_ENGINETYPE"://五笔
                engine = 5;
                break;
            case "PY26_ENGINETYPE"://26全键
                engine = 0;
                break;
        }

        switch (engine) {
            case 1://九宫
                currentEngine = "PY9_ENGINETYPE";

                break;
            case 2://英文
                currentEngine = "EN_ENGINETYPE";

                break;
            case 3://泼辣
                currentEngine = "SK_ENGINETYPE";

                return IMDecoderService.skInit(context);
            case 4://手写
                currentEngine = "HW_ENGINETYPE";
                return IMDecoderService.hwInit(context);
            case 5://五笔
                currentEngine = "WB_ENGINETYPE";
                return IMDecoderService.wbInit(context);
            case 0://26全键
                currentEngine = "PY26_ENGINETYPE";

                break;
            default:

                break;
        }

        return true;
    }

    public String getCurrentEngine() {
        return currentEngine;
    }


    public void requestCommingListStr(String text) {

    }

    public void requestPinyinStr(String text) {

    }

    public void requestThinksStr(String text) {

    }


    public void requestRefreshSyllableStr(String text) {

    }


    /**
     * Passes 1 to updateCand so the returned result includes the syllable list.
     */
    public InputCandidate requestSyllable(int index) {
        IMDecoderService.selectSyllable(index);
        InputCandidate candidate = new InputCandidate();
        updateCand(candidate, 1);
        return candidate;
    }

    public void confirmChoose(int index) {
        IMDecoderService.selectCand(index);
        if (IMDecoderService.allowCommit()) {
            IMDecoderService.getCommitString();
        }
    }


    public InputCandidate requestChooseStr(int index, int showSyllable) {//0 不显示音节条，1显示悬浮或展开音节条
        IMDecoderService.selectCand(index);
        InputCandidate candidate = new InputCandidate();
        if (IMDecoderService.allowCommit()) {
            String commitStr = IMDecoderService.getCommitString();
            candidate.inputString = commitStr;
        }
        updateCand(candidate, showSyllable);
        return candidate;
    }

    public void commitChooseStr(String chooseStr, String realChooseIndexStr) {

    }


    public InputCandidate handleKey(int key, int showSyllable) {
        InputCandidate candidate = new InputCandidate();
        switch (key) {
            case 133://选中第一个候选并上屏
                // With no candidates the key does nothing and the returned candidate stays empty,
                // with no state copied into it.
                int candCount = IMDecoderService.getCandCount();
                if (candCount > 0) {
                    IMDecoderService.selectCand(0);
                    if (IMDecoderService.allowCommit()) {
                        String commitStr = IMDecoderService.getCommitString();
                        candidate.inputString = commitStr;
                    }
                    updateCand(candidate, showSyllable);
                }
                break;
            case 135://直接上屏输入串并重置引擎
                candidate.inputString = IMDecoderService.getInputString();
                IMDecoderService.reset();
                updateCand(candidate, showSyllable);
                break;
            default:
                // Any other code is fed to the decoder as a key; if the decoder allows a commit,
                // the committed text is attached before the state is copied.
                IMDecoderService.keyInput(key);
                if (IMDecoderService.allowCommit()) {
                    String commitStr = IMDecoderService.getCommitString();
                    candidate.inputString = commitStr;
                }
                updateCand(candidate, showSyllable);
                break;
        }
        return candidate;
    }




    /**
     * Fills the candidate from the decoder's current state; the composing text is empty when there
     * is no key input.
     */
    private void updateCand(InputCandidate candidate, int mKljShowSyllable) {
        boolean hasKeyInput = IMDecoderService.hasKeyInput();
        String temp;
        if (hasKeyInput) {
            temp = IMDecoderService.getComposingString(0);
        } else {
            temp = "";
        }
        candidate.composingString = temp;
        int candCount = 0;
        if (IMDecoderService.getCandCount() > 0) {
            candCount = IMDecoderService.getCandCount();
            Logger.d(TAG, "CandCount : " + candCount);
            // Caps the list at 100 entries: with 250 candidates only indices 0 to 99 are copied.
            for (int j = 0; j < 100 && j < candCount; j++) {
                JavaCandidateData data = new JavaCandidateData();
                data.m_text = IMDecoderService.getCandString(j);
                candidate.dataList.add(data);
            }
        }
        // Syllables are gathered only when the flag is exactly 1; when any exist, inputString is
        // overwritten with the raw input string, replacing text a caller set from the commit
        // string.
        if (mKljShowSyllable == 1) {
            List<String> syllList = new ArrayList<>();
            if (IMDecoderService.getSyllableNum() > 0) {
                int syllCount = IMDecoderService.getSyllableNum();
                Logger.d(TAG, "syllCount : " + syllCount);
                // At most 10 syllables are copied; with 14, only indices 0 to 9 are kept.
                for (int j = 0; j < 10 && j < syllCount; j++) {
                    syllList.add(IMDecoderService.getSyllableString(j));
                }
                candidate.syllableList.addAll(syllList);
                candidate.inputString = IMDecoderService.getInputString();
            }
        }
    }
}
