/*
 * Robolectric tests of the route table behind a page's openWeb message. setUp opens a
 * CommonH5Activity through WebFragmentTest and keeps its WebView. route posts an openWeb message
 * into that WebView and returns the next activity the page started. opens checks that intent's
 * target class and one extra. Paths naming native screens open those screens with ids from the
 * message. Other paths open the H5 base plus the path, with a title chosen per path. The course
 * route also depends on the location permission and the location service.
 */
package cn.evmerix.xisitang.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.CommonH5Activity;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.classes.achievement.AchievementDetailActivity;
import cn.evmerix.xisitang.ui.classes.coursedetail.CourseDetailActivity;
import cn.evmerix.xisitang.ui.customer.CustomerDetailActivity;
import cn.evmerix.xisitang.ui.resources.ClassDetailActivity;
import cn.evmerix.xisitang.ui.resources.TeacherCourseCalendarActivity;
import cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H5ToNativeHelper: a page's openWeb with an app path opens the screen its route names. */
@RunWith(RobolectricTestRunner.class)
public class H5RoutesTest {
    /**
     * Page and WebView used by the helpers, rebuilt before each test.
     */
    private CommonH5Activity page;
    private WebView web;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        page = WebFragmentTest.open("http://127.0.0.1:18080/h5/customer", "客户", null);
        web = page.findViewById(R.id.webView_fragment);
    }

    /** openWeb with the data (its url an app path), and the screen it opened. */
    private Intent route(String data) {
        // Wraps data as openWeb's payload; the shadow hands back the next started intent, or null
        // when the message started nothing.
        WebFragmentTest.post(web, "{\"method\":\"openWeb\",\"data\":" + data + "}");
        return shadowOf(page).getNextStartedActivity();
    }

    private void opens(String data, Class<?> screen, String key, Object value) {
        Intent next = route(data);
        // data is passed as the failure message, so a broken route names its own input.
        assertEquals(data, screen.getName(), next.getComponent().getClassName());
        assertEquals(data, value, next.getExtras().get(key));
    }

    @Test
    public void eachRouteOpensItsScreen() {
        String h5 = "http://127.0.0.1:18080/h5/";
        opens("{\"url\":\"achievementsDetail/5\"}", AchievementDetailActivity.class, "url", "achievementsDetail/5");
        // The expected extras are Integer values, so the ids must be put as ints, not strings.
        opens("{\"url\":\"customerDetail?id=3&orgId=2\",\"id\":3,\"orgId\":2}", CustomerDetailActivity.class, "userId", 3);
        opens("{\"url\":\"courseCalendar/9/teacher\",\"employeeName\":\"王老师\"}", TeacherCourseCalendarActivity.class, "name", "王老师");
        opens("{\"url\":\"toTaskDetail\",\"id\":2}", TaskDetailActivity.class, "taskId", 2);
        opens("{\"url\":\"classDetail?eduClassId=3\",\"eduClassId\":3}", ClassDetailActivity.class, "eduClassId", 3);
        // orgClass moves orgId into the query and uses orgName as the title, so the url becomes
        // the H5 base + orgClass?orgId=2.
        Intent org = route("{\"url\":\"orgClass\",\"orgId\":2,\"orgName\":\"示例坊东校区\"}");
        assertEquals(h5 + "orgClass?orgId=2", org.getStringExtra("url"));
        assertEquals("示例坊东校区", org.getStringExtra("title"));
        // Each pair is a path and its expected title; the opened url is the H5 base followed by
        // the path unchanged, query included.
        String[][] titled = {{"chapterDetail?id=1", "章节详情"}, {"moreClasses", "班级"}, {"enrollmentCourse", "报读课程"}, {"consultingCourse", "报读课程"},
                {"syllabus?id=1", "课程大纲"}, {"orderDetail?orderNo=BM1", "订单详情"}, {"achievementChart", "学生成绩"}, {"courseComment", "更多评价"}};
        for (String[] t : titled) {
            Intent next = route("{\"url\":\"" + t[0] + "\"}");
            assertEquals(t[0], h5 + t[0], next.getStringExtra("url"));
            assertEquals(t[0], t[1], next.getStringExtra("title"));
        }
        // For technicalTitleDetail the title is taken from the message.
        Intent title = route("{\"url\":\"technicalTitleDetail\",\"title\":\"高级教师\"}");
        assertEquals("高级教师", title.getStringExtra("title"));
    }

    /**
     * First pass: with no permission yet, the route starts TedPermissionActivity; once the
     * permission is granted and that activity runs, the page starts CourseDetailActivity with
     * courseId 4. Second pass: with location mode off, the route starts nothing and shows a dialog
     * whose button opens the location settings for a result.
     */
    @Test
    public void aCourseAsksForTheLocationPermissionOrTheLocationService() {
        String course = "{\"url\":\"courseDetail/4\",\"id\":4,\"orgId\":2}";
        Intent ask = route(course);
        assertEquals(com.gun0912.tedpermission.TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Granting before the permission activity is built lets it find the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.Robolectric.buildActivity(com.gun0912.tedpermission.TedPermissionActivity.class, ask).setup();
        AppTest.waitUntil(() -> true);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("courseId", 0));

        // Location mode is read from secure settings, so turning it off here takes the route down
        // the dialog branch.
        Settings.Secure.putInt(page.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals(null, route(course));
        assertEquals("需要定位服务\n（不开启会导致部分数据无法显示）", ((TextView) AppTest.dialogView(page, R.id.content)).getText().toString());
        AppTest.dialogView(page, R.id.but_delete).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }
}
