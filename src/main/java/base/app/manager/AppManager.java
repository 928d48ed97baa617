package base.app.manager;

import android.app.Activity;

import com.callatra.ProjectApp;

import java.util.ArrayList;

/**
 * Closes open screens by class name, from the list of activities that ProjectApp keeps.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	public static AppManager getInstance() {
		return instance;
	}

	/** Finishes every kept activity whose class has this simple name. */
	public void finishActivity(String name) {
		for (Activity activity : new ArrayList<Activity>(ProjectApp.getInstance().getActivities())) {
			if (activity.getClass().getSimpleName().equals(name)) {
				activity.finish();
			}
		}
	}
}
