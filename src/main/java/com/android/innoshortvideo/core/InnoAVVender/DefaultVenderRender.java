/*
 * Concrete BaseVenderRender with no overrides, so every method keeps base behavior.
 */
package com.android.innoshortvideo.core.InnoAVVender;

public class DefaultVenderRender extends BaseVenderRender{
}
