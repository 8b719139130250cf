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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing to WeChat: the share sheet of the course page and of the test screen, on Umeng's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    @Test
    public void theCoursePageOpensTheShareSheet() {
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtra("courseId", 1).putExtra("orgId", 2)).setup().get();
        course.findViewById(R.id.HeadRightImageButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ll_wechat).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sharingToWeChatTellsThatItIsNotAvailable() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((GridLayout) test.findViewById(R.id.glAll)).getChildAt(36).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_wechat_circle).performClick();
        assertEquals("分享不可用", AppTest.latestToast());
        assertFalse(sheet.isShowing());
    }
}
