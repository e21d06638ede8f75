package com.brinotia.jb.makeexpression.event;

/**
 * 刷新我收藏的表情列表
 */
public class RefreshCollectionEvent {
}
