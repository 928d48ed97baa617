/*
 * Opens a commenter's profile by tapping his icon in one comment's row, using CommentListTest's
 * helpers. The first test uses an ordinary account and checks the profile's texts, the enlarged
 * avatar, his comments and his topics. The second uses the admin account, bans him from
 * commenting, and checks the ban end time stored on the server.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralania.start.App;
import com.example.psygarden.activity.CommentMeActivity;
import com.example.psygarden.activity.MyTopicsActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A commenter's profile (UserCommentInfoActivity), opened from his avatar in a question's comments. */
@RunWith(RobolectricTestRunner.class)
public class UserCommentInfoTest {
    @Before
    public void clicksAreNotDoubleTaps() throws Exception {
        // Reuses CommentListTest's setup so quick successive taps aren't dropped as double taps.
        new CommentListTest().clicksAreNotDoubleTaps();
    }

    @Test
    public void theProfileShowsTheUserHisEnlargedAvatarHisCommentsAndTopics() throws Exception {
        // The mobile chooses the account the comment list is opened with; this one is not shown
        // the ban control.
        App app = CommentListTest.comments("13800000000");
        CommentListTest.tap(app, CommentListTest.inRow(app, "refresh_listview_comment", "客观实在性是物质的唯一特性", "commentList_item_userIcon"));
        assertEquals(UserCommentInfoActivity.class, app.device.top().getClass());
        // Discards earlier output so that shown holds only this screen's dump.
        app.printed();
        app.run("show");
        String shown = app.printed();
        assertTrue(shown, shown.contains("tv_username [TextView]: 学长") && shown.contains("他的评论") && shown.contains("北京师范大学考生"));
        assertTrue(shown, !shown.contains("tv_jinzhipinglun"));

        app.run("click mycenter_icon");
        assertEquals(ViewPagerActivity.class, app.device.top().getClass());
        // The enlarged view gets the avatar URL as a one-element list, and the server log shows
        // the image was fetched.
        assertEquals(Arrays.asList("http://api.example:8026/Uploads/avatar/xz_b.jpg"),
                app.device.top().getIntent().getStringArrayListExtra("list"));
        assertTrue(String.join("\n", app.server.log).contains("GET /Uploads/avatar/xz_b.jpg {} -> 200"));
        app.run("back", "click tv_other_comment");
        assertEquals(CommentMeActivity.class, app.device.top().getClass());
        app.run("show");
        shown = app.printed();
        assertTrue(shown, shown.contains("学长的评论") && shown.contains("客观实在性是物质的唯一特性"));

        app.run("back", "click tv_one");
        assertEquals(MyTopicsActivity.class, app.device.top().getClass());
        // The topics screen is opened for the commenter's id, 1003, not the viewer's.
        assertEquals("1003", app.device.top().getIntent().getStringExtra("user_id"));
    }

    @Test
    public void theAdminBansTheUserFromCommenting() throws Exception {
        App app = CommentListTest.comments("13900000000");
        CommentListTest.tap(app, CommentListTest.inRow(app, "refresh_listview_comment", "客观实在性是物质的唯一特性", "commentList_item_userIcon"));
        app.run("click tv_jinzhipinglun", "item listview 1");
        assertTrue(app.printed().contains("toast: 已禁止评论7天"));
        // comment_bans maps a user id to the ban's end as Unix time in seconds.
        long until = app.server.state.getAsJsonObject("comment_bans").get("1003").getAsLong();
        // A 7-day ban must end more than six days from now, which allows for the time since it was
        // set.
        assertTrue(until > System.currentTimeMillis() / 1000 + 6 * 86400);
    }
}
