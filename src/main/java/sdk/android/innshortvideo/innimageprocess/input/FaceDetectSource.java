/*
 * Runs camera preview frames through the MNNKit face detector and stores the faces found in each
 * frame in the inherited faceInfoMap, keyed by frame timestamp. init creates the detector
 * asynchronously, so detectPreviewData skips frames until the creation callback has set it, and
 * release frees it. enableSensor starts an orientation listener whose rounded device rotation
 * (rotation2) detectPreviewData uses to work out the orientation and rotation passed to inference.
 * Key points are rescaled from the inherited image size into the target size, with the stretch,
 * fit or clip render mode applied.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.alibaba.android.mnnkit.actor.FaceDetector;
import com.alibaba.android.mnnkit.actor.MNNKitBaseActor;
import com.alibaba.android.mnnkit.entity.FaceDetectionReport;
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat;
import com.alibaba.android.mnnkit.entity.MNNFlipType;
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetectSource extends FaceDetector2 {
	/**
	 * The reference is weak so the context is not kept alive; each method that needs the context
	 * returns early, or returns false, once it is gone.
	 */
	private WeakReference<Context> contextRef;

	private FaceDetector detector;
	/**
	 * Device rotation in degrees (0, 90, 180 or 270), written by the orientation listener and read
	 * on each detected frame; it stays 0 until the listener reports a value.
	 */
	private int rotation2;

	private OrientationEventListener orientationListener;

	FaceDetectSource(Context context) {
		contextRef = new WeakReference<>(context);
	}

	@Override
	public void init() {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}

		// Re-initialising frees the current detector first, so only one instance is held at a
		// time.
		if (detector != null) {
			release();
		}
		FaceDetector.FaceDetectorCreateConfig config = new FaceDetector.FaceDetectorCreateConfig();
		config.mode = FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO;
		// Creation is asynchronous: detector stays null, and frames are skipped, until onSucceeded
		// runs; on failure it stays null and only a stack trace is printed.
		FaceDetector.createInstanceAsync(context, config, new InstanceCreatedListener() {
			@Override
			public void onSucceeded(MNNKitBaseActor instance) {
				attachDetector((FaceDetector) instance);
			}

			public void attachDetector(FaceDetector instance) {
				detector = instance;
			}

			@Override
			public void onFailed(int errorCode, Error error) {
				error.printStackTrace();
			}

		});

	}

	@Override
	public void release() {
		if (detector != null) {
			detector.release();
			detector = null;
		}
	}

	private boolean isAutoRotateEnabled() {
		Context context = contextRef.get();
		if (context == null) {
			return false;
		}
		boolean result = false;
		try {
			// ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting leaves the
			// result false.
			result = (1 == Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void detectPreviewData(final byte[] data, final int width, final int height, final int sensorOrientation, final boolean cameraIsFront, final long timeStamp) {

		if (detector == null) {
			return;
		}

		// Example: back camera with sensor 90 and device at 270 gives (90+270)%360 = 0; front
		// camera with sensor 270 and device at 90 gives (270+360-90)%360 = 180.
		final int orientation = (cameraIsFront ? (sensorOrientation + 360 - rotation2) : (sensorOrientation + rotation2)) % 360;
		// With auto-rotate on, the rotation is always 0; otherwise a front camera at 90 gives 270,
		// a back camera keeps 90, and a front camera at 0 gives 360, which %360 folds back to 0.
		final int rotation = isAutoRotateEnabled() ? 0 : ((cameraIsFront ? (360 - rotation2) : rotation2) % 360);
		// Frames are read as NV21, and front-camera frames are flipped with FLIP_Y.
		FaceDetectionReport[] results = detector.inference(data, width, height, MNNCVImageFormat.YUV_NV21,
				62L, orientation, rotation,
				cameraIsFront ? MNNFlipType.FLIP_Y : MNNFlipType.FLIP_NONE);

		// A frame with no faces adds no map entry for its timestamp.
		if (results != null && results.length > 0) {
			System.out.println("results: " + results.length);
			int faceCount = results.length;
			List<FaceDetectResult> faceList = new ArrayList<>(faceCount);
			for (FaceDetectionReport result : results) {
				FaceDetectResult _faceResult = obtainFace();
				_faceResult.setTop(result.rect.top);
				_faceResult.setBottom(result.rect.bottom);
				_faceResult.setLeft(result.rect.left);
				_faceResult.setRight(result.rect.right);
				_faceResult.setPitch(result.pitch);
				_faceResult.setScore(result.score);
				_faceResult.setRoll(result.roll);
				_faceResult.setYaw(result.yaw);
				// Each face is given index 0, however many faces the frame holds.
				_faceResult.setFaceIndex(0);
				_faceResult.setImageWidth(this.targetWidth);
				_faceResult.setImageHeight(this.targetHeight);

				// A new array is made for each face; if mapKeyPoints returns early because a size
				// is still 0, the array stays all zeros.
				float[] keyPoints = new float[result.keyPoints.length];
				mapKeyPoints(renderMode, result.keyPoints, keyPoints);
				_faceResult.setKeyPoints(keyPoints);
				faceList.add(_faceResult);
			}
			faceInfoMap.put(timeStamp, faceList);
		}
	}

	/**
	 * Converts key points from image coordinates to target coordinates: quarter turns 1 and 3 swap
	 * to portrait dimensions, then each point is scaled linearly to the target and finally scaled
	 * about the target centre by the fill-mode factors.
	 */
	private void mapKeyPoints(int fillMode, float[] keypoints, float[] result) {
		if (this.imageWidth == 0 || this.imageHeight == 0 || this.targetWidth == 0 || this.targetHeight == 0) {
			return;
		}
		int realWidth = this.imageWidth;
		int realHeight = this.imageHeight;
		// rotation is the inherited quarter-turn index, not the degrees held in rotation2; for
		// turns 1 and 3 the shorter side becomes the width, so 1280x720 gives realWidth 720 and
		// realHeight 1280.
		if(rotation == 0 || rotation == 2){
			realWidth = this.imageWidth;
			realHeight = this.imageHeight;
		} else if(rotation == 1 || rotation == 3){
			realWidth = Math.min(imageWidth, imageHeight);
			realHeight = Math.max(imageWidth, imageHeight);
		}

		float scaleX = 1, scaleY = 1;
		// widthRatio is the source aspect ratio (width/height) and heightRatio is the target
		// aspect ratio.
		float widthRatio = realWidth * 1.0f / realHeight;
		float heightRatio = this.targetWidth * 1.0f / this.targetHeight;
		switch (fillMode) {
			case 0: // stretch
				scaleX = scaleY = 1;
				break;
			case 1: // fit
				// Fit example: source 720x1280 (0.5625) into target 1080x1080 (1.0) takes the else
				// branch, giving scaleX 0.5625 and scaleY 1, so x is pulled toward the centre.
				if (widthRatio > heightRatio) {
					scaleX = 1;
					scaleY = heightRatio / widthRatio;
				} else {
					scaleX = widthRatio / heightRatio;
					scaleY = 1;
				}
				break;
			case 2: // clip
				// Clip does the reverse: the same sizes give scaleX 1 and scaleY 1/0.5625 ≈ 1.78,
				// so y spreads past the target edges.
				if (widthRatio > heightRatio) {
					scaleX = widthRatio / heightRatio;
					scaleY = 1;
				} else {
					scaleX = 1;
					scaleY = heightRatio / widthRatio;
				}
				break;
		}
		Arrays.fill(result, 0);
		float viewX = 0;
		float viewY = 0;
		float bufferX;
		float bufferY;
		
		// Points are read as consecutive x,y pairs; an odd trailing value is ignored, and its slot
		// in result stays 0.
		for (int i = 0; i < keypoints.length / 2; i++) {
			viewX = keypoints[i * 2];
			viewY = keypoints[i * 2 + 1];
			// Equals viewX * targetWidth / realWidth; e.g. x 360 in width 720 with target 1080
			// gives 1080 - 360*1.5 = 540.
			bufferX = this.targetWidth - (realWidth - viewX) * (this.targetWidth * 1.0f / realWidth);
			bufferY = this.targetHeight - (realHeight - viewY) * (this.targetHeight * 1.0f / realHeight);
			// Scales about the centre, x*s - (s-1)*W/2: with s 0.5625 and W 1080, point 540 stays
			// at 540 and point 0 moves to 236.25.
			result[i * 2] = bufferX * scaleX - (Math.abs(scaleX) - 1) * this.targetWidth / 2;
			result[i * 2 + 1] = bufferY * scaleY - (Math.abs(scaleY) - 1) * this.targetHeight / 2;
		}

	}

	@Override
	public void enableSensor() {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}
		orientationListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}

				// round to the nearest multiple of 90 degrees
				int rotation = ((orientation + 45) / 90 * 90);

				// With auto-rotate on, an upside-down reading is ignored and the previous rotation
				// is kept.
				if (isAutoRotateEnabled() && rotation % 360 == 180) {
					return;
				}
				// A reading of 359 rounds to 360, which % 360 folds to 0.
				rotation2 = rotation % 360;
			}
		};
		// On a device that can't report orientation, the listener is never enabled and rotation2
		// keeps its last value.
		if (orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
	}

	@Override
	public void disableSensor() {
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
	}

}
