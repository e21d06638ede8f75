/*
 * Wraps static calls on IMCoreService and PinyinCore in a lazily created singleton, and turns each
 * input action into a newly built InputCandidate. Most request methods first push one action into
 * the core (choose a position, a syllable, a stroke or a context string), then call updateCand to
 * read back the composing string, the candidate array and, for input type 1, the syllable list.
 * Page sizes are PAGE_COUNT (20) or twice that (40). The class holds no instance state, so each
 * call reads whatever state the previous call left in the core.
 */
package com.qualavel.client.pinyin.imcore;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.JavaCloudResponseItem;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;

import java.util.Arrays;
import java.util.List;

public class IMCoreInputSdk {

    /**
     * Read without a lock in getInstance; volatile makes the double-checked pattern hand other
     * threads a fully constructed object.
     */
    private static volatile IMCoreInputSdk imcoreInputsdk;
    private static final String TAG = "IMCoreInputSdk";

    /**
     * The class has no fields, so an instance made here forwards to the same static calls as the
     * shared one.
     */
    public IMCoreInputSdk() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static IMCoreInputSdk getInstance() {
        if (imcoreInputsdk == null) {
            synchronized (IMCoreInputSdk.class) {
                if (imcoreInputsdk == null) {
                    imcoreInputsdk = new IMCoreInputSdk();
                }
            }
        }
        return imcoreInputsdk;
    }


    public static final int MAX_DISPLAY_CANDIDATE_COUNT = 100;
    public static final int MAX_DISPLAY_CANDIDATE_COUNT_MAX = 200;


    /**
     * 最多显示字数
     */
    public static final int PAGE_COUNT = 20;
    public static final int MORE_CANDIDATE_COUNT = 32;

    /**
     * Each forwarder from here to reset passes its arguments to IMCoreService unchanged and
     * returns its result as is.
     */
    public boolean init(JavaCloudClientAgent pJavaCloudClientAgent, int pInputType, boolean pNeedLoadUser, int pCloudEngineType) {
        return IMCoreService.a(pJavaCloudClientAgent, pInputType, pNeedLoadUser, pCloudEngineType);
    }

    public int emojiInit() {
        return IMCoreService.d();
    }

    public void CoreClearContext() {
        IMCoreService.f();
    }

    public boolean initHot() {
        return IMCoreService.g();
    }

    public void reset() {
        IMCoreService.q();
    }

    /**
     * Builds the result after a key the core has handled, and every branch requests 40 candidates.
     * For key 133, nothing happens unless IMCoreService.j() is above zero, in which case it calls
     * d(0) first. For key 135, it reads h() and then calls q(), the same call reset() makes. For
     * any other key, inputString is set only when l() is true.
     */
    public InputCandidate onCoreProcessedKey(int pCoreProcessedKey, int pInputType, PinyinIME mPinyinIme) {
        InputCandidate inputCandidate = new InputCandidate();
        switch (pCoreProcessedKey) {
            case 133:
                // If j() is zero or less, the InputCandidate returned is empty, with no composing
                // string and no candidates.
                if (IMCoreService.j() > 0) {
                    IMCoreService.d(0);
                    if (IMCoreService.l()) {
                        inputCandidate.inputString = IMCoreService.a(InputEveryStatusMananger.getInstance().updatePreInputStr(mPinyinIme, 1));
                    }
                    updateCand(inputCandidate, pInputType, 0, PAGE_COUNT * 2);
                }
                break;
            case 135:
                // h() is read before q(), so inputString reflects the core state from before that
                // call.
                inputCandidate.inputString = IMCoreService.h();
                IMCoreService.q();
                updateCand(inputCandidate, pInputType, 0, PAGE_COUNT * 2);
                break;
            default:
                if (IMCoreService.l()) {
                    inputCandidate.inputString = IMCoreService.a(InputEveryStatusMananger.getInstance().updatePreInputStr(mPinyinIme, 1));
                }
                updateCand(inputCandidate, pInputType, 0, PAGE_COUNT * 2);
                break;
        }
        return inputCandidate;
    }

    /**
     * Uses input type 1 so updateCand also fills syllableList after f(index).
     */
    public InputCandidate requestSyllable(int index) {
        IMCoreService.f(index);
        InputCandidate inputCandidate = new InputCandidate();
        this.updateCand(inputCandidate, 1, 0, PAGE_COUNT);
        return inputCandidate;
    }

    public InputCandidate requestStroke(int index) {
        // Passes one more than the caller's index; for example, index 0 sends 1.
        PinyinCore.CoreSelectBihua(index + 1);
        InputCandidate inputCandidate = new InputCandidate();
        this.updateCand(inputCandidate, 1, 0, PAGE_COUNT);
        return inputCandidate;
    }

