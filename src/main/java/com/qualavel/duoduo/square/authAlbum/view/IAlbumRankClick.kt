/*
 * Callback through which AlbumRankView reports the chosen sort code and label.
 */
package com.qualavel.duoduo.square.authAlbum.view

/**
 * description  排行榜
 */
interface IAlbumRankClick {
    fun onSortSelected(sort: Int, name: String)
}
