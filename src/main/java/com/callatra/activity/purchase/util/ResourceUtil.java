/*
 * Resolves resource ids from their names at run time through Resources.getIdentifier on the
 * application instance, in this app's own package. Each call searches by name again; nothing is
 * cached.
 */
package com.callatra.activity.purchase.util;

import android.content.Context;

import com.callatra.ProjectApp;

/** Looks up the app's resources by name (layout, id, dimen, string). */
public class ResourceUtil {

	private static int get(String name, String type) {
		Context context = ProjectApp.getInstance();
		// getIdentifier returns 0 when no resource of that name and type exists, so callers of the
		// id methods must check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(String name) {
		return get(name, "layout");
	}

	public static int getViewId(String name) {
		return get(name, "id");
	}

	public static int getDimenId(String name) {
		return get(name, "dimen");
	}

	public static String getString(String name) {
		// A missing string name gives id 0, and getString(0) throws Resources.NotFoundException.
		return ProjectApp.getInstance().getString(get(name, "string"));
	}
}
