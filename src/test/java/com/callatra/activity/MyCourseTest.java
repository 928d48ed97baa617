/*
 * Drives the store under my courses for user 1001 and reads the outcome from the server's shop
 * state. Ordering the single course through the payment dialog's first entry creates a service
 * order (goods 202, 99.00, status 1) and an unpaid pay order, and grants no user service. With
 * course 201 held and order P9 added, my orders reports the order unpaid and my services lists the
 * held course. Renewing all then opens the purchase screen with a toast that the course is already
 * bought.
 */
package com.callatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dralania.start.App;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My courses, from the personal centre's store: buying a course package up to the payment, my orders and my services. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {

    /**
     * Reads the text of the TextView found by resource name on the screen on top.
     */
    static String text(App app, String id) throws Exception {
        return ((TextView) app.device.find(id)).getText().toString();
    }

    @Test
    public void aSingleCourseOrderedThroughAlipayStaysUnpaidAndTheCourseUnheld() throws Exception {
        App app = App.loggedIn().run("click rl_personal_center", "click tv_my_course", "click tv_my_course", "click tv_purchase");
        assertEquals(PurchaseCourseActivity.class, app.device.top().getClass());
        assertEquals("政治冲刺押题班", text(app, "tv_single_name"));
        app.printed();
        // Item 0 of the payment dialog ends in the failure toast after a 1 s wait.
        app.run("click tv_single_renew", "item select_dialog_listview 0", "wait 1");
        assertTrue(app.printed().contains("toast: 支付失败"));
        synchronized (app.server) {
            JsonObject shop = app.server.state.getAsJsonObject("shop");
            JsonObject order = shop.getAsJsonArray("service_orders").get(0).getAsJsonObject();
            // The four fields are joined into one string, e.g. "1001 202 99.00 1", so a single
            // assert reports all of them on a mismatch.
            assertEquals("1001 202 99.00 1", order.get("user_id").getAsString() + " " + order.get("goods_id").getAsString()
                    + " " + order.get("order_amount").getAsString() + " " + order.get("status").getAsString());
            assertFalse(shop.getAsJsonArray("pay_orders").get(0).getAsJsonObject().get("paid").getAsBoolean());
            assertEquals(0, shop.getAsJsonArray("user_services").size());
        }
    }

    @Test
    public void myOrdersAskWhetherAnOrderIsPaidAndMyServicesRenewOnlyWhatIsNotHeld() throws Exception {
        App.holdCourse("201", "11", "政治全程直播班");
        // The course and the order are put on the shared server before the app starts, so its
        // first loads already see them.
        synchronized (StubServer.startShared()) {
            // JsonParser.parseString reads this lenient form, with unquoted keys and single
            // quotes.
            StubServer.startShared().state.getAsJsonObject("shop").getAsJsonArray("service_orders").add(JsonParser.parseString(
                    "{order_id:P9,user_id:'1001',goods_id:'202',goods_name:'政治冲刺押题班',goods_img:'',goods_desc:'',"
                    + "lecturer:'李老师',order_amount:'99.00',publish_time:'2026-12-01 10:00',status:'1'}"));
        }
        App app = App.loggedIn().run("click rl_personal_center", "click tv_my_course", "click tv_my_course",
                "click tv_myorder", "click btn_pay_state");
        assertEquals("订单编号:P9", text(app, "tv_order_num"));
        assertTrue(app.printed().contains("toast: 订单未支付"));
        // After the check, the status-1 order's button reads 待处理.
        assertEquals("待处理", text(app, "btn_pay_state"));

        app.run("back", "click tv_myserver");
        assertEquals("政治全程直播班", text(app, "tv_name"));
        assertEquals("2027-12-31到期", text(app, "tv_deadline"));
        app.run("click tv_renew", "click tv_all_renew");
        assertEquals(PurchaseCourseActivity.class, app.device.top().getClass());
        // With the listed course already held, renewing all still opens PurchaseCourseActivity,
        // which shows the already-bought toast.
        assertTrue(app.printed().contains("toast: 已购买"));
    }
}
