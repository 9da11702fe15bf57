/*
 * Declares an empty public class with no fields or methods.
 */
package com.lormedex.feizao.ui.gifdrawable;

public class GifDrawableHelper {
}
