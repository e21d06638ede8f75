/*
 * Wraps an image-list payload in the common base response for network parsing.
 */
package com.qualavel.client.pinyin.search.bomb.bean.resp;

import com.qualavel.client.pinyin.search.bomb.bean.BombImageBean;

import common.support.model.BaseResponse;

public class BombImageResponse extends BaseResponse {
  public BombImageBean data;
}
