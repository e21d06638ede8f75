package common.support.model;

/**
 * 图片文字识别的返回，data 为识别出的文字
 */
public class OcrResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
