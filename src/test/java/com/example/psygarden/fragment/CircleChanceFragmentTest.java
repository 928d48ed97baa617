/*
 * Drives the circle tab through App.run commands and checks both sides of a follow: the entry in
 * the server's circle.follows array and the row in the local collect table. The signed-out case
 * must open the login screen and leave the follows array empty.
 */
package com.example.psygarden.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.dralania.start.App;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circle tab: the categories (their local table filled from category_updated), follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class CircleChanceFragmentTest {
    @Test
    public void followsAndUnfollowsACategoryFromTheCircleTab() throws Exception {
        App app = App.loggedIn();
        app.printed();
        // The waits let the asynchronous requests answer before anything is checked.
        app.run("click rl_circle", "wait 1", "show");
        assertTrue(app.printed().contains("tv_circle_item_name [TextView]: 考研政治"));
        assertEquals(3, ProjectApp.getDaoSession(app.device.top()).getCircleCategoryBeanDao().count());

        app.run("click rl_collect_flag", "wait 1");
        // Follows are matched by value, as the string entry expected in the server's follows array
        // after the click.
        JsonPrimitive follow = new JsonPrimitive("1001:1");
        assertTrue(app.server.state.getAsJsonObject("circle").getAsJsonArray("follows").contains(follow));
        assertNotNull(ProjectApp.getDaoSession(app.device.top()).getCircleCategoryCollectBeanDao().load(1L));

        app.run("wait 1", "click rl_collect_flag", "wait 1");
        assertFalse(app.server.state.getAsJsonObject("circle").getAsJsonArray("follows").contains(follow));
        assertNull(ProjectApp.getDaoSession(app.device.top()).getCircleCategoryCollectBeanDao().load(1L));
    }

    @Test
    public void followingWhenSignedOutOpensTheLogin() throws Exception {
        App app = App.home();
        app.run("click rl_circle", "wait 1", "click rl_collect_flag");
        // The printed output is the assertion message, so a failure shows what the app printed.
        assertEquals(app.printed(), LoginActivity.class, app.device.top().getClass());
        assertEquals(0, app.server.state.getAsJsonObject("circle").getAsJsonArray("follows").size());
    }
}
