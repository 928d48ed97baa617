/*
 * Drives the app from launch on a simulated device and checks each screen it reaches by the class
 * of the top activity. The first test reads the welcome countdown twice and waits past it into the
 * guide. It then pages to the guide's last page, presses enter, and taps each of the home screen's
 * four tabs. The second test finishes the guide, launches again in the same App and expects the
 * welcome screen to lead straight home.
 */
package com.dralania.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.callatra.activity.AndyViewPagerActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.WelcomeActivity;
import com.dralania.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start's path: the welcome screen counts down, the first-run guide, then the home screen's four tabs; a second start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void welcomeCountsDownToTheHomeScreenAndEachTabShows() throws Exception {
        StubServer.startShared();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream auto-flushes and is encoded as UTF-8, so the Chinese text the device prints
        // lands in the buffer as it is written.
        Device device = new Device(new PrintStream(printed, true, "UTF-8"));
        device.launch();
        assertEquals(WelcomeActivity.class, device.top().getClass());
        device.exec("wait 1.2");
        // Two readings of the countdown, one wait apart: the second must be smaller and the first
        // no more than 6. For example, 5 then 4 passes, while 5 then 5 or 7 then 6 fails.
        int shown = Integer.parseInt(((TextView) device.find("tv_time")).getText().toString());
        device.exec("wait 1.2");
        int later = Integer.parseInt(((TextView) device.find("tv_time")).getText().toString());
        assertTrue(shown + " then " + later, later < shown && shown <= 6);

        // A further wait of 6 outlasts what is left of a count read at 6 or below, so the guide is
        // on top.
        device.exec("wait 6");
        assertEquals(AndyViewPagerActivity.class, device.top().getClass());
        // the guide's enter button shows on its last page only
        assertEquals(View.GONE, device.top().findViewById(com.dralania.R.id.button).getVisibility());
        // Index 3 is the guide's last page, the one on which the enter button can be clicked.
        device.exec("item viewpager 3");
        device.exec("click button");
        assertEquals(HomePageActivity.class, device.top().getClass());
        // The stack holds the home screen alone, so neither the welcome screen nor the guide stays
        // beneath it.
        assertEquals(1, device.stack.size());

        // Each pair is a tab's view to click and a view the tab must then show. The loop asserts
        // nothing itself, so each check is whatever find does with an id it cannot locate.
        String[][] tabs = {{"rl_circle", "lv_circle_chance"}, {"rl_personal_center", "tv_my_message"},
                {"rl_live_video", "pinnedSectionListView1"}, {"rl_question_database", "elv_subject"}};
        for (String[] tab : tabs) {
            device.exec("click " + tab[0]);
            device.find(tab[1]);
        }
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnly() throws Exception {
        // run returns the App, so calls chain; wait 7 outlasts the countdown as in the first test.
        App app = App.start().run("wait 7");
        assertEquals(AndyViewPagerActivity.class, app.device.top().getClass());
        // The guide is finished before launching again, and the log must record that the process
        // ended between the two launches.
        app.run("item viewpager 3", "click button").launchAgain();
        assertTrue(app.printed().contains("process ended"));
        assertEquals(WelcomeActivity.class, app.device.top().getClass());
        app.run("wait 7");
        assertEquals(HomePageActivity.class, app.device.top().getClass());
        // A single activity on the stack shows the second start went from the welcome screen to
        // home with no guide in between.
        assertEquals(1, app.device.stack.size());
    }
}
