/*
 * Clicks each child of the launch list glAll in order and checks the simple class name of the
 * activity it starts, or null when it starts none. The child just past the listed entries opens a
 * dialog instead.
 */
package cn.evmerix.xisitang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The developers' launch list: each entry opens its screen (the empty ones open nothing). */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * Entry i is the expected screen for child i of glAll: 36 entries, indexes 0 to 35, with null
     * where a click starts nothing.
     */
    private static final String[] OPENS = {"LoginActivity", "MessageActivity", null, null, "ReceiveApplyActivity", "StudentBehaviourActivity",
            "SchoolmasterEmailActivity", "AddCustomerActivity", "CourseSearchActivity", "SelectInstitutionsActivity", "SelectInstitutionsActivity", null,
            "SelectTimeTypeActivity", "SelectTimeTypeActivity", "SelectStudySectionActivity", "AddFollowRecordActivity", "LookFollowRecordActivity",
            "AddReturnRecordActivity", "LookReturnRecordActivity", "UpAchievementActivity", null, null, null, null, "AddTaskActivity", "TaskDetailActivity",
            "AddTaskFeedbackActivity", null, "BottomTransparentActivity", "SelectPeopleActivity", "SelectCustomerInfoActivity", "SelectTimeType2Activity",
            "SelectTimeType2Activity", null, null, null};

    @Test
    public void eachEntryOpensItsScreen() {
        AppTest.logIn("13800000001");
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup all = test.findViewById(R.id.glAll);
        for (int i = 0; i < OPENS.length; i++) {
            all.getChildAt(i).performClick();
            // getNextStartedActivity consumes the start, so each check sees only what this click
            // started, and null when it started nothing.
            Intent next = shadowOf(test).getNextStartedActivity();
            // The greedy pattern removes everything up to the last dot, so
            // ".ui.account.LoginActivity" becomes "LoginActivity", whether or not the short name
            // keeps its package.
            assertEquals("entry " + i, OPENS[i], next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // The child at index OPENS.length, 36, is the one past the list; it shows a dialog rather
        // than starting an activity.
        all.getChildAt(OPENS.length).performClick();
        AppTest.waitUntil(() -> true);
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
