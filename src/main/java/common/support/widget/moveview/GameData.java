package common.support.widget.moveview;

import java.util.List;

/**
 * One board of the tile game: the tiles of its two snakes.
 */
public class GameData {

    private List<Tile> snake;
    private List<Tile> snakeTwo;

    public GameData(List<Tile> snake, List<Tile> snakeTwo) {
        this.snake = snake;
        this.snakeTwo = snakeTwo;
    }

    public List<Tile> getSnake() {
        return snake;
    }

    public List<Tile> getSnakeTwo() {
        return snakeTwo;
    }
}
