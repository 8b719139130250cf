/*
 * Drives the share sheet from two screens after logging the seeded account in, and calls
 * FigoShareHelper directly to see how a failed share reaches its listener. The first test opens
 * the sheet from the course page's header button, the second from a cell of TestActivity's grid;
 * both expect a tap on a WeChat entry to dismiss the sheet.
 */
package cn.dralero.figo.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridLayout;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.TestActivity;
import cn.evmerix.xisitang.ui.classes.coursedetail.CourseDetailActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing to WeChat: the share sheet of the course page and of the test screen, through FigoShareHelper and Umeng's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Before
    public void setUp() {
        // Each test starts from a freshly seeded server with a stored token and employee, so the
        // screens open as a logged-in user.
        AppTest.logIn("13800000001");
    }

    @Test
    public void theCoursePageOpensTheShareSheet() {
        // setup() runs the page through create, start and resume, so its header button exists
        // before it is clicked.
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtra("courseId", 1).putExtra("orgId", 2)).setup().get();
        course.findViewById(R.id.HeadRightImageButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ll_wechat).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sharingToWeChatReachesTheListenersError() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((GridLayout) test.findViewById(R.id.glAll)).getChildAt(36).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_wechat_circle).performClick();
        assertFalse(sheet.isShowing());
        // WeChat is not installed here, so its SDK takes no request: Umeng's error reaches the listener.
        SHARE_MEDIA[] failed = new SHARE_MEDIA[1];
        // The listener keeps the failed platform in a one-element array because the anonymous
        // class cannot assign a local; onResult and onCancel fail the test at once.
        FigoShareHelper.shareHelper(test, "课程", "简介", "https://example.com/c", "https://example.com/c.png", SHARE_MEDIA.WEIXIN, new FigoShareHelper.ShareListener() {
            public void onResult(SHARE_MEDIA media) {
                throw new AssertionError("shared");
            }

            public void onError(SHARE_MEDIA media, Throwable t) {
                failed[0] = media;
            }

            public void onCancel(SHARE_MEDIA media) {
                throw new AssertionError("cancelled");
            }
        });
        // Checked right after the call with no wait, so onError must already have run with WEIXIN;
        // a missing callback leaves null and fails here.
        assertEquals(SHARE_MEDIA.WEIXIN, failed[0]);
    }
}
