package com.qualavel.client.pinyin

import android.content.Context

/**
 * 一次输入过程的记录：从键盘弹出（logStart）到输入结束（logEnd，或编辑框被清空），
 * 依次记下按键、音节、选词、手写、语音和回车/删除/翻页等操作。
 */
object LogInputUtil {

    class Entry(val kind: String, val content: String)

    private val entries = ArrayList<Entry>()

    // 最近一次手写识别的候选还没有被选择
    private var pendingHwCandidate = false

    fun logStart(context: Context?) {
        resetLog(context)
    }

    fun logEnd(context: Context?) {
        resetLog(context)
    }

    fun resetLog(context: Context?) {
        entries.clear()
        pendingHwCandidate = false
    }

    /**
     * 编辑框从有内容变为空（如消息已发送）时结束本次记录。
     */
    fun checkAndLogEnd(context: Context?, oldSelStart: Int, oldSelEnd: Int, lastState: Boolean, currentText: String?) {
        if (entries.isNotEmpty() && currentText.isNullOrEmpty() && (oldSelStart > 0 || oldSelEnd > 0)) {
            logEnd(context)
        }
    }

    fun logInput(softKey: SoftKey?, code: Int, x: String?, y: String?) {
        entries.add(Entry("input", code.toChar().toString()))
    }

    fun logInputTxt(softKey: SoftKey?, code: Int, x: String?, y: String?) {
        entries.add(Entry("txt", code.toChar().toString()))
    }

    fun logSyllable(syllable: Char) {
        entries.add(Entry("syllable", syllable.toString()))
    }

    fun logChoose(result: String?, index: Int, type: Int, composing: String?, candidates: String?) {
        entries.add(Entry("choose", "$result|$index|$type|${composing ?: ""}|${candidates ?: ""}"))
        pendingHwCandidate = false
    }

    fun logCtrl(action: CtrlLogAction) {
        entries.add(Entry(action.key, action.action.toString()))
    }

    fun logDeleteCtrl(action: CtrlLogAction, composing: String?) {
        entries.add(Entry(action.key, "${action.action}|${composing ?: ""}"))
    }

    fun logDeleteHwCtrl(action: CtrlLogAction, candidate: String?) {
        entries.add(Entry(action.key, "${action.action}|${candidate ?: ""}"))
        pendingHwCandidate = false
    }

    fun logHWInput(data: ShortArray?, len: Int, width: Int, height: Int, candidates: String?, intervals: String?, hwType: Int) {
        entries.add(Entry("hw", "$len|$width|$height|$hwType|${candidates ?: ""}|${intervals ?: ""}"))
        pendingHwCandidate = !candidates.isNullOrEmpty()
    }

    fun hasHwCandidate(): Boolean = pendingHwCandidate

    fun logHWChoose(result: String?, index: Int) {
        entries.add(Entry("hwchoose", "$result|$index"))
        pendingHwCandidate = false
    }

    fun logVoiceInput(text: String?) {
        entries.add(Entry("voice", text ?: ""))
    }
}
