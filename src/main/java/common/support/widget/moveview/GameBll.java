package common.support.widget.moveview;

/**
 * The tile game's logic as MoveView knows it: it hands each new board to its display listener.
 */
public class GameBll {

    public interface OnDisplayListener {
        void onDisplay(GameData gameData);
    }
}
