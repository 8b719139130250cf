/*
 * Checks that each cell of the workstation tab's grid starts the right screen, and that several of
 * those screens show what the seeded server returns. entry() switches to the tab, finds the grid
 * cell carrying a label, clicks it and returns the intent MainActivity recorded. open() then
 * builds that screen from the intent and lets its startup work run. holdsText and drawnTexts read
 * views without relying on ids: the first searches a view tree for an exact text, and the second
 * captures the strings a chart draws. holdsText is also shared with DocumentTest.
 */
package cn.evmerix.xisitang.ui.workstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.helper.H5ConstantHelper;
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView;
import cn.evmerix.xisitang.ui.MainActivity;
import cn.evmerix.xisitang.ui.classes.SchoolmasterEmailActivity;
import cn.evmerix.xisitang.ui.classes.StudentBehaviourActivity;
import cn.evmerix.xisitang.ui.classes.achievement.UpAchievementActivity;
import cn.evmerix.xisitang.ui.waitdispose.MessageActivity;
import cn.evmerix.xisitang.ui.workstation.order.AddOrderTest;
import cn.evmerix.xisitang.web.WebFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workstation tab's entries and the screens they open (the documents have their own test). */
@RunWith(RobolectricTestRunner.class)
public class WorkstationTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition holds at once; the call is there for the work waitUntil processes before
        // checking, so the tab's startup loads are done.
        AppTest.waitUntil(() -> true);
    }

    private static <T extends FragmentActivity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTest.waitUntil(() -> true);
        return activity;
    }

    /**
     * Returns the URL loaded by the fragment added under this tag. The tag differs per screen, for
     * example MyFraction or MyTitle.
     */
    private static String webUrl(FragmentActivity activity, String tag) {
        return AppTest.loadedUrl(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private Intent entry(String name) {
        main.findViewById(R.id.main_tab5).performClick();
        AppTest.waitUntil(() -> true);
        // The tab's fragment is looked up by tag after the click, and requireView fails if the tab
        // was never created.
        RecyclerView grid = main.getSupportFragmentManager().findFragmentByTag("tab_workstation").requireView().findViewById(R.id.rcWorkstation);
        // A grid row holds several cells, so the row showing the label is found first and then
        // narrowed to its cell. A label that is not on screen leaves cell null, and the click
        // throws.
        View cell = AddOrderTest.row(grid, name) == null ? null : find((ViewGroup) AddOrderTest.row(grid, name), name);
        cell.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The cell of a row that shows the name. */
    private static View find(ViewGroup row, String name) {
        ViewGroup cells = row.findViewById(R.id.liAll);
        // A cell matches if one of its own children's subtrees shows the text, or if the cell
        // itself does. The first matching cell wins.
        for (int i = 0; i < cells.getChildCount(); i++) if (AddOrderTest.row((ViewGroup) cells.getChildAt(i), name) != null || holdsText(cells.getChildAt(i), name)) return cells.getChildAt(i);
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string. A partial match does
     * not count.
     */
    public static boolean holdsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holdsText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void eachEntryOfTheTabOpensItsScreen() {
        // Each entry holds the grid label, the activity the click must start, and the url extra it
        // must carry, or null when the screen gets none.
        Object[][] entries = {
                {"消息", MessageActivity.class, null},
                {"课堂记录", ClassRecordActivity.class, H5ConstantHelper.INSTANCE.classRecord()},
                {"课程日历", CourseCalendarActivity.class, H5ConstantHelper.INSTANCE.courseCalendar(1)},
                {"我的课程", MyClassAllActivity.class, null},
                {"文档库", DocumentActivity.class, null},
                {"我的绩分", MyFractionActivity.class, H5ConstantHelper.INSTANCE.myMarks()},
                {"统计", StatisticsActivity.class, null},
                {"成绩查询", ScoreQueryActivity.class, null},
                {"上传成绩", UpAchievementActivity.class, null},
                {"校长信箱", SchoolmasterEmailActivity.class, null},
                {"学生风采", StudentBehaviourActivity.class, null}};
        for (Object[] e : entries) {
            Intent started = entry((String) e[0]);
            assertEquals((String) e[0], ((Class<?>) e[1]).getName(), started.getComponent().getClassName());
            // Only the H5-backed entries pass a url, so the others are checked by their component
            // alone.
            if (e[2] != null) assertEquals(e[2], started.getStringExtra("url"));
        }
    }

    @Test
    public void myScoresShowTheEmployeeAndTheRecordsPageByPage() {
        MyFractionActivity fraction = open(MyFractionActivity.class, entry("我的绩分"));
        assertEquals("86", ((TextView) fraction.findViewById(R.id.tvFraction)).getText().toString());
        assertEquals("张伟", ((TextView) fraction.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(H5ConstantHelper.INSTANCE.myMarks(), webUrl(fraction, "MyFraction"));
        ((BaseLightModeHeadView) fraction.findViewById(R.id.layoutHeadView)).getRightText().performClick();

        MyFractionRecordActivity records = open(MyFractionRecordActivity.class, shadowOf(fraction).getNextStartedActivity());
        RecyclerView list = records.findViewById(R.id.rcContent);
        // The records load after the screen opens, so the wait is on the newest entry.
        AppTest.waitUntil(() -> AddOrderTest.row(list, "家长回访超时") != null);
        // Newest first: the deduction, then the two additions.
        assertTrue(holdsText(AddOrderTest.row(list, "家长回访超时"), "-4"));
        assertTrue(holdsText(AddOrderTest.row(list, "月度全勤"), "+10"));
        assertTrue(holdsText(AddOrderTest.row(list, "初始积分"), "+80"));
    }

    @Test
    public void myTitleOpensFromTheDrawer() {
        main.findViewById(R.id.ll_qualifications).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyTitleActivity title = open(MyTitleActivity.class, intent);
        assertEquals(H5ConstantHelper.INSTANCE.technicalTitle(), webUrl(title, "MyTitle"));
        // Turned, the screen keeps its one page.
        org.robolectric.android.controller.ActivityController<MyTitleActivity> turned = Robolectric.buildActivity(MyTitleActivity.class, intent).setup().recreate();
        AppTest.waitUntil(() -> true);
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebFragment).count());
    }

    @Test
    public void myClassesTheClassRecordsAndTheCalendarShowTheirPages() {
        MyClassAllActivity classes = open(MyClassAllActivity.class, entry("我的课程"));
        List<String> urls = new ArrayList<>();
        for (Fragment f : classes.getSupportFragmentManager().getFragments()) if (f instanceof WebFragment) urls.add(AppTest.loadedUrl(f));
        // The order matters: the studying page comes before the full list, matching the two tabs
        // checked below.
        assertEquals(List.of(H5ConstantHelper.INSTANCE.myClassStudying(), H5ConstantHelper.INSTANCE.myClassAll()), urls);
        com.google.android.material.tabs.TabLayout tabs = classes.findViewById(R.id.tab_layout);
        assertEquals("上课中", tabs.getTabAt(0).getText().toString());
        assertEquals("全部", tabs.getTabAt(1).getText().toString());

        ClassRecordActivity record = open(ClassRecordActivity.class, entry("课堂记录"));
        // This is the same page the H5 helper builds, written out in full with the local server's
        // address.
        assertEquals("http://127.0.0.1:18080/h5/classRecord", webUrl(record, "classRecord"));
        CourseCalendarActivity calendar = open(CourseCalendarActivity.class, entry("课程日历"));
        assertEquals("http://127.0.0.1:18080/h5/courseCalendar/1/teacher", webUrl(calendar, "courseCalendar"));
    }

    /** The texts a view draws. */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // The view is measured and laid out at a fixed 1080 by 600 first, because a chart that was
        // never laid out has no size to draw in.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        // A canvas that records drawText(String, float, float, Paint) calls instead of painting.
        // Texts drawn through other drawText overloads are not captured.
        view.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void theStatisticsDrawTheirCharts() {
        StatisticsActivity stats = open(StatisticsActivity.class, entry("统计"));
        // Value and label pairs in drawing order, one pair for each of the five seeded grade
        // points.
        assertEquals(List.of("10", "01/09", "50", "02/08", "50", "03/08", "100", "04/06", "80", "05/07"), drawnTexts(stats.findViewById(R.id.chartGradeView)));
        List<String> pie = drawnTexts(stats.findViewById(R.id.chartBusinessAnalysisView).findViewById(R.id.chartPie));
        // The pie draws five labels, and its first label combines a name with a percentage.
        assertEquals(5, pie.size());
        assertEquals("QQ 40.2%", pie.get(0));
    }

    @Test
    public void theScoreQueryIsAnEmptyScreenAsTheCodeHasIt() {
        ScoreQueryActivity query = open(ScoreQueryActivity.class, entry("成绩查询"));
        // The screen only has to open and stay open.
        assertFalse(query.isFinishing());
    }
}
