/*
 * Adds nothing of its own; every callback is inherited from ATWidgetProvider.
 */
package com.valsatro.amazingtext.appwidget;

public final class ATWidgetProvider2x1 extends ATWidgetProvider {
}
