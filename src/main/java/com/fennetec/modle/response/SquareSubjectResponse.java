/*
 * Response model holding a list of channels, each with an id, name, type and a local isSelected
 * flag that starts false.
 */
package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

public class SquareSubjectResponse extends BaseResponse {

    public Data data;


    public class Data {
        public List<Channel> channels;
    }

    public class Channel {
        public long id;
        public String name;
        public int type;
        public boolean isSelected = false;
    }

}
