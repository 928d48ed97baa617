package com.callatra.live.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where a tap on an IM notification leads: the app is brought up at its launcher screen (the IM
 * sign-in itself is automatic, from the saved account).
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (start != null) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(start);
        }
        finish();
    }
}
