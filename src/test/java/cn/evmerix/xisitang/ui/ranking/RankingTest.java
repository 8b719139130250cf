/*
 * Checks the rankings tab and two other screens under Robolectric. The first test logs in and
 * opens the fourth main tab. For each tile in turn it clicks the tile, reads the intent that
 * starts, builds RanKingActivity from that intent and checks its title and the H5 address its
 * first fragment loads. The second test hosts CourseTableFragment in a plain FragmentActivity,
 * reads its header and then only starts SelectStudyQualityActivity.
 */
package cn.evmerix.xisitang.ui.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rankings tab: each tile opens its ranking page with its title and H5 list. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    @Test
    public void eachTileOpensItsRanking() {
        AppTest.logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab4).performClick();
        AppTest.waitUntil(() -> true);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_raninglist");
        // tiles, titles and pages are parallel arrays read at the same index, so all three must
        // keep the same order and length; for example, i = 2 clicks iv_list_class_elimination and
        // expects type 3, the title 亏损淘汰榜 and the page expenseList.
        int[] tiles = {R.id.iv_list_top, R.id.iv_list_billboard, R.id.iv_list_class_elimination, R.id.iv_list_word_of_mouth, R.id.iv_list_admissions};
        String[] titles = {"TOP榜", "总裁榜", "亏损淘汰榜", "好评榜", "进班榜"};
        String[] pages = {"topList", "dragonTigerList", "expenseList", "praiseList", "admissionList"};
        for (int i = 0; i < tiles.length; i++) {
            tab.requireView().findViewById(tiles[i]).performClick();
            // The shadow only records the started intent, so the test builds it into a real
            // activity by hand.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(i + 1, next.getIntExtra("type", -1));
            RanKingActivity ranking = Robolectric.buildActivity(RanKingActivity.class, next).setup().get();
            AppTest.waitUntil(() -> true);
            assertEquals(titles[i], ((TextView) ranking.findViewById(R.id.headTitle)).getText().toString());
            Fragment web = ranking.getSupportFragmentManager().getFragments().get(0);
            assertEquals("http://127.0.0.1:18080/h5/" + pages[i], AppTest.loadedUrl(web));
        }
    }

    @Test
    public void theCourseTableAndStudyQualityScreensShowAsTheCodeHasThem() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        cn.evmerix.xisitang.ui.coursetable.CourseTableFragment table = new cn.evmerix.xisitang.ui.coursetable.CourseTableFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, table).commitNow();
        // This test does not log in, and the badge must read 9 as soon as commitNow returns, with
        // no wait.
        assertEquals("9", ((TextView) table.requireView().findViewById(R.id.tv_red_number)).getText().toString());
        assertEquals(android.view.View.VISIBLE, table.requireView().findViewById(R.id.leftButton).getVisibility());
        assertEquals(android.view.View.VISIBLE, table.requireView().findViewById(R.id.rightButton).getVisibility());
        // No assertion follows; the test only needs setup() to finish without throwing.
        Robolectric.buildActivity(SelectStudyQualityActivity.class).setup();
    }
}
