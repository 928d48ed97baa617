/*
 * Checks three parts the shop screens use, each on its own, in a bare Activity made for each test.
 * The payment check reads PayTask answers through AlipayResult, first as returned with no answer
 * set, then with one given by answerForTest, which an After step clears. The other two build a
 * TagCloudLinkViewTag2 of set meals and tap one, and run a DetailGallery's auto-scroll task once.
 */
package com.callatra.activity.purchase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.alipay.sdk.app.PayTask;
import com.callatra.activity.purchase.beans.Tag;
import com.callatra.common.alipay.AlipayResult;
import com.callatra.widget.DetailGallery;
import com.callatra.widget.TagCloudLinkViewTag2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parts the shop's jobs rest on: the payment answer, the set-meal choice, the banner carousel. */
@RunWith(RobolectricTestRunner.class)
public class ShopPartsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own set-up Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restorePayment() {
        // Passes null after each test, undoing the answer the payment test sets.
        PayTask.answerForTest(null);
    }

    @Test
    public void paymentAnswerIsReadAsPaidOnlyFor9000() {
        AlipayResult unpaid = new AlipayResult(new PayTask(activity).pay("order", true));
        // With no answer set, the pay call's text reads as status 6001, which is not paid.
        assertEquals("6001", unpaid.getResultStatus());

        PayTask.answerForTest("resultStatus={9000};memo={};result={out_trade_no=\"P1\"&success=\"true\"}");
        AlipayResult paid = new AlipayResult(new PayTask(activity).pay("order", true));
        // parse is called before getResult is read; the status above was read without it.
        paid.parse();
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=\"P1\"&success=\"true\"", paid.getResult());

        // An empty payment text gives an empty status rather than throwing.
        assertEquals("", new AlipayResult("").getResultStatus());
    }

    @Test
    public void tappingASetMealReportsItsIndex() {
        TagCloudLinkViewTag2 cloud = new TagCloudLinkViewTag2(activity);
        for (int i = 0; i < 3; i++) {
            // Only the first tag gets true as its third argument.
            cloud.add(new Tag(i, "meal" + i, i == 0));
        }
        assertEquals(3, cloud.getChildCount());
        final List<String> chosen = new ArrayList<>();
        cloud.setOnTagSelectedListener(new TagCloudLinkViewTag2.TagClickListener() {
            @Override
            public void onTagSelected(Tag tag, int index) {
                // Records index and text together, so one list comparison checks both.
                chosen.add(index + ":" + tag.getText());
            }
        });
        // Clicking the third child must report index 2 with that tag's text.
        cloud.getChildAt(2).performClick();
        assertEquals(Arrays.asList("2:meal2"), chosen);
    }

    @Test
    public void carouselTaskMovesTheBannerOneOn() {
        DetailGallery gallery = new DetailGallery(activity);
        activity.setContentView(gallery);
        gallery.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        gallery.setSelection(1);
        // Runs the task once by hand; idling the main looper then carries out whatever it posted,
        // moving the selection from 1 to 2.
        gallery.createAutoScrollTask().run();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, gallery.getSelectedItemPosition());
    }
}
