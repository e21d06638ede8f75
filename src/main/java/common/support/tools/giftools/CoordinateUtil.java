package common.support.tools.giftools;

/**
 * 平面坐标。
 */
public class CoordinateUtil {

    public static class Coordinate {
        private final Double x;
        private final Double y;

        public Coordinate(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public Double getX() {
            return x;
        }

        public Double getY() {
            return y;
        }
    }
}
