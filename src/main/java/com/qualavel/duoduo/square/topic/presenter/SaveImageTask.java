/*
 * Saves a remote image into the app's image directory as a BaseTask. It resolves the image to a
 * file through ImageLoaderManager, names the copy from an MD5 of that file's name plus a .gif or
 * .jpeg suffix, and copies it. It then broadcasts a media-scan intent so the gallery picks the
 * copy up.
 */
package com.qualavel.duoduo.square.topic.presenter;

import android.content.Intent;
import android.net.Uri;

import common.support.base.BaseApp;
import common.support.queue.BaseTask;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.utils.AppModule;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;

import java.io.File;

public class SaveImageTask extends BaseTask {

    private String imageUrl ;
    private boolean gif ;

    public SaveImageTask(String imageUrl,boolean gif) {
        this.imageUrl = imageUrl ;
        this.gif = gif ;
    }

    /**
     * Nothing has to be prepared; all of the work happens in execute().
     */
    @Override
    public void preExecute() {

    }

    @Override
    public void execute() {
        // Any throwable from loading, copying or broadcasting ends the task with nothing reported
        // to the caller.
        try{
            File file = ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions
                    .Builder(BaseApp.getContext(), imageUrl).build());
            String targetDir = AppModule.getImageDirectory(BaseApp.getContext());
            String name ;
            // The extension comes only from the gif flag given to the constructor, not from the
            // file's contents.
            if (gif){
                name = MD5Util.encode(file.getName())+".gif" ;
            }else {
                name = MD5Util.encode(file.getName())+".jpeg" ;
            }
            File dir = new File(targetDir);
            if (!dir.exists()){
                dir.mkdirs();
            }
            // The name is appended to targetDir with no separator added, so the copy lands inside
            // that directory only if the returned string ends with one. The same cached file
            // always maps to the same target name.
            File targetFile = new File(targetDir + name);
            if (!targetFile.getParentFile().exists()){
                targetFile.getParentFile().mkdirs();
            }
            FileUtils.copyFile(file.getAbsolutePath(),targetFile.getAbsolutePath());
            BaseApp.getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
        }catch (Throwable throwable){

        }
    }
}
