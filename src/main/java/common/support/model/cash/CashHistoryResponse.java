/*
 * Response wrapper whose data is a list of CashHistory entries; the getter returns the stored list
 * itself, or null if unset.
 */
package common.support.model.cash;

import com.brinotia.jb.combusiness.cash.bean.CashHistory;

import common.support.model.BaseResponse;

import java.util.List;

public class CashHistoryResponse extends BaseResponse {
    private List<CashHistory> data;

    public List<CashHistory> getData() {
        return data;
    }

    public void setData(List<CashHistory> data) {
        this.data = data;
    }
}
