/*
 * Carries one value, predictLoc, with no logic of its own.
 */
package common.support.model.config;

public class KeyboardAdConfig {

    public int predictLoc;

}
