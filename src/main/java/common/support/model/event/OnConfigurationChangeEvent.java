/*
 * Holds one package-private flag that no constructor sets, so it starts false.
 */
package common.support.model.event;

public class OnConfigurationChangeEvent {
    boolean isShow;
}
