/*
 * Starts the app on the welcome screen and checks what the served start data sets up: the picture,
 * the skip control and two stored preferences. The second test blanks the start state's img_url
 * and relaunches, so reseed runs after each test to restore the seeded server state. GraphicsMode
 * NATIVE makes decoded bitmaps carry real pixels, which the picture check reads.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.start.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The welcome screen: the picture and settings of the start call, and skip. (Its countdown: StartTest.) */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeTest {

    @After
    public void reseed() throws Exception {
        App.reseed();
    }

    @Test
    public void theServedPictureShowsWithSkipAndSkipLeavesAtOnce() throws Exception {
        App app = App.start().run("wait 1");
        assertEquals(WelcomeActivity.class, app.device.top().getClass());
        ImageView picture = (ImageView) app.device.find("image_bottom");
        // Compares the decoded picture's top-left pixel, which only works because NATIVE graphics
        // really decode the image.
        assertEquals(0xFF2E6FD8, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(View.VISIBLE, app.device.find("llay_jump").getVisibility());
        // The start call's settings are checked in SharedPreferences, where the screen stored
        // them.
        assertEquals("政治题库", SharedPrefsHelper.getStringPref("share_title", RuntimeEnvironment.getApplication(), ""));
        assertEquals(5, SharedPrefsHelper.getIntPref("submit_answer_limit", RuntimeEnvironment.getApplication(), 0));

        app.run("click llay_jump");
        assertEquals(AndyViewPagerActivity.class, app.device.top().getClass());
    }

    @Test
    public void withoutAPictureThereIsNoSkipNorCountdown() throws Exception {
        App app = App.home();
        // Changes the server state before the relaunch, so the new start call serves an empty
        // picture address.
        app.server.state.getAsJsonObject("start").addProperty("img_url", "");
        android.app.Activity welcome = app.launchAgain().bottom();
        assertEquals(View.GONE, welcome.findViewById(com.dralania.R.id.llay_jump).getVisibility());
        // isShown is false when the view or any parent is not visible, so this holds however the
        // countdown is hidden.
        assertEquals(false, welcome.findViewById(com.dralania.R.id.tv_time).isShown());
    }
}
