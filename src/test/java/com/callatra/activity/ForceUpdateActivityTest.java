/*
 * Builds ForceUpdateActivity directly with the three extras its callers pass, and checks both
 * modes. With is_force_update "1", the later button is hidden, back does not finish the screen,
 * and update now starts a VIEW intent on app_link. With "0", the later button finishes it.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dralania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The update notice that HomePageActivity and SetActivity open with the server's version answer. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateActivityTest {

    /**
     * The flag travels as the string "1" or "0", not a boolean. setup() runs the lifecycle through
     * resume, so the views are ready to click.
     */
    private static ForceUpdateActivity open(String force, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceUpdateActivity.class);
        intent.putExtra("is_force_update", force);
        intent.putExtra("message", "新版本");
        intent.putExtra("app_link", link);
        return Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void aForcedUpdateOpensItsLinkAndCannotBeDismissed() {
        ForceUpdateActivity activity = open("1", "http://download.example/app.apk");
        assertEquals(View.GONE, activity.findViewById(R.id.bt_update_later).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.bt_update_now).performClick();
        // The started intent is read from the shadow's queue rather than opened, so its action and
        // data can be compared.
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://download.example/app.apk", view.getDataString());
        // Even after the link is opened, the notice stays unfinished.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOptionalUpdateCanBePutOff() {
        ForceUpdateActivity activity = open("0", "http://download.example/app.apk");
        activity.findViewById(R.id.bt_update_later).performClick();
        assertTrue(activity.isFinishing());
    }
}
