/* Stand-in for the effects vendor SDK's face result (no registry serves it). */
package com.bytedance.labcv.effectsdk;

public class BefFaceInfo {

    private Face106[] face106s = new Face106[0];

    public Face106[] getFace106s() {
        return face106s;
    }

    public static class Face106 {
        private final FaceRect rect = new FaceRect();
        private FacePoint[] points_array = new FacePoint[0];
        private float yaw, roll, pitch, score;

        public FaceRect getRect() {
            return rect;
        }

        public FacePoint[] getPoints_array() {
            return points_array;
        }

        public float getYaw() {
            return yaw;
        }

        public float getRoll() {
            return roll;
        }

        public float getPitch() {
            return pitch;
        }

        public float getScore() {
            return score;
        }
    }

    public static class FaceRect {
        private int left, top, right, bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }

    public static class FacePoint {
        private float x, y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
