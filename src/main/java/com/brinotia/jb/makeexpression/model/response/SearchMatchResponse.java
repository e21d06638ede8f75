/*
 * Server response whose data wraps a list of search matches; both levels expose their contents
 * through getters and setters.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.SearchMatchBean;

import common.support.model.BaseResponse;

import java.util.List;

public class SearchMatchResponse extends BaseResponse {
    private SearchMatchesBean data;

    public SearchMatchesBean getData() {
        return data;
    }

    public void setData(SearchMatchesBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing SearchMatchResponse
     * instance, as in response.new SearchMatchesBean().
     */
    public class SearchMatchesBean {
        private List<SearchMatchBean> matches;

        public List<SearchMatchBean> getMatches() {
            return matches;
        }

        public void setMatches(List<SearchMatchBean> matches) {
            this.matches = matches;
        }
    }

}
