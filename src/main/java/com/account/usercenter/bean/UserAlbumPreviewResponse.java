/*
 * Adds no fields, so it carries only what BaseResponse declares.
 */
package com.account.usercenter.bean;

import common.support.model.BaseResponse;

public class UserAlbumPreviewResponse extends BaseResponse {
}
