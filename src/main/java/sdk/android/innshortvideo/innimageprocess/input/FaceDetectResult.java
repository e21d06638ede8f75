/*
 * Holds one detected face: a bounding box, a confidence score, yaw/pitch/roll angles, flattened
 * key-point coordinates, a face index and an image size. It is a plain mutable holder that is
 * filled field by field through setters and read back through getters, and no value is checked or
 * derived.
 */
package sdk.android.innshortvideo.innimageprocess.input;

public class FaceDetectResult {
	private int top;
	private int left;
	private int bottom;
	private int right;
	private float score;
	private float yaw;
	private float pitch;
	private float roll;
	/**
	 * Key points are x,y pairs in one flat array; the setter stores the caller's array reference
	 * and the getter returns that same reference, so both sides share one array.
	 */
	private float[] keyPoints;
	/**
	 * Stays -1 until a caller assigns an index through the setter.
	 */
	private int faceIndex = -1;
	/**
	 * FaceDetectSource sets this size to its target width and height, which is the coordinate
	 * space of the mapped key points.
	 */
	private int imageWidth;
	private int imageHeight;

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public float getYaw() {
		return yaw;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public float getRoll() {
		return roll;
	}

	public void setRoll(float roll) {
		this.roll = roll;
	}

	public float[] getKeyPoints() {
		return keyPoints;
	}

	public void setKeyPoints(float[] keyPoints) {
		this.keyPoints = keyPoints;
	}

	public int getFaceIndex() {
		return faceIndex;
	}

	public void setFaceIndex(int faceIndex) {
		this.faceIndex = faceIndex;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
