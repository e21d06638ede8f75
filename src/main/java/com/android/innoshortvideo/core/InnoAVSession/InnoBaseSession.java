/*
 * Shared base for media sessions. It holds one input source, a filter manager wrapping a filter
 * chain, and an optional preview view, and keeps the view bound to the end of that chain.
 * setDataSource builds a fresh chain for the source. Each filter edit goes through the manager,
 * which rewires source → filters, and bindPreviewSource then reattaches the preview to the last
 * filter or to the source. The preview's callback pushes size and render-mode changes back into
 * the source. The session can save the source, its music and its lookup or engine filters as a
 * JSON draft, and build clip, music and filter objects back from one. The recording, photo and
 * push operations here do nothing or return null or false.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVFilter.InnoEngineFilter;
import com.android.innoshortvideo.core.InnoAVFilter.InnoLookupFilter;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoBufferOut;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMusicInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoCameraClipInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoDraftInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoLog;
import com.android.innoshortvideo.core.InnoAVUtils.InnoPusherStatics;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.IRenderViewCallbackInternal;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.filter.engine.EngineFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.AlbumProcessor;
import sdk.android.innshortvideo.innimageprocess.input.CameraImageSource;
import sdk.android.innshortvideo.innimageprocess.input.GifIteratorInput;
import sdk.android.innshortvideo.innimageprocess.input.ImagePicture;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.input.MediaEditor;
import sdk.android.innshortvideo.innimageprocess.input.VideoFileInput;

abstract public class InnoBaseSession implements IInnoCommonSession {

	protected InnoLookupFilter lookupFilter;
	protected Context context;
	protected InputFrame source = null;
	protected InnoMediaVideoView previewView = null;
	protected InnoFilterManager filterManager = null;
	/**
	 * Last preview size reported through viewCallback; it stays 0 until the view reports a size
	 * while a source is set.
	 */
	protected int viewWidth = 0;
	protected int viewHeight = 0;
	/**
	 * Updated from the view callback; setDataSource takes the mode from the preview view, not from
	 * this field.
	 */
	protected InnoMediaTypeDef.RenderMode renderMode = InnoMediaTypeDef.RenderMode.PRESERVE_AR_FIT;

	public final static String SESSION_TAG = "InnoCommonSession";

	public InnoBaseSession(Context context) {
		this.context = context;
	}

	/*
	 * Applies the preview render mode to the current source
	 * (0: stretch, 1: preserve aspect fit, 2: preserve aspect fill).
	 */
	private void applyRenderMode(InnoMediaTypeDef.RenderMode mode) {
		// Nothing to configure before a source exists; setDataSource calls this again once a
		// source and a view are both present.
		if (source == null) {
			return;
		}
		int imageProcessMode;
		switch (mode) {
		case STRETCH:
			imageProcessMode = 0;
			break;
		case PRESERVE_AR_FIT:
			imageProcessMode = 1;
			break;
		case PRESERVE_AR_FILL:
			imageProcessMode = 2;
			break;
		// Any other mode leaves the source unchanged.
		default:
			return;
		}

		// Only these three source types take a render mode. An ImagePicture is also restarted
		// after the change, while the others only receive the new value. Any other source type is
		// left as it is.
		if (source instanceof ImagePicture) {
			((ImagePicture) source).updateRenderMode(imageProcessMode);
			((ImagePicture) source).startPlayback();
		} else if (source instanceof MediaEditor) {
			((MediaEditor) source).updateRenderMode(imageProcessMode);
		} else if (source instanceof CameraImageSource) {
			((CameraImageSource) source).updateRenderMode(imageProcessMode);
		}
	}

	/**
	 * Description：设置数据源,注意优先得设置数据源，在设置数据接口,否则滤镜无法使用
	 * 
	 * @param source
	 *            数据源
	 */
	@Override
	public void setDataSource(InputFrame source) {
		// Replacing the source also replaces the filter manager with an empty chain, so filters
		// added for an earlier source are no longer tracked and must be added again.
		this.source = source;
		filterManager = new InnoFilterManager(
				new InnoFilterChain(new ArrayList<BasicFilter>(), source, null));

		// With no preview yet, binding waits until setDataPreview is called.
		if (previewView != null) {
			applyRenderMode(previewView.getRenderMode());
			bindPreviewSource();
		}
	}

	/**
	 * 
	 * Description：设置预览的View
	 * 
	 * @param view
	 */
	@Override
	public void setDataPreview(InnoMediaVideoView view) {
		// Unbind the previous view and clear its callback, so it stops showing this source and
		// stops sending size updates into this session.
		if (previewView != null) {
			previewView.bindToImageProcessSource(null);
			previewView.setInnoViewCallback(null);
		}

		previewView = view;
		// view must be non-null; the callback lets it push size and render-mode changes into the
		// source.
		view.setInnoViewCallback(viewCallback);

		// Binding needs both the source and the chain; if setDataSource has not run yet, it does
		// the binding later.
		if (source != null && filterManager != null) {
			bindPreviewSource();
		}
	}

	/**
	 * 
	 * Description：将View绑定到ImageProcess source流上面
	 */
	protected void bindPreviewSource() {
		// Requires filterManager. Every chain rebuild strips the targets of the chain's last
		// element, so this must run after each filter change to reattach the preview to the
		// current tail. With filters [A, B] the view reads B's output; with no filters it reads
		// the source directly.
		ArrayList<BasicFilter> filterList = filterManager.listFilters();
		if (filterList.size() > 0) {
			BasicFilter finalFilter = filterList.get(filterList.size() - 1);
			if (previewView != null) {
				previewView.bindToImageProcessSource(finalFilter);
			}

		} else {
			if (previewView != null) {
				previewView.bindToImageProcessSource(source);
			}
		}
	}

	/**
	 * Description：增加滤镜
	 * 
	 * @param filter
	 */
	@Override
	public void addFilter(BasicFilter filter) {
		// Before setDataSource there is no manager, so the filter is silently ignored.
		if (filterManager != null) {
			filterManager.addFilter(filter);

			// The rebuild inside addFilter cleared the tail's targets, so the preview is bound
			// again here.
			if (source != null) {
				bindPreviewSource();
			}
		}

	}

	/**
	 * Description：移除滤镜
	 * 
	 * @param filter
	 */
	@Override
	public void removeFilter(BasicFilter filter) {
		if (filterManager != null) {
			filterManager.removeFilter(filter);
			if (source != null) {
				bindPreviewSource();
			}
		}
	}

	/**
	 * Description：移除所有滤镜
	 * 
	 */
	@Override
	public void removeFilterAll() {
		if (filterManager != null) {
			filterManager.removeFilterAll();
			if (source != null) {
				bindPreviewSource();
			}
		}
	}

	/**
	 * 
	 * Description：销毁，子类重写时需要调用：
	 * super.destroy();
	 */
	@Override
	public void destroy() {
		// Targets are cut before each object is queued on the shared image context for later
		// release, so the source no longer feeds the filters being released.
		if (source != null) {
			source.removeAllTarget();
			FastImageContext.getInstance().releaseLater(source);
		}

		if (filterManager != null) {
			// This is the chain's own live list; the released filters stay in it.
			ArrayList<BasicFilter> filters = filterManager.listFilters();
			for (BasicFilter filter : filters) {
				filter.removeAllTarget();
				FastImageContext.getInstance().releaseLater(filter);
			}
		}

		// The view is unbound but keeps this session's callback.
		if (previewView != null) {
			previewView.bindToImageProcessSource(null);
		}

	}

	/**
	 * Description：设置日志level
	 * 
	 * @param level
	 */
	@Override
	public void setLogLevel(InnoMediaTypeDef.InnoLogLevel level) {
		InnoLog.setLogLevel(level);
	}

	/**
	 * Description：设置日志文件路径
	 * 
	 * @param cachePath
	 *            缓存路径
	 * @param customPath
	 *            生成的日志的名字
	 */
	@Override
	public void setLogPath(String cachePath, String customPath) {
		InnoLog.setLogFilePath(cachePath, customPath);
	}

	/**
	 * Description：输入log是否保存到logcat里
	 * 
	 * @param islog2logcat
	 */
	@Override
	public void setLogToLogcat(boolean islog2logcat) {
		InnoLog.setLog2logcat(islog2logcat);
	}

	/**
	 * Description：设置输入log是否记录
	 * 
	 * @param islog2file
	 */
	@Override
	public void setLogToFile(boolean islog2file) {
		InnoLog.setLog2File(islog2file);
	}

	/**
	 * 静音
	 * 
	 * @param on
	 *            true 静音
	 */
	@Override
	public void audioMute(boolean on) {

	}

	/****************** 视频专用 ****************/
	/**
	 * Description：设置存储路径
	 * 
	 * @param strPath
	 *            视频存储路径
	 */
	@Override
	public void setRecordSessionPath(String strPath, InnoAVCameraConfig config) {

	}

	/**
	 * Description：从草稿箱恢复
	 * 
	 * @param mp4
	 *            合成后的媒体文件路径
	 */
	@Override
	public InnoCameraClipInfo recordResumeFromDraft(String mp4,
			IInnoAVSessionListener listener) {
		return null;
	}

	/**
	 * 撤销一次拍摄
	 */
	@Override
	public void unDoSave() {

	}

	/**
	 * 开始拍摄
	 */
	@Override
	public void startToSave(InnoAVExportConfig config,
			IInnoAVSessionListener listener) {

	}

	/**
	 * 暂停拍摄
	 */
	@Override
	public void pauseSave() {

	}

	/**
	 * 恢复拍摄
	 */
	@Override
	public void resumeSave() {

	}

	/**
	 * 停止拍摄
	 */
	@Override
	public void stopSave() {

	}

	/**
	 * 是否正在拍摄
	 */
	@Override
	public boolean isSaving() {
		return false;
	}

	/**
	 * 清除已经拍摄
	 */
	@Override
	public void cleanSave() {

	}

	/**
	 * Description：开启自动码率控制
	 * 
	 * @param on
	 */
	@Override
	public void setAutoChangeBitRateOn(boolean on) {

	}

	/**
	 * 开启音频降噪
	 * 
	 * @param on
	 */
	@Override
	public void setAudioDenoiseOn(boolean on) {

	}

	/****************** 照片专用 ****************/
	/**
	 * 
	 * Description：拍照
	 */
	@Override
	public void savePicture(IInnoBufferOut.IImageProcessListener listener) {

	}

	/**
	 * 
	 * Description: 设置拍照监听
	 */
	@Override
	public void takePhoto(IInnoBufferOut.ITakePhotoListener listener) {

	}
	
	/**
	 * Description: 设置视频帧输出监听
	 */	
	@Override
	public void setFrameBufferCallback(IInnoBufferOut.IFrameBufferCallListener listener){
		
	}

	/**
	 * 
	 * Description：设置是否支持通过蓝牙耳机 录制视频或音频
	 * 
	 * @param b
	 */
	@Override
	public void supportBlueToothHeadSet(Boolean b) {

	}

	/****************** 设置倍率 ****************/
	/**
	 * 
	 * Description：设置倍率
	 * 
	 * @param rate
	 */
	@Override
	public void setRate(float rate) {

	}

	/****************** 导出数据建立draft和读取数据 ****************/

	/**
	 * Description:将当前视频文件信息导出到“草稿箱”文件 供下次读取
	 * 
	 * @param destDraftPath
	 *            草稿存储路径
	 */
	@Override
	public void writeToDraft(String destDraftPath) {
		// Writes {"mediaSrc": {...}} to the path, replacing any existing file. File, JSON and I/O
		// errors are only printed, so the caller gets no sign of failure.
		try {
			FileOutputStream out = new FileOutputStream(destDraftPath);

			// 根结点
			JSONObject json = new JSONObject();
			// 数据内容
			JSONObject innerObject = new JSONObject();
			fillDraftJson(innerObject);
			// 结果序列化
			json.put("mediaSrc", innerObject);
			out.write(json.toString().getBytes());
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs filterManager, so setDataSource must have run first. srcType and resources depend on
	 * the source type, music is written only for a MediaEditor source with a non-empty path, and
	 * filters gets one entry per chain filter in chain order.
	 */
	private void fillDraftJson(JSONObject innerObject) throws JSONException {
		/** 读取文件资源 */
		JSONArray resourceArray = new JSONArray();

		/** 1 添加视频文件的内容 */
		InputFrame src = source;
		// A source matching none of the three types writes no srcType and an empty resources
		// array.
		if (src instanceof VideoFileInput) {
			VideoFileInput videoSrc = (VideoFileInput) src;
			String videoSrcPath = videoSrc.getVideoPath();
			innerObject.put("srcType", "video");

			JSONObject videoResource = new JSONObject();
			videoResource.put("path", videoSrcPath);
			videoResource.put("startTime", videoSrc.getStartTime());
			videoResource.put("endTime", videoSrc.getEndTime());
			videoResource.put("volume", videoSrc.getVolume());
			videoResource.put("rotation", videoSrc.getRotation());
			resourceArray.put(videoResource);

		} else if (src instanceof AlbumProcessor) {
			AlbumProcessor album = (AlbumProcessor) src;
			List<MediaClipExt> clipInfoList = album.getClips();
			innerObject.put("srcType", "album");

			for (MediaClipExt item : clipInfoList) {
				JSONObject videoResource = new JSONObject();
				videoResource.put("path", item.getPath());
				videoResource.put("startTime", item.getStart());
				videoResource.put("endTime", item.getEnd());
				resourceArray.put(videoResource);
			}

		} else if (src instanceof GifIteratorInput) {
			// GIF clips are written with the full range 0 to Long.MAX_VALUE instead of their own
			// times.
			GifIteratorInput gif = (GifIteratorInput) src;
			List<MediaClipExt> clipInfoList = gif.getClips();
			innerObject.put("srcType", "gif");

			for (MediaClipExt item : clipInfoList) {
				JSONObject videoResource = new JSONObject();
				videoResource.put("path", item.getPath());
				videoResource.put("startTime", 0);
				videoResource.put("endTime", Long.MAX_VALUE);
				resourceArray.put(videoResource);
			}
		}

		/** 添加音乐内容 */
		if (src instanceof MediaEditor) {
			// This check is separate from the resource branches above, so music is written for any
			// MediaEditor source, whichever branch matched.
			MediaEditor baseSrc = (MediaEditor) src;
			String musicPath = baseSrc.getPath();
			if (musicPath != null && !musicPath.isEmpty()) {

				JSONObject music = new JSONObject();
				music.put("path", musicPath);
				music.put("startTime", baseSrc.getStartPosition());
				music.put("endTime", baseSrc.getEndPosition());
				music.put("volume", baseSrc.getMusicVolume());
				innerObject.put("music", music);
			}
		}

		/** 遍历所有Filter效果 */
		ArrayList<BasicFilter> filters = filterManager.listFilters();
		JSONArray filterArray = new JSONArray();
		for (BasicFilter filter : filters) {
			JSONObject item = new JSONObject();
			// Filters that are neither lookup nor engine still add an empty object. parseFilters
			// later drops such entries because their type is empty.
			if (filter instanceof InnoLookupFilter) {
				InnoLookupFilter lookup = (InnoLookupFilter) filter;
				String filterPath = lookup.getLookupPath();

				long filterStartTime = lookup.getStartTime();
				long filterEndTime = lookup.getEndTime();

				item.put("type", "lut");
				item.put("subType", 0);
				item.put("resPath", filterPath);
				item.put("startTime", filterStartTime);
				item.put("endTime", filterEndTime);

			} else if (filter instanceof InnoEngineFilter) {
				InnoEngineFilter engineFilter = (InnoEngineFilter) filter;
				item.put("type", "engine");
				String effectPath = engineFilter.getEffectPath();
				String rootPath = engineFilter.getRootPath();
				String jsonVersion = engineFilter.getJsonVersion();
				// With either path missing, only the built-in effect type is saved. With both
				// present, the JSON effect id, both paths and jsonVersion are saved so the effect
				// can be rebuilt from those files.
				if (effectPath == null || rootPath == null) {
					item.put("subType", engineFilter.getEffectType());
				} else {
					item.put("subType", EngineFilter.InnoEngineEffectType.InnoEngineEffect_JSON.id);
					item.put("jsonVersion", jsonVersion);
					item.put("effectPath", effectPath);
					item.put("rootPath", rootPath);
				}
				item.put("startTime", engineFilter.getStartTime());
				item.put("endTime", engineFilter.getEndTime());

			}
			filterArray.put(item);
		}

		innerObject.put("resources", resourceArray);
		innerObject.put("filters", filterArray);

	}

	/**
	 * Description:从“草稿箱”文件中读取视频媒体信息（媒体资源、滤镜、背景音乐），并返回给上层
	 * 
	 * @param srcDraftPath
	 *            草稿文件路径
	 * @return
	 */
	@Override
	public InnoDraftInfo readFromDraft(String srcDraftPath) {
		// Returns null when the file is missing, no context is set, or reading or parsing fails.
		InnoDraftInfo draftInfo = null;
		File file = new File(srcDraftPath);
		if (!file.exists()) {
			return null;
		}

		// The context is needed to build lookup and engine filters.
		if (context == null) {
			return null;
		}

		try {
			// 读取json文件
			BufferedReader reader = new BufferedReader(new FileReader(file));
			StringBuilder sb = new StringBuilder();
			// Lines are joined without separators, which JSON parsing tolerates.
			for (String str = reader.readLine(); str != null; str = reader
					.readLine()) {
				sb.append(str);
			}
			String filestr = sb.toString();

			reader.close();
			JSONObject head = new JSONObject(filestr);
			// A missing mediaSrc, resources or filters key yields null and then a
			// NullPointerException, which the catch below turns into a null result.
			JSONObject mediaSrc = head.optJSONObject("mediaSrc");
			// 读取数据资源
			JSONArray resources = mediaSrc.optJSONArray("resources");
			List<InnoAVMediaClipInfo> videoList = parseMediaClips(resources);

			// 读取滤镜资源
			JSONArray filterJsons = mediaSrc.optJSONArray("filters");
			List<BasicFilter> filterList = parseFilters(context, filterJsons);

			// 读取音乐资源
			InnoAVMusicInfo bgmInfo = parseMusic(mediaSrc);

			draftInfo = new InnoDraftInfo(filterList, videoList, bgmInfo);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException nullException) {
			nullException.printStackTrace();
		}

		return draftInfo;
	}

	/** 解析出多媒体片段资源资源 */
	private List<InnoAVMediaClipInfo> parseMediaClips(JSONArray resources) {
		List<InnoAVMediaClipInfo> videoList = new ArrayList<InnoAVMediaClipInfo>(
				resources.length());
		for (int i = 0; i < resources.length(); i++) {
			JSONObject item = resources.optJSONObject(i);
			String path = item.optString("path");
			// Times are saved as long but clip info takes int, so larger values are capped; a GIF
			// end of Long.MAX_VALUE becomes 2147483647.
			int startTime = (int) Math.min(item.optLong("startTime"), Integer.MAX_VALUE);
			int endTime = (int) Math.min(item.optLong("endTime"), Integer.MAX_VALUE);
			// Album and GIF entries carry no volume or rotation, so optDouble gives NaN and optInt
			// gives 0 for them.
			double volume = item.optDouble("volume");
			int rotation  = item.optInt("rotation");
			
			videoList.add(new InnoAVMediaClipInfo(path, startTime, endTime,
					(float) volume,rotation));
		}
		return videoList;
	}

	/** 解析出滤镜资源 */
	private List<BasicFilter> parseFilters(Context context, JSONArray filterJsons) {
		List<BasicFilter> filterList = new ArrayList<BasicFilter>(
				filterJsons.length());
		for (int i = 0; i < filterJsons.length(); i++) {
			JSONObject item = filterJsons.optJSONObject(i);
			String type = item.optString("type");
			int subType = item.optInt("subType");
			// Entries saved without jsonVersion, such as built-in engine effects, default to
			// "1.0".
			String jsonVersion = item.optString("jsonVersion", "1.0");

			long startTime = item.optLong("startTime");
			long endTime = item.optLong("endTime");

			// Any type other than lut and engine, including the empty type of unrecognised saved
			// filters, is skipped.
			if ("lut".equals(type)) {
				String filterPath = item.optString("resPath");
				InnoLookupFilter filter = new InnoLookupFilter(context);
				filter.setLookup(filterPath);
				filter.setStartTime(startTime);
				filter.setEndTime(endTime);
				filterList.add(filter);

			} else if ("engine".equals(type)) {
				String effectPath;
				String rootPath;
				InnoEngineFilter filter = new InnoEngineFilter();
				filter.setStartTime(startTime);
				filter.setEndTime(endTime);
				
				if(subType==EngineFilter.InnoEngineEffectType.InnoEngineEffect_JSON.id){
					effectPath = item.optString("effectPath");
					rootPath = item.optString("rootPath");
					// This is a string comparison, not a numeric one: "1.1" or "2.0" sort after
					// "1.0" and use setEnginePath2, while "1.0" or "0.9" use setEnginePath.
					int result = jsonVersion.compareTo("1.0");
					if(result >0){
						filter.setEnginePath2(context, effectPath, rootPath);			
					}else{
						filter.setEnginePath(context, effectPath, rootPath);
					}
				}else{
						// The saved subType is used as an index into the effect type enum's
						// values().
						filter.addEffectType(EngineFilter.InnoEngineEffectType.values()[subType]);		
				}			
				
				filterList.add(filter);
			}
		}

		return filterList;
	}

	/** 解析音乐资源 */
	private InnoAVMusicInfo parseMusic(JSONObject mediaSrc) {

		// Music is optional; a draft without it yields null.
		JSONObject music = mediaSrc.optJSONObject("music");

		if (music != null) {
			String path = music.optString("path");
			// Unlike clip times, music times are read straight as int without a cap.
			int startTime = music.optInt("startTime");
			int endTime = music.optInt("endTime");
			double volume = music.optDouble("volume");

			return new InnoAVMusicInfo(path, startTime, endTime, (float) volume);

		}
		return null;

	}

	/**
	 * Registered on the preview view in setDataPreview; it forwards view changes into the current
	 * source.
	 */
	protected IRenderViewCallbackInternal.IInnoViewCallBack viewCallback = new IRenderViewCallbackInternal.IInnoViewCallBack() {

		@Override
		public void InnoViewSizeUpdated(int width, int height) {
			// Sizes reported while no source is set are dropped, and viewWidth and viewHeight are
			// not updated either.
			if (source == null)
				return;

			// CameraImageSource takes the size itself; the other two types take it as a render
			// aspect.
			if (source instanceof ImagePicture) {
				((ImagePicture) source).setSrcRenderAspect(width, height);
			} else if (source instanceof MediaEditor) {
				((MediaEditor) source).setSrcRenderAspect(width, height);
			} else if (source instanceof CameraImageSource) {
				((CameraImageSource) source).setSrcRenderSize(width, height);
			}

			// Only an ImagePicture that is already running is restarted after the resize.
			if (source instanceof ImagePicture
					&& ((ImagePicture) source).isRunning()) {
				((ImagePicture) source).startPlayback();
			}

			viewWidth = width;
			viewHeight = height;

		}

		@Override
		public void InnoViewRenderModeUpdated(InnoMediaTypeDef.RenderMode renderingMode) {
			// The mode is stored even with no source; applyRenderMode then does nothing.
			renderMode = renderingMode;

			applyRenderMode(renderingMode);
		}
	};

	@Override
	public void startPush(InnoAVExportConfig config,
			IInnoAVSessionListener listener) {
	}

	@Override
	public void stopPush() {
	}

	@Override
	public InnoPusherStatics getPusherStatics() {
		return null;
	}

	@Override
	public void setPusherTrackerLog(boolean bOpen) {
	}

	@Override
	public void setBGM(String url) {

	}

	@Override
	public void setBGMVoice() {

	}

}
