package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 候选栏的布局管理器。
 */
public class RecordCandidateDrawLinearManager extends LinearLayoutManager {

    public RecordCandidateDrawLinearManager(Context context) {
        super(context);
    }
}
