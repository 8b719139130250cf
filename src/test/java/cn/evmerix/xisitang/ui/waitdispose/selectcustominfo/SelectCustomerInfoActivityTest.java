/*
 * Tests the customer filter that an H5 page opens with "screen", working through H5Host. open()
 * starts the filter for result and builds the activity from that intent, the helpers read the
 * pager's lists, and host.deliver turns the finished activity's result into the JSON the page
 * receives. The test picks a classification on page 0 and a source on page 1, then reopens the
 * picker to check that the choice is kept and that 重置 clears it.
 */
package cn.evmerix.xisitang.ui.waitdispose.selectcustominfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.select.H5Host;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The customer filter an H5 page opens ("screen"): a classification and a source from the dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class SelectCustomerInfoActivityTest {
    private H5Host host;
    private ShadowActivity.IntentForResult started;
    private SelectCustomerInfoActivity picker;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        host = new H5Host();
    }

    private void open() {
        // started is kept for deliver, which needs the request in order to match the result to it.
        started = host.openDialog("screen");
        assertEquals(SelectCustomerInfoActivity.class.getName(), started.intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(SelectCustomerInfoActivity.class, started.intent).setup().get();
        AppTest.waitUntil(() -> true);
    }

    private RecyclerView list(int page) {
        // Pages are found by the FragmentPagerAdapter tag, "android:switcher:" + pager id + ":" +
        // page.
        SelectCustomerInfoFragment f = (SelectCustomerInfoFragment) picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page);
        RecyclerView list = f.requireView().findViewById(R.id.rcContent);
        // Waits for the adapter and at least one row, so callers can index rows at once.
        AppTest.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static String label(RecyclerView list, int i) {
        return ((ItemTextLRView) Rows.row(list, i)).getLeftTextView().getText().toString();
    }

    @Test
    public void aClassificationAndASourceGoToThePage() throws Exception {
        open();
        assertEquals(4, list(0).getAdapter().getItemCount());
        // Row 2 of page 0 reads 已成交-在读, and choosing it gives classId 30 below; row 1 of page 1,
        // 转介绍, gives originId 33.
        assertEquals("已成交-在读", label(list(0), 2));
        Rows.row(list(0), 2).performClick();
        assertEquals("转介绍", label(list(1), 1));
        Rows.row(list(1), 1).performClick();
        picker.findViewById(R.id.tvConfirm).performClick();
        JSONObject result = host.deliver(started, picker);
        assertEquals(30, result.getInt("classId"));
        assertEquals(33, result.getInt("originId"));
        assertFalse(result.has("fast"));

        // Opened again, the choices are kept; 重置 clears them.
        open();
        // The new activity instance starts with 30 selected, so the choice outlives the first
        // instance.
        assertEquals(30, ((SelectCustomerInfoFragment) picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).getCurrentSelectID());
        picker.findViewById(R.id.tvRefuse).performClick();
        picker.findViewById(R.id.tvConfirm).performClick();
        result = host.deliver(started, picker);
        assertFalse(result.has("classId"));
        assertFalse(result.has("originId"));
    }
}
