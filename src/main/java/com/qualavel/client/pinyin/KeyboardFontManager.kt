/*
 * Selects the keyboard font, downloading a non-default font file into an app-specific font folder
 * when it is not already there. The chosen id is saved to shared preferences so that it is
 * restored when the object is created. Every successful path goes through doSetKeyboardFont, which
 * saves the id, reloads the default typeface and posts a KeyboardFontEvent. A single flag allows
 * only one download at a time.
 */
package com.qualavel.client.pinyin

import android.text.TextUtils
import android.view.View
import com.qualavel.client.pinyin.skin.SkinCompatResourcesGet
import common.support.base.BaseApp
import common.support.event.KeyboardFontEvent
import common.support.model.font.FontModule
import common.support.utils.DownLoadUtils
import common.support.utils.FileUtils
import common.support.utils.SPUtils
import common.support.widget.CircularProgressBar
import java.io.File
import org.greenrobot.eventbus.EventBus

object KeyboardFontManager {
    private const val KEY_CURRENT_FONT_ID = "key_current_keyboard_font_id"
    private var rootPath: String = ""
    /**
     * Read once when the object is created; falls back to FontModule.DEFAULT_ID when nothing has
     * been stored.
     */
    private var currentFontId = SPUtils.getLong(BaseApp.getContext(), KEY_CURRENT_FONT_ID, FontModule.DEFAULT_ID)
    /**
     * Set before a download starts and cleared only in onFail or onDownloadSuccess, so later
     * requests get onFontDownloading in the meantime.
     */
    private var isDownloading: Boolean = false

    init {
        initFilePath()
    }

    /**
     * If the external files directory is unavailable, rootPath stays empty; setKeyboardFont
     * retries this and returns without calling the listener if it is still empty.
     */
    private fun initFilePath() {
        val externalFilesDir = BaseApp.getContext().getExternalFilesDir("")
        if (externalFilesDir != null) {
            rootPath = externalFilesDir.absolutePath + "/qukeyboard/keyboard/font/"
            val rootDir = File(rootPath)
            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }
        }
    }

    fun getCurrentKeyboardFontId(): Long {
        return currentFontId
    }

    /** The same id as a property, as the Kotlin callers read it. */
    val currentKeyboardFontId: Long
        @JvmName("currentKeyboardFontId") get() = currentFontId

    /**
     * Checks in order: the default font is applied at once, then an existing local file is used,
     * otherwise the file is downloaded.
     */
    fun setKeyboardFont(skinFont: FontModule.SkinFont, progressBar: CircularProgressBar, keyboardFontListener: KeyboardFontListener) {
        if (skinFont.isDefault) {
            currentFontId = FontModule.DEFAULT_ID
            doSetKeyboardFont(skinFont)
            keyboardFontListener.onFontEnabled()
            return
        }
        if (TextUtils.isEmpty(rootPath)) {
            initFilePath()
            if (TextUtils.isEmpty(rootPath)) {
                return
            }
        }
        // Each font is one file named by its id, for example id 42 gives rootPath plus "42", the
        // same path getCurrentKeyboardFontPath builds.
        val itemPath = skinFont.id.toString()
        val materialPath = rootPath + itemPath
        val file = File(materialPath)
        //本地已经有了直接使用
        if (file.exists()) {
            currentFontId = skinFont.id
            doSetKeyboardFont(skinFont)
            keyboardFontListener.onFontEnabled()
            return
        }
        if (isDownloading) {
            keyboardFontListener.onFontDownloading()
            return
        }
        isDownloading = true
        //没有下载
        DownLoadUtils.downloadFile(BaseApp.getContext(), skinFont.materialUrl, materialPath, false, object : DownLoadUtils.DownloadListener {
            override fun onStart() {
                progressBar.visibility = View.VISIBLE
                progressBar.progress = 0f
            }

            override fun onProgress(progress: Float) {
                // Progress is shown only while the bar's tag still equals this font's URL, so a
                // bar now tagged for another font is hidden; a fraction of 0.5 with progressMax
                // 100 gives 50.
                if (progressBar.tag != null && progressBar.tag == skinFont.materialUrl) {
                    progressBar.progress = progress * progressBar.progressMax
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onFail() {
                progressBar.visibility = View.GONE
                isDownloading = false
                // Deletes the partial file so the exists check will not treat it as installed next
                // time.
                FileUtils.deleteFile(materialPath)
                keyboardFontListener.onFontEnableFail()
            }

            override fun onDownloadSuccess(downloadFile: File) {
                isDownloading = false
                progressBar.visibility = View.GONE
                currentFontId = skinFont.id
                doSetKeyboardFont(skinFont)
                keyboardFontListener.onFontEnabled()
            }

            override fun unZipSuccess(unzipPath: String) {

            }
        })
    }

    /**
     * Saves currentFontId rather than the passed font, so callers assign the id before calling.
     */
    private fun doSetKeyboardFont(skinFont: FontModule.SkinFont?) {
        SPUtils.putLong(BaseApp.getContext(), KEY_CURRENT_FONT_ID, currentFontId)
        val skinCompatResourcesGet = SkinCompatResourcesGet.instance(BaseApp.getContext())
        skinCompatResourcesGet.changeDefaultTypeface()
        EventBus.getDefault().post(KeyboardFontEvent())
    }

    /**
     * The default font also yields rootPath plus DEFAULT_ID.
     */
    fun getCurrentKeyboardFontPath(): String {
        return "$rootPath$currentFontId"
    }

    interface KeyboardFontListener {
        fun onFontDownloading()
        fun onFontEnableFail()
        fun onFontEnabled()
    }
}
