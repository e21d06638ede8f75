/*
 * View contract that receives loaded authors or is told to show its empty state.
 */
package com.account.usercenter.presenter

import com.account.usercenter.bean.AuthorListBean

import common.support.base.IBaseView

interface IAuthorListView : IBaseView {
    fun showAuthors(authors: List<AuthorListBean.AuthorBean>?)
    fun showEmptyView()
}
