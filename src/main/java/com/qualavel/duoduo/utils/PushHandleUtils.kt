/*
 * Turns push notifications into in-app navigation. handlePush parses a JSON message and hands its
 * extra data to the main screen through a deep-link intent. handleTaskPushJump looks up a task by
 * code and passes the result to ClickHelper. Any exception while parsing or jumping is swallowed,
 * so a malformed message does nothing.
 */
package com.qualavel.duoduo.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import com.google.gson.Gson
import com.lzy.okgo.model.HttpParams
import com.qualavel.duoduo.ui.ClickHelper

import common.support.base.BaseApp
import common.support.model.UserTaskData
import common.support.net.CQRequestTool
import common.support.net.NetUtils
import common.support.push.PushEntity
import common.support.push.PushExtraDataEntity
import common.support.utils.Logger

import kotlin.jvm.JvmStatic

object PushHandleUtils {

    /**
     * 推送消息点击处理
     */
    fun handlePush(message: String?) {
        try {
            if (message != null) {
                Logger.d("BrinotiaPush", "pushMsg:$message")
                // Gson returns null for empty input, hence the null check below.
                val pushEntity = Gson().fromJson(message, PushEntity::class.java)
                if (pushEntity != null) {
                    handlePushJump(pushEntity.extraData)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 页面跳转
     */
    private fun handlePushJump(pushEntity: PushExtraDataEntity?) {
        val intent = Intent()
        val uri = Uri.parse("qualavel://app/main")
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // If extraData is null, this cast to a non-null type throws, and handlePush's catch
        // discards it.
        intent.putExtra("pushMsg", pushEntity as Parcelable)
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApp.getContext().startActivity(intent)
    }

    /**
     * 任务push跳转
     */
    @JvmStatic
    fun handleTaskPushJump(context: Context, taskCode: String) {
        CQRequestTool.queryTaskInfo(context, UserTaskData::class.java,
                object : NetUtils.OnGetNetDataListener<UserTaskData?> {
                    override fun onParams(params: HttpParams?): HttpParams {
                        params?.put("code", taskCode)
                        // The request cannot proceed without a params object, so a missing one
                        // fails with an exception.
                        return params ?: throw NullPointerException()
                    }

                    override fun onSuccess(response: UserTaskData?) {
                        if (response != null) {
                            ClickHelper.transItemData(context, response.data, null, false)
                        }
                    }

                    // A failed lookup is ignored, so the push leads nowhere.
                    override fun onFail(status: Int, msg: String?, response: UserTaskData?) {
                    }

                })
    }
}
