package common.support.model;

import java.util.List;

/**
 * 敏感词检测的返回，data 为命中的敏感词，为空表示没有
 */
public class SensitiveWordResponse extends BaseResponse {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
