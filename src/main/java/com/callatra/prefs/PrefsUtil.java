package com.callatra.prefs;

/**
 * Another name of SharedPrefsHelper (the same preferences file and members).
 */
public class PrefsUtil extends SharedPrefsHelper {
}
