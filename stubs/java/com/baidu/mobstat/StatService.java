/*
 * Stand-in for the Baidu Mobstat analytics SDK (com.baidu.mobstat.StatService), which is not
 * served by any public registry. Analytics is an outside service: this stand-in records nothing
 * and sends nothing. Only the members the app calls are here.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

	/** Page start of an Activity (does nothing). */
	public static void onResume(Context context) {
	}

	/** Page end of an Activity (does nothing). */
	public static void onPause(Context context) {
	}

	/** Page start of a support Fragment (does nothing). */
	public static void onResume(Fragment fragment) {
	}

	/** Page end of a support Fragment (does nothing). */
	public static void onPause(Fragment fragment) {
	}

	/** A custom event with its id and label (does nothing). */
	public static void onEvent(Context context, String eventId, String label) {
	}
}
