/*
 * Response wrapper holding a list of image entries, set at construction and returned by getData.
 */
package com.account.modle;

import common.support.model.BaseResponse;

import java.util.List;

public class MyCollectionResponse extends BaseResponse {

    private List<MyCollectionModel> data;
    public MyCollectionResponse(List<MyCollectionModel> data){
        this.data=data;
    }

    public List<MyCollectionModel> getData(){
        return data;
    }
}
