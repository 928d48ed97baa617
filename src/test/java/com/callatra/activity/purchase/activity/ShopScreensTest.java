package com.callatra.activity.purchase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.activity.MyCustomerServiceActivity;
import com.callatra.activity.purchase.GoodsHomeActivity;
import com.callatra.activity.purchase.beans.GouMaiXiangQingBean;
import com.callatra.activity.purchase.beans.ProductInfo;
import com.callatra.activity.purchase.util.ImageItem;
import com.callatra.activity.purchase.util.PhotoLimits;
import com.callatra.activity.purchase.util.SelectedPhotos;
import com.callatra.prefs.SharedPrefsHelper;
import com.dralania.R;
import com.dralania.stub.StubServer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop's screens as the app joins them, over the server stand-in (seeded user 1001). */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    private static StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    @Before
    public void logIn() {
        SharedPrefsHelper.setStringPref("user_id", "1001", app);
    }

    @After
    public void clearPhotos() {
        SelectedPhotos.selectedImages.clear();
    }

    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer from the server stand-in");
    }

    private static long skip = Duration.ofHours(1).toMillis();

    /**
     * ClickUtil drops a click that follows the last accepted one within its interval; that one may
     * come from an earlier test, whose clock ran on from the same start, so each skip outruns all before.
     */
    static void pastFastClick() {
        skip = skip * 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(skip));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static ProductInfo book(int count) {
        ProductInfo book = new ProductInfo();
        book.setGoods_id("101");
        book.setName("政治真题解析");
        book.setDesc("真题解析 单本");
        book.setPrice(39.0);
        book.setCount(count);
        return book;
    }

    @Test
    public void goodsPageShowsTheGoodsAndAllReviewsOnRequest() throws Exception {
        GoodsHomeActivity page = open(GoodsHomeActivity.class, new Intent().putExtra("goods_id", "101"));
        await(() -> text(page, R.id.tv_title).equals("政治真题解析"));
        assertEquals("￥39.00", text(page, R.id.tv_money));

        int count = 0;
        synchronized (server) {
            for (JsonElement c : server.state.getAsJsonObject("shop").getAsJsonArray("comments")) {
                count += c.getAsJsonObject().get("goods_id").getAsString().equals("101") ? 1 : 0;
            }
        }
        final int reviewsOfTheBook = count;
        page.findViewById(R.id.cat_all_tv).performClick();
        ListView reviews = (ListView) page.findViewById(R.id.refresh_listview);
        await(() -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == reviewsOfTheBook);
        assertTrue(page.findViewById(R.id.tv_comment_tab).isSelected());
    }

    @Test
    public void cartCountsAreSavedAndSettleWithFreeDeliveryAboveTheThreshold() {
        SharedPrefsHelper.putProductList(app, "list", new ArrayList<>(Arrays.asList(book(1))));
        AddCartActivity cart = open(AddCartActivity.class,
                new Intent().putExtra("delivery_freight", "8").putExtra("delivery_data", "1"));
        ListView list = (ListView) cart.findViewById(R.id.lv_cart);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cart_plus).performClick();

        assertEquals(2, SharedPrefsHelper.getProductList(app, "list").get(0).getCount());
        assertEquals("合计:￥78.0", text(cart, R.id.tv_cart_total));
        cart.findViewById(R.id.tv_cart_settle).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(QuenRenDingDanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("78.0", next.getStringExtra("good_price"));
        assertEquals("0", next.getStringExtra("delivery_freight"));
    }

    @Test
    public void confirmationTakesTheDefaultAddressAndHandsTheTotalToPayment() throws Exception {
        QuenRenDingDanActivity confirm = open(QuenRenDingDanActivity.class, new Intent()
                .putExtra("good_list", (Serializable) new ArrayList<>(Arrays.asList(book(2))))
                .putExtra("good_price", "78.0").putExtra("delivery_freight", "8"));
        await(() -> text(confirm, R.id.tv_order_addr_name).equals("张三"));
        ((EditText) confirm.findViewById(R.id.et_order_message)).setText("周末送");
        confirm.findViewById(R.id.tv_order_submit).performClick();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayGoodsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("86.0", pay.getStringExtra("order_amount"));
        assertEquals("1", pay.getStringExtra("addr_id"));
        assertEquals("周末送", pay.getStringExtra("user_message"));
        assertTrue(pay.getStringExtra("goods_info").contains("\"goods_quantity\":\"2\""));
    }

    @Test
    public void payingLeavesTheNewOrderUnpaid() throws Exception {
        PayGoodsActivity pay = open(PayGoodsActivity.class, new Intent().putExtra("addr_id", "1").putExtra("old_order_id", "")
                .putExtra("order_amount", "47.0").putExtra("user_message", "")
                .putExtra("goods_info", "[{\"goods_id\":\"101\",\"goods_name\":\"政治真题解析\",\"goods_quantity\":\"1\"}]"));
        pastFastClick();
        pay.findViewById(R.id.r3).performClick();

        Intent orders = await(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals(GouMaiXiangQingActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            JsonElement last = null;
            for (JsonElement o : server.state.getAsJsonObject("shop").getAsJsonArray("orders")) {
                last = o;
            }
            assertEquals("1", last.getAsJsonObject().get("status").getAsString());
            assertEquals("47.00", last.getAsJsonObject().get("order_amount").getAsString());
        }
    }

    @Test
    public void aShippedOrderOpensItsDetailsAndItsTracking() throws Exception {
        GouMaiXiangQingActivity orders = open(GouMaiXiangQingActivity.class, new Intent());
        EventBus.getDefault().post("shuaxin");
        ListView list = (ListView) orders.findViewById(R.id.refresh_listview);
        int row = await(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (((GouMaiXiangQingBean) adapter.getItem(i)).getOrder_id().equals("1001")) {
                    return i;
                }
            }
            return null;
        });
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_fahuo).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(ZhangDanXiangQingActivity.class.getName(), next.getComponent().getClassName());

        ZhangDanXiangQingActivity detail = open(ZhangDanXiangQingActivity.class, next);
        await(() -> text(detail, R.id.textView8).equals("已发货"));
        pastFastClick();
        detail.findViewById(R.id.r2_txt).performClick();
        Intent tracking = shadowOf(detail).getNextStartedActivity();
        assertEquals("SF1001", tracking.getStringExtra("postid"));

        ExpressInformationActivity express = open(ExpressInformationActivity.class, tracking);
        ListView steps = (ListView) express.findViewById(R.id.lv_express);
        await(() -> steps.getAdapter().getCount() == 2);
        assertEquals("快件已到达北京海淀营业点",
                ((TextView) steps.getAdapter().getView(0, null, steps).findViewById(R.id.tv_express_context)).getText().toString());
    }

    @Test
    public void aReviewIsPostedForTheReceivedOrder() throws Exception {
        XiaoHongShuReplyActivity review = open(XiaoHongShuReplyActivity.class, new Intent()
                .putExtra("order_id", "1002").putExtra("goods_id", "101").putExtra("order_time", "2026-11-10 09:30"));
        ((android.widget.LinearLayout) review.findViewById(R.id.ll_reply_stars)).getChildAt(3).performClick();
        ((EditText) review.findViewById(R.id.et_reply_content)).setText("包装完好");
        review.findViewById(R.id.tv_reply_submit).performClick();

        Intent thanks = await(() -> shadowOf(review).getNextStartedActivity());
        assertEquals(GanXieActivity.class.getName(), thanks.getComponent().getClassName());
        synchronized (server) {
            JsonElement last = null;
            for (JsonElement c : server.state.getAsJsonObject("shop").getAsJsonArray("comments")) {
                last = c;
            }
            assertEquals("包装完好", last.getAsJsonObject().get("content").getAsString());
            assertEquals("4", last.getAsJsonObject().get("star").getAsString());
        }
    }

    @Test
    public void aChosenPhotoOpensInThePreviewWhereItCanBeRemoved() {
        SelectedPhotos.selectedImages.add(new ImageItem("/sdcard/DCIM/a.jpg"));
        XiaoHongShuReplyActivity review = open(XiaoHongShuReplyActivity.class, new Intent().putExtra("order_id", "1002"));
        android.widget.GridView grid = (android.widget.GridView) review.findViewById(R.id.gv_reply_photos);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(review).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1", preview.getStringExtra("position"));
        assertEquals("1002", preview.getStringExtra("order_id"));

        GalleryActivity gallery = open(GalleryActivity.class, preview);
        gallery.findViewById(R.id.btn_actionbar_right).performClick();
        assertTrue(SelectedPhotos.selectedImages.isEmpty());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoChoiceStopsAtTheLimit() {
        ShowAllPhoto photos = open(ShowAllPhoto.class, new Intent());
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i <= PhotoLimits.maxCount; i++) {
            chosen.add("/sdcard/DCIM/" + i + ".jpg");
            photos.toggle("/sdcard/DCIM/" + i + ".jpg");
        }
        assertEquals(PhotoLimits.maxCount, SelectedPhotos.selectedImages.size());
        assertEquals("最多选择" + PhotoLimits.maxCount + "张图片", ShadowToast.getTextOfLatestToast());
        photos.toggle(chosen.get(0));
        assertEquals(PhotoLimits.maxCount - 1, SelectedPhotos.selectedImages.size());
        assertEquals("完成(8/9)", text(photos, R.id.tv_show_all_done));
    }

    @Test
    public void courseGroupsComeFromTheShop() throws Exception {
        PurchaseCourseLiveActivity courses = open(PurchaseCourseLiveActivity.class, new Intent());
        ExpandableListView groups = (ExpandableListView) courses.findViewById(R.id.elv_re_purchase_live);
        await(() -> groups.getExpandableListAdapter() != null);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void customerServiceDialsItsNumber() {
        MyCustomerServiceActivity service = open(MyCustomerServiceActivity.class, new Intent());
        service.findViewById(R.id.tv_service_call).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.shop_service_phone), dial.getDataString());
    }
}
