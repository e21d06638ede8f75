package common.support.model.banner;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 运营位（banner）列表接口的返回
 */
public class BusinessResponse extends BaseResponse {
    private List<BusinessBean> data;

    public List<BusinessBean> getData() {
        return data;
    }
}
