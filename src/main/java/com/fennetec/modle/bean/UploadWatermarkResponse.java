package com.fennetec.modle.bean;

import common.support.model.BaseResponse;

/**
 * 上传、选择、删除水印的返回，只用到 code 和 message。
 */
public class UploadWatermarkResponse extends BaseResponse {
}
