/*
 * Wraps a server response whose data carries the list of portrait materials.
 */
package com.brinotia.jb.makeexpression.portrait.bean.resp;

import com.brinotia.jb.makeexpression.portrait.bean.MakePortraitBean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

public class MakePortraitResp extends BaseResponse {
    public Data data;

    public class Data {
        public ArrayList<MakePortraitBean> list;
    }
}
