/*
 * Acts on a permission prompt raised from the topic detail screen: once access is granted, it
 * opens the album picker for that screen's topic and reports the click.
 */
package com.qualavel.jm.community.activity;

import android.content.Intent;

import com.brinotia.jb.makeexpression.upload.AlbumSingleListActivity;

import common.support.utils.CountUtil;
import common.support.widget.dialog.PermissionTipHelper;

class TopicDetailAlbumPermissionListener implements PermissionTipHelper.PermissionTipListener {
    /**
     * Reaches the topic detail activity through outerActivity, which serves as the Intent context,
     * the source of subject_id and the launcher.
     */
    final CommunityTopicDetailActivity.AlbumLoginListener parent;

    TopicDetailAlbumPermissionListener(CommunityTopicDetailActivity.AlbumLoginListener parent) {
        this.parent = parent;
    }

    public void onPermissionGranted()
    {
        Intent intent = new Intent(this.parent.outerActivity, AlbumSingleListActivity.class);
        intent.putExtra("expanded", false);
        intent.putExtra("needTakePhoto", true);
        intent.putExtra("fromAppTask", true);
        intent.putExtra("subject_id", this.parent.outerActivity.subjectId);

        intent.putExtra("out_from_template", 26);
        intent.putExtra("make_expression_from",5);
        intent.putExtra("USER_UPLOAD_FROM",6);
        this.parent.outerActivity.startActivity(intent);
        CountUtil.doClick(200, 3391);
    }
}
