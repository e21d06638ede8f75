/*
 * Enum constants naming image loader choices; no behavior attached here.
 */
package common.support.thrid.img;

public enum LoaderEnum {
    GLIDE, FRESCO,NOSTRA13, OTHER
}
