/*
 * A singleton listens for changes to the system's primary clipboard and keeps recent text clips in
 * a map whose keys grow with each new clip. It also persists them as a JSON list, newest first,
 * under "chipboard_cache". init() restores the saved list, folds in the current clip and attaches
 * the clipboard listener. After each save, the registered listeners are called on the main thread
 * in ascending key order, and the first listener that returns true stops the rest.
 */
package com.qualavel.client.pinyin.widiget.popwindows.chipboard

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import common.support.base.BaseApp
import common.support.net.JsonUtil
import common.support.utils.SPUtils

import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ClipboardCacheManager : ClipboardManager.OnPrimaryClipChangedListener {
    private val mClipboardManager = BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    /**
     * This is the key of the newest entry, and a higher key means a newer clip.
     */
    private var index = 0L
    /**
     * This is when the index last advanced; a copy made within 100 ms of that reuses the same key
     * and overwrites its entry.
     */
    private var time = System.currentTimeMillis()
    /**
     * This is the last text stored, so copying the same text again is ignored.
     */
    private var preClipString:String? = null

    private val cacheMap = ConcurrentHashMap<Long, String>()
    /**
     * A TreeMap is used so listeners are notified in ascending key order.
     */
    private val listenerArray = TreeMap<Int, OnClipboardChangeListener>()

    interface OnClipboardChangeListener {
        fun onChipboardDataListener(data: String) : Boolean
    }

    fun init() {
        resetCache()
        ClipboardCacheManager.listenerArray.clear()
        try {
            // Removing before adding keeps repeated init() calls from registering the listener
            // twice.
            mClipboardManager?.removePrimaryClipChangedListener(this)
            mClipboardManager?.addPrimaryClipChangedListener(this)
        } catch (e: Exception) {

        }
    }

    override fun onPrimaryClipChanged() {
        val text = getClipText()
        if (!TextUtils.isEmpty(text) && preClipString != text) {
            try {
                // For example, if index is 5 and more than 100 ms have passed, index becomes 6 and
                // a save is scheduled. The 300 ms delay inside saveCache gives the write below
                // time to happen before the snapshot is taken.
                if (System.currentTimeMillis() - time > 100L) {
                    index++
                    time = System.currentTimeMillis()
                    saveCache()
                }
                preClipString = text
                cacheMap[index] = text.toString()
                // keep at most the 20 most recent entries
                if (cacheMap.size > 20 && cacheMap[index - 20L] != null) {
                    // For example, when index is 25 and the map holds 21 entries, key 5 is
                    // removed.
                    cacheMap.remove(index - 20L)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun saveCache() {
        try {
            GlobalScope.launch {
                delay(300)
                // newest entries first
                val values = cacheMap.toSortedMap { o1, o2 -> (o2 - o1).toInt() }.values.toList()
                SPUtils.put(BaseApp.getContext(), "chipboard_cache", JsonUtil.jsonFromObject(values))
                launch(Dispatchers.Main) {
                    listenerArray.values.forEach {
                        // Listeners receive the live clipboard text, or an empty string, rather
                        // than the cached value.
                        if (it?.onChipboardDataListener(getClipText() ?: "") == true) {
                            return@launch
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    internal fun getClipText(): String? {
        // This returns null when there is no manager, no clip, no item, or a type other than plain
        // text or HTML.
        if (mClipboardManager != null && hasPrimaryClip()) {
            try {
                val clipData = mClipboardManager.primaryClip
                val clipDescription = mClipboardManager.primaryClipDescription
                if (clipData != null && clipData.itemCount > 0 && clipDescription != null) {
                    var text: CharSequence? = null
                    if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                        val item = clipData.getItemAt(0) ?: return null
                        text = item.text
                    }
                    return text?.toString()
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    private fun resetCache() {
        val values = ArrayList<String>()
        try {
            // Any parse error is swallowed, which leaves values empty, so the finally block resets
            // to an empty cache.
            val clipListString = SPUtils.get(BaseApp.getContext(), "chipboard_cache", "").toString()
            if (!TextUtils.isEmpty(clipListString)) {
                val list = JsonUtil.objectFromJson(clipListString, ArrayList::class.java)
                values.addAll(list.map { it.toString() })
            }
        } catch (e: Exception) {
        } finally {
            if (values.isNotEmpty()) {
                val clipText = getClipText()
                // When a saved list exists and the current clip differs from its newest entry, the
                // current clip is put at the front.
                if (clipText != null && values[0] != clipText) {
                    values.add(0, clipText)
                }
            }
            updateCache(values)
        }
    }

    /**
     * Keys are assigned from size down to 1, so the first (newest) value gets the highest key. For
     * example, [a, b, c] becomes 3:a, 2:b, 1:c, and index ends at 3.
     */
    fun updateCache(values: List<String>) {
        index = values.size.toLong()
        cacheMap.clear()
        values.forEach {
            cacheMap[index--] = it
        }
        // Resetting index to the count means the next new clip gets key count + 1.
        index = cacheMap.size.toLong()
        SPUtils.put(BaseApp.getContext(), "chipboard_cache", JsonUtil.jsonFromObject(values))
    }

    private fun hasPrimaryClip(): Boolean {
        return mClipboardManager?.hasPrimaryClip() ?: false
    }

    /**
     * Registering again with a key that is already used replaces the earlier listener.
     */
    fun addOnChipboardChangeListener(key: Int, listener: OnClipboardChangeListener) {
        ClipboardCacheManager.listenerArray[key] = listener
    }

    fun removeOnChipboardChangeListener(key: Int) {
        ClipboardCacheManager.listenerArray.remove(key)
    }

}
