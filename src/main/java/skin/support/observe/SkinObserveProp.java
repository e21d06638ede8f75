/*
 * Holds one mutable integer scene, set when the object is built.
 */
package skin.support.observe;

public class SkinObserveProp {
    public int scene;

    public SkinObserveProp(int scene) {
        this.scene = scene;
    }
}
