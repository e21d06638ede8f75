package common.support.widget.moveview;

/**
 * One tile of the board, by its edges in pixels.
 */
public class Tile {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Tile(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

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
