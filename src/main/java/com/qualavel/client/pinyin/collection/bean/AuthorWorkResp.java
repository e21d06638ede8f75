/*
 * Response whose nested Data carries a list of AuthorWorkBean album entries.
 */
package com.qualavel.client.pinyin.collection.bean;

import common.support.model.BaseResponse;

import java.util.List;

public class AuthorWorkResp extends BaseResponse
{

    public Data data;

    public class Data
    {
        public List<AuthorWorkBean> albums;
    }

}
