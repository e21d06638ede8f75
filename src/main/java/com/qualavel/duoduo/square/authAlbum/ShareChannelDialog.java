package com.qualavel.duoduo.square.authAlbum;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fennetec.share.ShareDialog;
import com.jk.lgxs.share.ShareWebMedia;

import common.support.share.Util;

/**
 * The album's share sheet: the album page (target) with its title, description and the saved share
 * icon as thumbnail, shared through the app's ShareDialog.
 */
public class ShareChannelDialog extends DialogFragment {

    public static ShareChannelDialog newInstance(String title, String desc, String target, String imagePath, long albumId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("target", target);
        args.putString("imagePath", imagePath);
        args.putLong("albumId", albumId);
        ShareChannelDialog dialog = new ShareChannelDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ShareWebMedia web = new ShareWebMedia();
        web.setWebPageUrl(args.getString("target"));
        web.setTitle(args.getString("title", ""));
        web.setDescription(args.getString("desc", ""));
        try {
            web.thumbData = Util.bmpToByteArray(BitmapFactory.decodeFile(args.getString("imagePath")), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareDialog dialog = new ShareDialog.Builder(getActivity()).create();
        dialog.setActivity(getActivity());
        dialog.setTitle("分享至");
        dialog.setShareUmWeb(web);
        AuthAlbumHelper.recordShareDialogShown();
        return dialog;
    }
}
