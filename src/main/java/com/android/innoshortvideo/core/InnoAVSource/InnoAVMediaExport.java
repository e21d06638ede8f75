/*
 * Picks an ImageProcessInput by source type: VideoClipInput for SRC_VIDEO, ImageAlbumInput for
 * SRC_ALBUM and GifExportInput for any other value. It exposes that input as an InputFrame. init
 * turns clip infos into MediaClipExt entries and passes them, with rate and cache size, to
 * initClips, returning its result. Music calls go straight to the same input.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoMediaTypeDef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.input.GifExportInput;
import sdk.android.innshortvideo.innimageprocess.input.ImageAlbumInput;
import sdk.android.innshortvideo.innimageprocess.input.ImageProcessInput;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.input.VideoClipInput;

/**
 *  media export source: video clip, image album or gif
 */

public class InnoAVMediaExport {
	
	private ImageProcessInput mExport = null;
	
	public InnoAVMediaExport(InnoMediaTypeDef.SourceType sourceType) {
		if(sourceType == InnoMediaTypeDef.SourceType.SRC_VIDEO) {
			mExport = new VideoClipInput();
		} else if(sourceType == InnoMediaTypeDef.SourceType.SRC_ALBUM) {
			mExport = new ImageAlbumInput();
		} else {
			mExport = new GifExportInput();
		}
	}
	
	public InputFrame getOutput() {
		return mExport;
	}

	/**
	 * Bitmap clips are always kept. Path clips are dropped silently if the file is missing or
	 * empty, so three clips whose middle file has length 0 pass only two. A clip with neither a
	 * bitmap nor a path throws, because new File(null) throws NullPointerException.
	 */
	public int init(List<InnoAVMediaClipInfo> clips, int rate, int maxPreCache) {
		List<MediaClipExt> outClips = new ArrayList<MediaClipExt>(clips.size());
		for(InnoAVMediaClipInfo item : clips) {
			if(item.getBitmap() != null) {
				outClips.add(new MediaClipExt(item.getBitmap(),item.getStartTime(), item.getEndTime(), item.getVolume(), item.getRotation()));
			} else {
				File sourceFile = new File(item.getPath());
				if(sourceFile.exists() && sourceFile.length() > 0) {
					outClips.add(new MediaClipExt(item.getPath(), item.getStartTime(), item.getEndTime(), item.getVolume(), item.getRotation()));
				}
			}
		}
		return mExport.initClips(outClips, rate, maxPreCache);
	}

	/**
	 * Performs the same conversion and filtering as the three-argument init.
	 */
	public int init(List<InnoAVMediaClipInfo> clips, int audioType, int rate, int maxPreCache) {//audioType暂未使用
		List<MediaClipExt> outClips = new ArrayList<MediaClipExt>(clips.size());
		for(InnoAVMediaClipInfo item : clips) {
			if(item.getBitmap() != null) {
				outClips.add(new MediaClipExt(item.getBitmap(),item.getStartTime(), item.getEndTime(), item.getVolume(), item.getRotation()));
			} else {
				File sourceFile = new File(item.getPath());
				if(sourceFile.exists() && sourceFile.length() > 0) {
					outClips.add(new MediaClipExt(item.getPath(), item.getStartTime(), item.getEndTime(), item.getVolume(), item.getRotation()));
				}
			}
		}
		return mExport.initClips(outClips, rate, maxPreCache);
	}
	
	public int addMusic(String audioPath, int startTime, int endTime) {
        return mExport.addMusic(audioPath, startTime, endTime);
    }
	
    public void setMusicVolume(float volume) {
    	mExport.setMusicVolume(volume);
    }
	
}
