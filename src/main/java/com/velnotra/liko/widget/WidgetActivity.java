package com.velnotra.liko.widget;

import android.appwidget.AppWidgetProvider;

/**
 * ウィジェットの基底クラス.
 */
public class WidgetActivity extends AppWidgetProvider {
}
