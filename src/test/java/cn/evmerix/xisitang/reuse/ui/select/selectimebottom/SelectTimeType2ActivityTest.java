/*
 * Opens the time-range picker from an H5 page through its bridge with the request code time, picks
 * ranges and hands each result back to the page. Every test starts with one picker open, and
 * open() can run again to reopen it after the page got a result. A quick range finishes the picker
 * as soon as its radio button is clicked, while the custom page needs dates and the confirm button
 * and is checked first. Results are JSON with fast, startDate and endDate, dates written as
 * yyyy-MM-dd 00:00:00.
 */
package cn.evmerix.xisitang.reuse.ui.select.selectimebottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.evmerix.reuse.R;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.reuse.ui.select.H5Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The time-range picker an H5 page opens ("time"): quick ranges, a custom range, its checks. */
@RunWith(RobolectricTestRunner.class)
public class SelectTimeType2ActivityTest {
    private H5Host host;
    /**
     * The request of the latest open(), needed to route the picker's result back to the page.
     */
    private ShadowActivity.IntentForResult started;
    private SelectTimeType2Activity picker;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        host = new H5Host();
        open();
    }

    /**
     * Reopening replaces both started and picker, so deliver always gets the pair from the same
     * open.
     */
    private void open() {
        started = host.openDialog("time");
        // Fails unless the bridge started the time-range picker for this code.
        assertEquals(SelectTimeType2Activity.class.getName(), started.intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(SelectTimeType2Activity.class, started.intent).setup().get();
        AppTest.waitUntil(() -> true);
    }

    private void click(int id) {
        picker.findViewById(id).performClick();
        AppTest.waitUntil(() -> true);
    }

    /**
     * Switches the picker's ViewPager without animation; index 1 is the custom range page.
     */
    private void tab(int index) {
        ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        AppTest.waitUntil(() -> true);
    }

    /**
     * Months are zero-based as DatePickerDialog takes them, so 2024, 1, 3 becomes 2024-02-03.
     */
    private void pickDate(int row, int y, int m, int d) {
        click(row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> true);
    }

    private static String day(Calendar c) {
        // Locale.ROOT keeps the digits and format the same whatever the JVM's default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    @Test
    public void aQuickRangeGoesToThePage() throws Exception {
        click(R.id.rad_but_this_month);
        assertTrue(picker.isFinishing());
        JSONObject result = host.deliver(started, picker);
        Calendar first = Calendar.getInstance();
        // The expected month runs from day 1 to the month's last day, e.g. the 30th in a 30-day
        // month, both at 00:00:00.
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals("本月", result.getString("fast"));
        assertEquals(day(first) + " 00:00:00", result.getString("startDate"));
        assertEquals(day(last) + " 00:00:00", result.getString("endDate"));

        // Opened again, the page's last choice is checked.
        open();
        // A new picker instance comes back with this month checked, the choice the page received
        // before.
        assertTrue(((RadioButton) picker.findViewById(R.id.rad_but_this_month)).isChecked());
    }

    @Test
    public void aQuickRangeIsReturnedAfterTheScreenTurns() throws Exception {
        // recreate() destroys and rebuilds the activity as a configuration change does; the quick
        // range must still reach the page afterwards.
        picker = Robolectric.buildActivity(SelectTimeType2Activity.class, started.intent).setup().recreate().get();
        AppTest.waitUntil(() -> true);
        click(R.id.rad_but_this_month);
        assertTrue(picker.isFinishing());
        assertEquals("本月", host.deliver(started, picker).getString("fast"));
    }

    @Test
    public void aCustomRangeGoesToThePage() throws Exception {
        tab(1);
        pickDate(R.id.itemBeginDate, 2024, 1, 3);
        pickDate(R.id.itemEndDate, 2024, 2, 9);
        click(R.id.tvConfirm);
        JSONObject result = host.deliver(started, picker);
        // A custom range sends an empty fast.
        assertEquals("", result.getString("fast"));
        assertEquals("2024-02-03 00:00:00", result.getString("startDate"));
        assertEquals("2024-03-09 00:00:00", result.getString("endDate"));

        // Opened again with that range, a new start alone is checked against the kept end.
        open();
        tab(1);
        pickDate(R.id.itemBeginDate, 2024, 2, 1);
        click(R.id.tvConfirm);
        // Only the start is picked on reopening; it is compared with the end 2024-03-09 kept from
        // before, and 2024-03-01 passes.
        assertEquals("2024-03-01 00:00:00", host.deliver(started, picker).getString("startDate"));
    }

    @Test
    public void theQuickRangesFollowTheCalendar() throws Exception {
        Calendar today = Calendar.getInstance();
        String[][] expected = new String[4][];
        int[] buttons = {R.id.rad_but_today, R.id.rad_but_this_week, R.id.rad_but_this_quarter, R.id.rad_but_all};
        JSONObject[] results = new JSONObject[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            // Each quick range finishes the picker, so every button after the first needs a fresh
            // open.
            if (i > 0) open();
            click(buttons[i]);
            results[i] = host.deliver(started, picker);
        }
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);
        // Today runs from today to tomorrow at midnight, an end one day past the start, unlike
        // this month, which ends on its last day.
        assertEquals(day(today) + " 00:00:00", results[0].getString("startDate"));
        assertEquals(day(tomorrow) + " 00:00:00", results[0].getString("endDate"));

        // This week: Monday to Sunday around today (a Sunday ends its week).
        Calendar monday = parse(results[1].getString("startDate"));
        Calendar sunday = parse(results[1].getString("endDate"));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(Calendar.SUNDAY, sunday.get(Calendar.DAY_OF_WEEK));
        // The zero-padded yyyy-MM-dd strings compare lexically in date order, so this checks that
        // today lies between Monday and Sunday.
        assertFalse(day(today).compareTo(day(monday)) < 0 || day(today).compareTo(day(sunday)) > 0);

        // This quarter: from the first day of its first month to the last day of its third.
        Calendar qStart = parse(results[2].getString("startDate"));
        Calendar qEnd = parse(results[2].getString("endDate"));
        // Integer division gives the quarter's first month: in May, month 4, 4 / 3 * 3 = 3, which
        // is April.
        assertEquals(today.get(Calendar.MONTH) / 3 * 3, qStart.get(Calendar.MONTH));
        assertEquals(1, qStart.get(Calendar.DAY_OF_MONTH));
        // Adding 2 is enough because a quarter never crosses a year; the end day must be the
        // month's maximum, e.g. 30 for June.
        assertEquals(qStart.get(Calendar.MONTH) + 2, qEnd.get(Calendar.MONTH));
        assertEquals(qEnd.getActualMaximum(Calendar.DAY_OF_MONTH), qEnd.get(Calendar.DAY_OF_MONTH));

        // All: no dates.
        assertEquals("全部", results[3].getString("fast"));
        assertEquals("", results[3].getString("startDate"));
        assertEquals("", results[3].getString("endDate"));
    }

    private static Calendar parse(String s) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(s));
        return c;
    }

    @Test
    public void aCustomRangeIsChecked() throws Exception {
        tab(1);
        pickDate(R.id.itemBeginDate, 2024, 4, 20);
        click(R.id.tvConfirm);
        // With only the start picked, confirm shows the empty-time toast.
        assertEquals("时间不能为空", AppTest.latestToast());
        pickDate(R.id.itemEndDate, 2024, 4, 10);
        click(R.id.tvConfirm);
        assertEquals("开始时间不能超过结束时间", AppTest.latestToast());
        // Month 4 is May, so a start of 20 May after an end of 10 May is refused and the picker
        // stays open.
        assertFalse(picker.isFinishing());

        // The same day at both ends passes; 重置 clears the range.
        pickDate(R.id.itemEndDate, 2024, 4, 20);
        click(R.id.tvConfirm);
        // The same day at both ends passes and sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        open();
        tab(1);
        // Reset returns to the page at once, with the all range and empty dates.
        click(R.id.tvRefuse);
        JSONObject result = host.deliver(started, picker);
        assertEquals("全部", result.getString("fast"));
        assertEquals("", result.getString("startDate"));
    }
}
