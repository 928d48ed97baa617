/*
 * Opens question-bank screens directly with Robolectric and checks their effects on local greenDAO
 * data, on outgoing intents and on the server state. One server is started for the whole class and
 * shared. Before each test the DAO sessions are dropped and the click guard's last tap is moved
 * back. Screens that post to the server finish only after its answer, so those tests poll with
 * waitFor before reading the feedback array.
 */
package com.callatra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.webkit.WebView;

import com.callatra.ProjectApp;
import com.callatra.bean.WrongBean;
import com.dralania.R;
import com.dralania.start.Device;
import com.dralania.stub.StubServer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The question bank's screens over the shipped question bank (ProjectApp copies it), the user database
 * and the server stand-in. ProjectApp keeps its greenDAO sessions in static fields: they are dropped
 * before each test, whose files are new.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankScreensTest {
    /**
     * Shared by every test in the class; lastFeedback reads its state.
     */
    private static StubServer server;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startShared();
    }

    @Before
    public void freshSessions() throws Exception {
        Device.dropSessions();
        // The double-tap guard keeps its last tap across tests, while each test restarts the clock.
        Field lastClick = com.callatra.common.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -1000L);
        context = RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume until visible, so its views
        // can be found at once. The class is set on the intent here, so callers pass only extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper until the condition holds: the server answers on another thread. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with a 50 ms sleep, about five seconds. After each sleep it
        // idles the main looper so callbacks posted from the server's thread run. The final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void wrongAnswersListBySubjectAndChapterAndOpenTheChapter() {
        // The values 2L and "102" given here come back below as the started intent's list and
        // chapter_id.
        ProjectApp.getDaoSession(context).getWrongBeanDao().insert(new WrongBean(2L, "1", "102", "2015", 2L, 2L, "U2"));
        Activity screen = open(SubjectFWNActivity.class, new Intent().putExtra("type", "error"));
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_subject);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        // Flat position 1 is the first child once group 0 is expanded, because position 0 is the
        // group row itself.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);

        // The next screen isn't really started: the shadow only records the intent, which is then
        // checked extra by extra.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubjectQuestionListActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new long[]{2}, next.getLongArrayExtra("list"));
        assertEquals("102", next.getStringExtra("chapter_id"));
        // The title extra carries the type this screen was opened with, error.
        assertEquals("error", next.getStringExtra("title"));
    }

    @Test
    public void aNoteIsSavedAndQueuedForTheSync() {
        EditNoteActivity screen = open(EditNoteActivity.class, new Intent().putExtra("question_id", 1L));
        ((EditText) screen.findViewById(R.id.et_note)).setText("物质的唯一特性是客观实在性");
        // The save is checked right after the click with no waitFor, so it happens on the click
        // itself.
        screen.rightButton.performClick();

        assertEquals("物质的唯一特性是客观实在性", ProjectApp.getDaoSession(context).getNotesBeanDao().load(1L).getContent());
        // Besides the note itself, one row is queued in the submit table for the later sync.
        assertEquals(1, ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll().size());
        // The year is not typed; it is filled in for question 1 from the stored data.
        assertEquals("2015", ProjectApp.getDaoSession(context).getNotesBeanDao().load(1L).getYear());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWebPageOpensInsideTheApp() {
        Activity screen = open(WebViewActivity.class, new Intent().putExtra("url", "http://questions.example:8026/index.php/home/index/introduce").putExtra("title", "功能介绍"));
        // The shadow WebView only records the URL it was asked to load.
        assertEquals("http://questions.example:8026/index.php/home/index/introduce",
                shadowOf((WebView) screen.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    private static JsonObject lastFeedback() {
        com.google.gson.JsonArray sent = server.state.getAsJsonArray("feedback");
        // The last entry is the one just sent; an empty feedback array would throw on index -1.
        return sent.get(sent.size() - 1).getAsJsonObject();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        final FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加2017年真题");
        feedback.rightButton.performClick();
        // The screen finishes only once the server's answer has been handled.
        waitFor(feedback::isFinishing);

        assertEquals("希望增加2017年真题", lastFeedback().get("content").getAsString());
    }

    @Test
    public void aReportSendsItsReason() throws Exception {
        final ReportActivity report = open(ReportActivity.class, new Intent());
        ((RadioButton) report.findViewById(R.id.rb_report_abuse)).setChecked(true);
        report.rightButton.performClick();
        waitFor(report::isFinishing);

        assertEquals("report", lastFeedback().get("type").getAsString());
        // The stored content is the checked reason's label from resources, and the type marks it
        // as a report.
        assertEquals(report.getString(R.string.report_reason_abuse), lastFeedback().get("content").getAsString());
    }
}