    public InputCandidate updateCandidate(int pInputType) {
        InputCandidate inputCandidate = new InputCandidate();
        this.updateCand(inputCandidate, pInputType, 0, PAGE_COUNT);
        return inputCandidate;
    }

    /**
     * d(position) runs first, so the used context length and a(preInputStr) are read from the
     * state after that choice.
     */
    public InputCandidate requestChooseStr(int position, int inputType, String preInputStr) {
        IMCoreService.d(position);
        InputCandidate inputCandidate = new InputCandidate();
        inputCandidate.mUsedContextTextLength = PinyinCore.CoreGetInputResultUsedContextTextLength();
        inputCandidate.inputString = IMCoreService.a(preInputStr);
        this.updateCand(inputCandidate, inputType, 0, PAGE_COUNT * 2);
        return inputCandidate;
    }

    public InputCandidate requestHWThinkStr(String str, int position, int pinyinType) {
        IMCoreService.d(position);
        InputCandidate inputCandidate = new InputCandidate();
        inputCandidate.inputString = IMCoreService.a(str);
        this.updateCand(inputCandidate, pinyinType, 0, PAGE_COUNT * 2);
        return inputCandidate;
    }

    /**
     * Unlike the other requests, this skips updateCand, so composingString and syllableList keep
     * the defaults from InputCandidate and only dataList may be filled.
     */
    public InputCandidate requestThinkStr(String str) {
        IMCoreService.b(str);
        InputCandidate inputCandidate = new InputCandidate();
        if (IMCoreService.j() > 0) {
            JavaCandidateData[] inputCandidateList = PinyinCore.CoreGetCandidateArray(0, PAGE_COUNT);
            if (inputCandidateList != null) {
                inputCandidate.dataList.addAll(Arrays.asList(inputCandidateList));
            }
        }
        return inputCandidate;
    }

    /**
     * Returns true only when j() is above zero and the fetched array is non-null and non-empty.
     * composingString becomes i() when m() is true and "" otherwise, so it is never left unset. A
     * positive pNeedResetStrokeCand appends to dataList; zero or less clears it first. Every
     * caller in this class passes 0 with a new InputCandidate.
     */
    public boolean updateCand(InputCandidate pCand, int pInputType, int pNeedResetStrokeCand, int pBatchCandNum) {
        if (IMCoreService.m()) {
            pCand.composingString = IMCoreService.i();
        } else {
            pCand.composingString = "";
        }
        int realCandNum = IMCoreService.j();

        boolean ret = false;
        if (realCandNum > 0) {
            JavaCandidateData[] listObj = PinyinCore.CoreGetCandidateArray(pNeedResetStrokeCand, pBatchCandNum);
            if (listObj != null) {
                List<JavaCandidateData> data = Arrays.asList(listObj);
                int dataSize = data.size();
                if (pNeedResetStrokeCand > 0) {
                    pCand.dataList.addAll(data);
                } else {
                    pCand.dataList.clear();
                    pCand.dataList.addAll(data);
                }
                if (dataSize > 0) {
                    ret = true;
                }
            } else {
                ret = false;
            }
        }

        // Syllables are appended for input type 1 even when no candidates came back, and they are
        // added to syllableList rather than replacing it.
        if (pInputType == 1) {
            String[] devidedSyllables = IMCoreService.n();
            if (devidedSyllables != null) {
                pCand.syllableList.addAll(Arrays.asList(devidedSyllables));
            }
        }
        return ret;
    }

    /**
     * Returns false early when j() is zero or less or when k() is negative. The fetch starts at
     * pNeedResetStrokeCand plus k(); for example, 0 plus 12 starts at 12. Results are always
     * appended to singleWordList, which is never cleared here.
     */
    public boolean updateSingleWord(InputCandidate pCand, int pNeedResetStrokeCand, int pBatchCandNum) {
        int pSchCandNum = IMCoreService.j();
        if (pSchCandNum <= 0) {
            return false;
        }
        int pageStartPos = IMCoreService.k();
        if (pageStartPos < 0) {
            return false;
        }

        boolean ret = false;
        JavaCandidateData[] listObj = PinyinCore.CoreGetCandidateArray(pNeedResetStrokeCand + pageStartPos, pBatchCandNum);
        if (listObj != null) {
            List<JavaCandidateData> data = Arrays.asList(listObj);
            int dataSize = data.size();
            pCand.singleWordList.addAll(data);
            if (dataSize > 0) {
                ret = true;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    public void setCloudData(JavaCloudResponseItem[] pJavaCloudResponseItem) {
        IMCoreService.a(pJavaCloudResponseItem);
    }
}
