/*
 * Adds nothing of its own; all provider behavior is inherited from ATWidgetDataProviderAbstract.
 */
package com.valsatro.amazingtext.appwidget;

public class ATWidgetDataProviderFree extends ATWidgetDataProviderAbstract {
}
