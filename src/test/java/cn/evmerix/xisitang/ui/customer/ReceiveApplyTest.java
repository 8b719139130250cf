/*
 * Tests the claim-review screen reached from the customer tab's right head button, against the
 * stub API's store, which the tests both seed and read back. claim inserts pending apply records,
 * and open must run after it so the screen's first load sees them; rows switches the pager to a
 * tab and returns that tab's list. One test approves one claim and refuses another, then checks
 * the store and the other two tabs of a fresh screen; the other checks paging by twenty and that a
 * row opens the customer's detail.
 */
package cn.evmerix.xisitang.ui.customer;

import static cn.evmerix.xisitang.ui.customer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reviewing claim applications, opened from the customer tab: three tabs, paging, approve and refuse. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveApplyTest {
    /**
     * Set by open and rebuilt once in the first test, so a second screen reads the decided claims
     * from the store.
     */
    private ReceiveApplyActivity claims;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    /**
     * The claim screen is started from the customer tab rather than built directly, so the intent
     * under test is the one the tab sends.
     */
    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab2).performClick();
        AppTest.waitUntil(() -> true);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab_customer");
        tab.requireView().findViewById(R.id.HeadRightImageButton).performClick();
        claims = Robolectric.buildActivity(ReceiveApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> true);
    }

    private RecyclerView rows(int tab) {
        ((ViewPager) claims.findViewById(R.id.viewPager)).setCurrentItem(tab);
        AppTest.waitUntil(() -> true);
        Fragment page = claims.getFragments().get(tab);
        return page.requireView().findViewById(R.id.rcContent);
    }

    /** A pending claim by 陈静 (whom 张伟 audits) for these students of the east campus. */
    private static void claim(int... students) {
        // One call makes one apply record that names all the given students.
        JsonArray ids = new JsonArray();
        for (int s : students) ids.add(s);
        JsonObject a = new JsonObject();
        a.addProperty("orgId", 2);
        a.addProperty("applyPersonId", 4);
        a.add("studentIds", ids);
        a.addProperty("flag", true);
        a.addProperty("auditStatus", "PENDING");
        a.addProperty("updateTime", "2024-03-02 10:00");
        // The record goes into the stub API's store, where the screen's requests read it.
        ApiStub.start().store.insert("applyRecords", a);
    }

    @Test
    public void aPendingClaimIsApprovedAndAnotherRefused() {
        claim(2);
        open();
        TabLayout tabs = claims.findViewById(R.id.tabLayout);
        assertEquals("待审核", tabs.getTabAt(0).getText().toString());
        assertEquals("已拒绝", tabs.getTabAt(2).getText().toString());
        // Each list ends with the paging's "没有更多了" row once its last page is in.
        RecyclerView pending = rows(0);
        // Three rows: the claim added here, one already in the store, and the no-more row.
        AppTest.waitUntil(() -> pending.getAdapter().getItemCount() == 3);
        // The newest first: the claim of 陈思雨 (student 2), then the seeded one of 赵子涵 (student 3).
        pending.getChildAt(1).findViewById(R.id.tvAdopt).performClick();
        AppTest.waitUntil(() -> pending.getAdapter().getItemCount() == 2);
        assertEquals("PASS", find("applyRecords", 1).get("auditStatus").getAsString());
        JsonObject taken = find("customers", 3);
        assertEquals("HIDDEN_CUSTOMER", taken.get("status").getAsString());
        assertEquals(4, taken.get("employeeId").getAsInt());

        // Refusing the remaining claim, record 2, leaves customer 2 with employee 1.
        pending.getChildAt(0).findViewById(R.id.tvRefuse).performClick();
        AppTest.waitUntil(() -> pending.getAdapter().getItemCount() == 1);
        assertEquals("REFUSE", find("applyRecords", 2).get("auditStatus").getAsString());
        assertEquals(1, find("customers", 2).get("employeeId").getAsInt());

        // Back later: the decided claims are under their tabs.
        claims = Robolectric.buildActivity(ReceiveApplyActivity.class, claims.getIntent()).setup().get();
        RecyclerView passed = rows(1);
        // Two rows per decided tab: the one claim and the no-more row.
        AppTest.waitUntil(() -> passed.getAdapter().getItemCount() == 2);
        assertFalse(passed.getChildAt(0).findViewById(R.id.tvAdopt).isShown());
        RecyclerView refused = rows(2);
        AppTest.waitUntil(() -> refused.getAdapter().getItemCount() == 2);
    }

    @Test
    public void claimsComeInPagesOfTwentyAndOpenTheCustomer() {
        // i % 4 + 1 cycles the students 1, 2, 3, 4, 1, …, giving six claims for each of the 24
        // records.
        for (int i = 0; i < 24; i++) claim(1 + i % 4);
        open();
        RecyclerView pending = rows(0);
        // A full first page of 20 has no no-more row, since more remain.
        AppTest.waitUntil(() -> pending.getAdapter().getItemCount() == 20);

        pending.getChildAt(0).performClick();
        AppTest.waitUntil(() -> true);
        Intent detail = shadowOf(claims).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("userId", 0));
        // The detail URL is built from the claim's student id 1 and org 2.
        assertTrue(detail.getStringExtra("url").endsWith("customerDetail?id=1&orgId=2"));

        // 25 are pending: the 24 added here and one already in the store, so the second page has
        // five and the no-more row makes 26.
        pending.scrollBy(0, 100_000);
        // The other five, and the "没有更多了" row.
        AppTest.waitUntil(() -> pending.getAdapter().getItemCount() == 26);
    }
}
