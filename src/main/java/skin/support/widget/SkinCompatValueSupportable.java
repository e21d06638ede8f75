/*
 * Marks skin-aware widgets that also report a boolean through value().
 */
package skin.support.widget;

public interface SkinCompatValueSupportable extends SkinCompatSupportable{
    boolean value();
}
