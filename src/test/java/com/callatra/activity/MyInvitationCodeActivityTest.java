/*
 * Walks a logged-in app to the invitation-code screen and checks that the code, an invitee and a
 * course from the server, and the configured title, are printed. It then checks that sharing ends
 * in a failure toast.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The invitation code and its invitees from the server; sharing it goes to the share stand-in, which reports no share. */
@RunWith(RobolectricTestRunner.class)
public class MyInvitationCodeActivityTest {
    @Test
    public void theCodeItsTitleAndItsInviteesShow() throws Exception {
        // This is added before App.loggedIn builds the app, and tv_buy_course must later print
        // exactly this text.
        App.prepare().addProperty("invite_title", "邀请好友，各得一月课程");
        App app = App.loggedIn();
        app.run("click tv_my_course", "click tv_my_course", "click tv_invitation_code");
        assertEquals(MyInvitationCodeActivity.class, app.device.top().getClass());
        app.run("show");
        String shown = app.printed();
        assertTrue(shown, shown.contains("KY1001") && shown.contains("小王") && shown.contains("政治全程班"));
        assertTrue(shown, shown.contains("tv_buy_course [TextView]: 邀请好友，各得一月课程"));
        app.run("click tv_share", "click widget_share_qq");
        assertTrue(app.printed().contains("toast: 分享失败：未安装QQ客户端"));
    }
}
