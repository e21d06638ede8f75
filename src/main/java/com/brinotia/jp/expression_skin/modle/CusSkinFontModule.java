/*
 * Custom skin font model that adds nothing to FontModule and only gives it a type of its own.
 */
package com.brinotia.jp.expression_skin.modle;

import common.support.model.font.FontModule;

public class CusSkinFontModule extends FontModule {
}
