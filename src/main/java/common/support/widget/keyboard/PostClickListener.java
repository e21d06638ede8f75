package common.support.widget.keyboard;

/**
 * FileName: PostClickListener
 * Profile: 长按连击事件
 */
public interface PostClickListener {
    /**
     * Called for a tap, at the start of a long press, and for each repeat while held.
     */
    void onClick();
}
