/*
 * Keeps the "widget_2x1_enabled" flag in the "app_pref" preferences true while any 2x1 widget
 * exists: onEnabled sets it after the base setup, and onDisabled clears it before the base
 * teardown.
 */
package ua.ellerel.btbatterymonad;

import android.content.Context;

public class Widget2x1 extends WidgetBase {

	@Override
	public void onDisabled(Context context) {
		context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("widget_2x1_enabled", false).apply();
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("widget_2x1_enabled", true).apply();
	}
}
