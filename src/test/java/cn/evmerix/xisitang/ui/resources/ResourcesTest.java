/*
 * Tests the resources tab, a class's detail screen and a teacher's course calendar under
 * Robolectric, logging in before each test. The checks read which H5 address each pager page
 * loaded, found through page(), which looks fragments up by the tag a FragmentPagerAdapter gives
 * them. The tab test also checks that selecting a tab moves the pager and that the header's
 * headBackButton starts the search screen for courses.
 */
package cn.evmerix.xisitang.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources tab (classes, teachers, courses, search), a class's detail and a teacher's course calendar. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Base of every H5 address checked here; page names and query strings are appended to it.
     */
    private static final String H5 = "http://127.0.0.1:18080/h5/";

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    /** The URL of the pager's page at position i. */
    private static String page(FragmentManager fm, int pager, int i) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager view id + ":" +
        // position, so the ViewPager's id and the index together find the page; for example,
        // view_pager and 1 give the teacherResources page in the tab test.
        Fragment f = fm.findFragmentByTag("android:switcher:" + pager + ":" + i);
        return AppTest.loadedUrl(f);
    }

    @Test
    public void theTabShowsClassesTeachersAndCoursesAndSearchesCourses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab3).performClick();
        AppTest.waitUntil(() -> true);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_resources");
        TabLayout tabs = tab.requireView().findViewById(R.id.tab_layout);
        assertEquals("老师", tabs.getTabAt(1).getText().toString());
        FragmentManager fm = tab.getChildFragmentManager();
        assertEquals(H5 + "classResources", page(fm, R.id.view_pager, 0));
        assertEquals(H5 + "teacherResources", page(fm, R.id.view_pager, 1));
        assertEquals(H5 + "courseResources", page(fm, R.id.view_pager, 2));
        tabs.getTabAt(2).select();
        // Selecting tab 2 must move the ViewPager to item 2, which checks that the tabs drive the
        // pager.
        assertEquals(2, ((ViewPager) tab.requireView().findViewById(R.id.view_pager)).getCurrentItem());

        // headBackButton is what starts the search screen here, with the type extra "course".
        tab.requireView().findViewById(R.id.headBackButton).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(cn.evmerix.xisitang.ui.customer.SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("course", search.getStringExtra("type"));
    }

    @Test
    public void aClassShowsItsInfoStudentsAndSchedule() {
        // The id goes in as an int extra and comes back in each page's query; for example, 3 gives
        // classDetail?eduClassId=3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class).putExtra("eduClassId", 3);
        ClassDetailActivity detail = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
        AppTest.waitUntil(() -> true);
        FragmentManager fm = detail.getSupportFragmentManager();
        assertEquals(H5 + "classDetail?eduClassId=3", page(fm, R.id.view_pager, 0));
        assertEquals(H5 + "studyingStudent?eduClassId=3", page(fm, R.id.view_pager, 1));
        assertEquals(H5 + "schedulingDetails?eduClassId=3", page(fm, R.id.view_pager, 2));
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        assertEquals("排课详情", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void aTeachersCalendarShowsAllCoursesUnderTheTeachersName() {
        // The url extra is loaded as given, the name extra shows in the right header button and
        // the title is fixed as 全部课程.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCourseCalendarActivity.class)
                .putExtra("url", H5 + "courseCalendar/4/teacher").putExtra("name", "陈老师");
        TeacherCourseCalendarActivity calendar = Robolectric.buildActivity(TeacherCourseCalendarActivity.class, intent).setup().get();
        AppTest.waitUntil(() -> true);
        assertEquals("全部课程", ((TextView) calendar.findViewById(R.id.headTitle)).getText().toString());
        assertEquals("陈老师", ((TextView) calendar.findViewById(R.id.headRightButton)).getText().toString());
        Fragment web = calendar.getSupportFragmentManager().getFragments().get(0);
        assertEquals(H5 + "courseCalendar/4/teacher", AppTest.loadedUrl(web));
    }
}
