package common.support.widget.cardview;

/**
 * The card view's drawing setup per platform level; initStatic prepares what every card shares.
 */
abstract class JddCardViewBaseImpl {

    public abstract void initStatic();
}
