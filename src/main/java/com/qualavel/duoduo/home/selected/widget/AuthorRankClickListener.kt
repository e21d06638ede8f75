/*
 * A click opens the author info route for the bound rank and passes its userId as a string; a null
 * rank passes a null userId.
 */
package com.qualavel.duoduo.home.selected.widget

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.qualavel.duoduo.home.selected.bean.AuthorRankBean

internal class AuthorRankClickListener(private val rank: AuthorRankBean.AuthorRank?) : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build(
            "/account/author/info").withString("userId", rank?.let { it.userId.toString() })
            .navigation()
    }
}
