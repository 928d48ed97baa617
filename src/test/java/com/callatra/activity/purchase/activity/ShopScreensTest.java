/*
 * Runs the shop's jobs from the program's start through a logged-in scripted App, checking the
 * screens and the server's shop state: the goods page and its reviews, cart and confirmation,
 * payment outcomes, the orders list with tracking, paying and cancelling, a review with a photo,
 * addresses, course groups and customer service. The last two tests instead open single activities
 * through open with a hand-built Intent. Before each test the double-tap guard's static last-click
 * time is reset; after it the static photo selection and the stored product list are emptied,
 * since both would outlive the test. Reads of the shop state hold the server object's lock.
 */
package com.callatra.activity.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.activity.HomePageActivity;
import com.callatra.activity.MyCustomerServiceActivity;
import com.callatra.activity.ViewPagerActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.activity.purchase.util.ImageItem;
import com.callatra.activity.purchase.util.PhotoLimits;
import com.callatra.activity.purchase.util.SelectedPhotos;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.start.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop's jobs from the program's start, logged in as the seeded user 1001, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {

    @Before
    public void clickGuardFromThisTest() throws Exception {
        // The double-tap guard keeps its last tap across tests, while each test restarts the clock.
        java.lang.reflect.Field lastClick = com.callatra.common.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A negative last-tap time leaves the first scripted tap far enough from it that the guard
        // lets it through.
        lastClick.set(null, -1000L);
    }

    @After
    public void clearPhotosAndCart() {
        // The selected photos live in a static list, so they are cleared or the next test would
        // start with them.
        SelectedPhotos.selectedImages.clear();
        // Stores an empty product list under the same key the cart uses, so no test starts with
        // items in it.
        SharedPrefsHelper.putProductList(RuntimeEnvironment.getApplication(), "list", new ArrayList<>());
    }

    static String text(App app, String id) throws Exception {
        return ((TextView) app.device.find(id)).getText().toString();
    }

    static JsonArray shop(App app, String key) {
        return app.server.state.getAsJsonObject("shop").getAsJsonArray(key);
    }

    static JsonObject order(App app, String id) {
        // Holds app.server's monitor while scanning the orders, as the other multi-step state
        // reads in this class do.
        synchronized (app.server) {
            for (JsonElement o : shop(app, "orders")) {
                if (o.getAsJsonObject().get("order_id").getAsString().equals(id)) {
                    return o.getAsJsonObject();
                }
            }
            // Returns null when no order has that number, which the cancel test relies on.
            return null;
        }
    }

    /** The question tab's book banner: the goods page of the seeded book. */
    static App goodsPage() throws Exception {
        App app = App.loggedIn().run("click rl_question_database", "click iv_buy_book");
        assertEquals(GoodsHomeActivity.class, app.device.top().getClass());
        return app;
    }

    /** The personal centre's store, then its orders, which load on opening. */
    static App orders() throws Exception {
        App app = App.loggedIn().run("click rl_personal_center", "click tv_my_course", "click my_xiaohongshu",
                "click tv_myorder", "wait 1");
        assertEquals(GouMaiXiangQingActivity.class, app.device.top().getClass());
        return app;
    }

    /** Clicks the view with that id in the row of the orders list that shows that order number. */
    static void clickInRow(App app, String list, String orderId, String id) throws Exception {
        ListView rows = (ListView) app.device.find(list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A null convertView builds each row fresh, so rows off screen are checked too.
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.tv_dingdanhao)).getText().toString().equals(orderId)) {
                // The id is looked up by name in the top activity's package, so callers pass view
                // ids as strings.
                row.findViewById(app.device.top().getResources().getIdentifier(id, "id",
                        app.device.top().getPackageName())).performClick();
                // Waits so that whatever the click started can finish before the caller checks the
                // screen.
                app.run("wait 0.5");
                return;
            }
        }
        // Fails the test when no row shows that order number.
        throw new AssertionError("no row " + orderId);
    }

    @Test
    public void bookBannerOpensTheGoodsPageWithItsNewestReviewsAndPictures() throws Exception {
        App app = goodsPage();
        assertEquals("政治真题解析", text(app, "tv_title"));
        assertEquals("￥39.00", text(app, "tv_money"));
        assertEquals("全部评论(3)", text(app, "cat_all_tv"));
        assertEquals(3, ((LinearLayout) app.device.find("list_linear")).getChildCount());
        assertEquals("33%", text(app, "tv_all_haoping"));

        app.run("item detailGallery1 0");
        assertEquals(ViewPagerActivity.class, app.device.top().getClass());
        // The gallery screen gets the goods' picture addresses as a string list extra.
        assertEquals("http://store.example:8000/Uploads/goods/101.jpg",
                app.device.top().getIntent().getStringArrayListExtra("list").get(0));

        // Two backs return to the question tab, where tv_delete closes the banner; the dump that
        // follows must not list the book banner's picture.
        app.run("back", "back", "wait 1", "click tv_delete", "show");   // closed, the banner hides its picture too
        assertFalse(app.printed().contains("iv_buy_book"));
    }

    @Test
    public void commentsTabCountsEachKindAndListsTheChosenOne() throws Exception {
        App app = goodsPage().run("click cat_all_tv");
        assertTrue(app.device.find("tv_comment_tab").isSelected());
        assertEquals("立即购买", text(app, "goumai"));   // the book's stock, stored by the details before the tab is made
        assertEquals("3", text(app, "tt1"));
        assertEquals("1", text(app, "tt4"));

        // r4 filters to the kind whose count tt4 showed as 1, so the list holds one review.
        app.run("click r4", "wait 1");
        ListView list = (ListView) app.device.find("refresh_listview");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("快递太慢", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.content_pingjia)).getText().toString());
    }

    @Test
    public void aPackageAndCountGoToTheCartAndOnToTheConfirmationWithTheAddress() throws Exception {
        App app = goodsPage().run("click tv_joincart");
        android.view.ViewGroup packages = (android.view.ViewGroup) app.device.find("tagview");
        packages.getChildAt(1).performClick();
        app.run("click tv_order");
        // The second package is sold out, so ordering it only toasts.
        assertTrue(app.printed().contains("toast: 真题解析+背诵手册已销售完，请购买其他商品"));

        // Chooses the single book, raises the count to 2 and orders it: 2 times 39.00 gives the
        // 78.00 total.
        app.run("click 真题解析 单本", "click tv_jia", "click tv_order", "click gouwuche");
        assertEquals(AddCartActivity.class, app.device.top().getClass());
        assertEquals("2", text(app, "tv_cart_count"));
        assertEquals("合计:￥78.00", text(app, "tv_cart_total"));

        app.run("click tv_cart_settle");
        assertEquals(QuenRenDingDanActivity.class, app.device.top().getClass());
        synchronized (app.server) {
            for (JsonElement a : shop(app, "addresses")) {
                // Only the default address is compared with the name shown on the confirmation.
                if (a.getAsJsonObject().get("is_default").getAsString().equals("1")) {
                    assertEquals(a.getAsJsonObject().get("addr_name").getAsString(), text(app, "tv_order_addr_name"));
                }
            }
        }
        // Shipping is zero here, so the total equals the cart's.
        assertEquals("快递费：￥0.00", text(app, "tv_order_freight"));
        assertEquals("合计:￥78.00", text(app, "tv_order_total"));
    }

    @Test
    public void buyingNowThroughUnionPayLeavesTheNewOrderUnpaid() throws Exception {
        App app = goodsPage();
        int before;
        synchronized (app.server) {
            // The order count before buying, read under the lock, is both the expected growth base
            // and the new order's index.
            before = shop(app, "orders").size();
        }
        app.run("click goumai");
        assertEquals(PayGoodsActivity.class, app.device.top().getClass());
        app.run("click r4", "wait 1", "show");
        assertTrue(app.printed().contains("用户取消了支付"));
        synchronized (app.server) {
            assertEquals(before + 1, shop(app, "orders").size());
            // The new order is appended, so it sits at the old size's index.
            JsonObject made = shop(app, "orders").get(before).getAsJsonObject();
            assertEquals("1", made.get("status").getAsString());
            JsonArray pays = shop(app, "pay_orders");
            // The latest pay record is unpaid, matching the cancelled payment.
            assertFalse(pays.get(pays.size() - 1).getAsJsonObject().get("paid").getAsBoolean());
        }
    }

    @Test
    public void payingTheConfirmedOrderThroughAlipayShowsItUnpaidInTheOrders() throws Exception {
        App app = goodsPage().run("click no_content", "click tv_orders");
        assertEquals(QuenRenDingDanActivity.class, app.device.top().getClass());
        app.run("type et_order_message 周末送", "click tv_order_submit", "click r3");
        assertTrue(app.printed().contains("toast: 支付失败"));
        assertEquals(GouMaiXiangQingActivity.class, app.device.top().getClass());
        // Pulling down refreshes the orders so the new one shows in the top row.
        app.run("pull refresh_view down", "wait 1");
        ListView list = (ListView) app.device.find("refresh_listview");
        TextView newest = (TextView) list.getChildAt(0).findViewById(R.id.tv_fahuo);
        assertEquals("待付款", newest.getText().toString());
        String id = ((TextView) list.getChildAt(0).findViewById(R.id.tv_dingdanhao)).getText().toString();
        assertEquals("周末送", order(app, id).get("user_message").getAsString());
        // The stored order keeps the message typed on the confirmation and the amount paid for.
        assertEquals("47.00", order(app, id).get("order_amount").getAsString());
    }

    @Test
    public void ordersShowTrackingAndAnUnpaidOneIsPaidForItsOwnAmountOrCancelledFromItsDetails() throws Exception {
        App app = orders();
        ListView rows = (ListView) app.device.find("refresh_listview");
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("政治真题解析", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_order_title)).getText().toString());
        // tv_fahuo on the unpaid order 1003 opens payment, for that order's own amount.
        clickInRow(app, "refresh_listview", "1003", "tv_fahuo");
        assertEquals(PayGoodsActivity.class, app.device.top().getClass());
        assertEquals("￥47.00", text(app, "tv_paymonty"));
        // Pulling up loads more orders so the row for 1001 can be found.
        app.run("back", "pull refresh_view up", "wait 1");
        clickInRow(app, "refresh_listview", "1001", "tv_dingdanhao");
        assertEquals(ZhangDanXiangQingActivity.class, app.device.top().getClass());
        assertEquals("已发货", text(app, "textView8"));
        app.printed();
        app.run("show");
        // The dump must not contain quit_tv, so the shipped order's details offer no cancel.
        assertFalse(app.printed().contains("quit_tv"));   // a shipped order is neither paid nor cancelled
        app.run("click r2_txt");
        assertEquals(ExpressInformationActivity.class, app.device.top().getClass());
        ListView steps = (ListView) app.device.find("lv_express");
        // The top tracking step is read from the first child of the list.
        assertEquals("快件已到达北京海淀营业点",
                ((TextView) steps.getChildAt(0).findViewById(R.id.tv_express_context)).getText().toString());

        app.run("back", "back");
        clickInRow(app, "refresh_listview", "1003", "tv_dingdanhao");
        assertEquals("待付款", text(app, "textView8"));
        app.run("click quit_tv", "click tv_shi");
        // Cancelling removes the order from the stored state, so order returns null and two rows
        // remain.
        assertNull(order(app, "1003"));
        assertEquals(GouMaiXiangQingActivity.class, app.device.top().getClass());
        assertEquals(2, ((ListView) app.device.find("refresh_listview")).getAdapter().getCount());
    }

    @Test
    public void aRowScrolledFromTheUnpaidOrderToAShippedOneStartsNoPayment() throws Exception {
        App app = orders();
        ListView rows = (ListView) app.device.find("refresh_listview");
        android.view.View row = null;
        // The row built for 1003 is passed back as convertView for 1001, the way a scrolled list
        // reuses rows; if neither number were found, row would stay null and the click would
        // throw.
        for (String id : new String[] {"1003", "1001"}) {   // the list reuses the unpaid order's row for the shipped one
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getView(i, null, rows).<TextView>findViewById(R.id.tv_dingdanhao).getText().toString().equals(id)) {
                    row = rows.getAdapter().getView(i, row, rows);
                }
            }
        }
        // Clicking the reused row's tv_fahuo for the shipped order must leave the orders list on
        // top.
        row.findViewById(R.id.tv_fahuo).performClick();
        app.run("wait 0.5");
        assertEquals(GouMaiXiangQingActivity.class, app.device.top().getClass());
    }

    @Test
    public void aReceivedOrderIsReviewedWithStarsTextAndAPhoto() throws Exception {
        App app = orders();
        // On the received order 1002, tv_quxiao opens the review screen.
        clickInRow(app, "refresh_listview", "1002", "tv_quxiao");
        assertEquals(XiaoHongShuReplyActivity.class, app.device.top().getClass());
        app.run("click tv_reply_submit");
        assertTrue(app.printed().contains("toast: 请填写评价内容"));

        File photo = File.createTempFile("review", ".jpg");
        // Writes a real 4 by 4 JPEG so the photo screens have a readable image file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // a photo on the device, chosen through the review's photo screens: its folder, then the photo
        app.run("pick " + photo, "item gv_reply_photos 0", "item lv_image_file 0", "item gv_show_all 0", "click tv_show_all_done");
        assertEquals(photo.getPath(), SelectedPhotos.selectedImages.get(0).getImagePath());
        // Position 3 in the stars row is the fourth star, stored as star 4.
        app.run("item ll_reply_stars 3", "type et_reply_content 包装完好", "click tv_reply_submit");
        assertEquals(GanXieActivity.class, app.device.top().getClass());
        synchronized (app.server) {
            JsonArray comments = shop(app, "comments");
            JsonObject last = comments.get(comments.size() - 1).getAsJsonObject();
            assertEquals("包装完好", last.get("content").getAsString());
            assertEquals("4", last.get("star").getAsString());
            assertEquals(1, last.getAsJsonArray("img").size());
            // After the review the order's stored status is 4.
            assertEquals("4", order(app, "1002").get("status").getAsString());
        }
        // Backs out until the home screen is on top, however many screens the review flow opened.
        while (!(app.device.top() instanceof HomePageActivity)) {
            app.run("back");
        }
        app.run("click rl_question_database", "click iv_buy_book", "click cat_all_tv", "wait 1");   // the goods' reviews: the new one under its author
        ListView list = (ListView) app.device.find("refresh_listview");
        // The newest review is the last row of the goods' review list.
        android.view.View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("包装完好", ((TextView) row.findViewById(R.id.content_pingjia)).getText().toString());
        assertEquals("考研人", ((TextView) row.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void anAddressIsCheckedAddedAndChosenForTheOrder() throws Exception {
        App app = goodsPage().run("click no_content", "click tv_orders", "click rl_order_address");
        assertEquals(ShouhuodizhiActivity.class, app.device.top().getClass());
        // A seven-digit phone number fails the eleven-digit check.
        app.run("click address_tv", "type tv_shouhuoren 李四", "type tv_phone 1390000", "click tv_baocun");
        assertTrue(app.printed().contains("toast: 手机号为11位，请输入正确的手机号"));
        app.run("type tv_phone 13900000000", "type t2 上海市浦东新区", "type tt2 世纪大道2号", "type tv_youxiangbainhao 2001",
                "click tv_baocun");
        // A four-digit postal code fails the six-digit check; 200120 then passes.
        assertTrue(app.printed().contains("toast: 邮政编号为6位，请输入正确的邮政编号"));
        app.run("type tv_youxiangbainhao 200120", "click tv_baocun");
        assertEquals(ShouhuodizhiActivity.class, app.device.top().getClass());
        JsonObject added;
        synchronized (app.server) {
            JsonArray all = shop(app, "addresses");
            added = all.get(all.size() - 1).getAsJsonObject();
            assertEquals("李四", added.get("addr_name").getAsString());
        }

        AdapterView<?> list = (AdapterView<?>) app.device.find("shouhuolist");
        for (int i = 0; i < list.getChildCount(); i++) {   // a row shows its own state's name alone
            // Exactly one of the two text views may show in each row, so isShown must differ.
            assertTrue(list.getChildAt(i).findViewById(R.id.textView1).isShown() != list.getChildAt(i).findViewById(R.id.textV1).isShown());
        }
        // The new address is the last row; choosing it returns to the confirmation.
        app.run("item shouhuolist " + (list.getAdapter().getCount() - 1));
        assertEquals(QuenRenDingDanActivity.class, app.device.top().getClass());
        assertEquals("李四", text(app, "tv_order_addr_name"));
        synchronized (app.server) {
            // The chosen address's stored is_default becomes 1.
            assertEquals("1", added.get("is_default").getAsString());
        }
    }

    @Test
    public void myStoreLeadsToTheCourseGroupsWhoseUnheldGoodsAreBoughtOnTheirPageAndToCustomerServiceWhichDials() throws Exception {
        // Makes the user hold course 201 before the app starts.
        App.holdCourse("201", "11", "政治全程直播班");
        App app = App.loggedIn().run("click rl_personal_center", "click tv_my_course", "click my_xiaohongshu",
                "click tv_purchase");
        assertEquals(PurchaseCourseLiveActivity.class, app.device.top().getClass());
        assertEquals("直播课", text(app, "mycollect_groups_tv_name"));
        // the group opened: the held 201 shows no buy button, so the first one shown is 202's
        app.run("item elv_re_purchase_live 0", "click tv_relive_child_buy");
        assertEquals(GoodsHomeActivity.class, app.device.top().getClass());
        assertEquals("政治冲刺押题班", text(app, "tv_title"));
        app.run("back", "back", "click tv_service");
        assertEquals(MyCustomerServiceActivity.class, app.device.top().getClass());
        app.printed();
        app.run("click tv_service_call");
        // The dial intent's tel address must carry the phone number from the string resource.
        assertTrue(app.printed().contains("tel:" + app.device.top().getString(R.string.shop_service_phone)));
    }

    @Test
    public void aChosenPhotoOpensInThePreviewWhereItCanBeRemoved() {
        SelectedPhotos.selectedImages.add(new ImageItem("/sdcard/DCIM/a.jpg"));
        XiaoHongShuReplyActivity review = open(XiaoHongShuReplyActivity.class, new Intent().putExtra("order_id", "1002"));
        android.widget.GridView grid = (android.widget.GridView) review.findViewById(R.id.gv_reply_photos);
        // With one photo selected, the grid counts one more entry than the selection.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(review).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), preview.getComponent().getClassName());
        // Clicking position 0 sends the preview position as the string 1.
        assertEquals("1", preview.getStringExtra("position"));

        GalleryActivity gallery = open(GalleryActivity.class, preview);
        gallery.findViewById(R.id.btn_actionbar_right).performClick();
        // Removing from the preview empties the static selection and finishes the gallery.
        assertTrue(SelectedPhotos.selectedImages.isEmpty());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoChoiceStopsAtTheLimit() {
        ShowAllPhoto photos = open(ShowAllPhoto.class, new Intent());
        // Toggles maxCount plus one distinct paths; the last one is refused with the limit toast.
        for (int i = 0; i <= PhotoLimits.maxCount; i++) {
            photos.toggle("/sdcard/DCIM/" + i + ".jpg");
        }
        assertEquals(PhotoLimits.maxCount, SelectedPhotos.selectedImages.size());
        assertEquals("最多选择" + PhotoLimits.maxCount + "张图片", ShadowToast.getTextOfLatestToast());
        // Toggling an already chosen path removes it, leaving one below the limit; the done text's
        // 8/9 holds when maxCount is 9.
        photos.toggle("/sdcard/DCIM/0.jpg");
        assertEquals(PhotoLimits.maxCount - 1, SelectedPhotos.selectedImages.size());
        assertEquals("完成(8/9)", ((TextView) photos.findViewById(R.id.tv_show_all_done)).getText().toString());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the Intent at the activity type, and setup carries the activity through
        // its start-up lifecycle before returning it.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }
}
