/*
 * Tests the option dialog that TypeDataHelper fills from dictionary data, on the follow-up form,
 * on the customer form and for an H5 "class" request, plus the customer form's birthday date
 * picker. options() notes the latest dialog, runs the click, waits until a different dialog is
 * showing and returns its ListView. choose() taps a row and then tv_confirm. Clearing
 * TypeDataHelper.TypeBeanMap in setUp makes each test load its dictionary again, instead of
 * reusing entries that an earlier test left in that static map.
 */
package cn.evmerix.xisitang.reuse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.select.H5Host;
import cn.evmerix.xisitang.reuse.ui.select.Rows;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.ui.customer.AddCustomerActivity;
import cn.evmerix.xisitang.ui.customer.AddFollowRecordActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dictionary picker (TypeDataHelper on the option picker) on the follow-up form and an H5 page, and the date picker of the customer form. */
@RunWith(RobolectricTestRunner.class)
public class TypeDataHelperTest {

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        cn.dralero.figo.oss.Uploads.bind();
        TypeDataHelper.TypeBeanMap.clear();
    }

    /** The picker the click opened, once its options have loaded. */
    private static ListView options(Runnable click) {
        // The latest dialog may be left over from before, so the new picker is told apart by
        // identity, not just by being the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        click.run();
        // Both checks are needed: a new dialog that is not showing yet would give a list with no
        // options.
        AppTest.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return Rows.listIn(ShadowDialog.getLatestDialog());
    }

    private static void choose(ListView list, int row) {
        // Selecting a row does not apply it; the value only reaches the form once tv_confirm is
        // clicked.
        Rows.click(list, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTest.waitUntil(() -> true);
    }

    @Test
    public void aFollowUpTopicIsPickedFromItsDictionary() {
        AddFollowRecordActivity form = Robolectric.buildActivity(AddFollowRecordActivity.class, new Intent()).setup().get();
        ItemTextLRView topic = form.findViewById(R.id.itemStyle);
        ListView list = options(topic::performClick);
        // The options are listed in dictionary order; the indexes given to choose count from 0.
        assertEquals(Arrays.asList("首次沟通", "试听邀约", "续费沟通"), Rows.texts(list));
        choose(list, 1);
        assertEquals("试听邀约", topic.getRightContent());
        // After confirming, the same dialog is still the latest one, and it has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theClassificationListsOnlyItsKeyword() {
        AddFollowRecordActivity form = Robolectric.buildActivity(AddFollowRecordActivity.class, new Intent()).setup().get();
        ItemTextLRView level = form.findViewById(R.id.itemLevel);
        // The follow-up form asks for customers who signed up ("cj").
        ListView list = options(level::performClick);
        // Only the two entries with that keyword are listed; the other classifications are left
        // out.
        assertEquals(Arrays.asList("已成交-在读", "已成交-续费"), Rows.texts(list));
        choose(list, 1);
        assertEquals("已成交-续费", level.getRightContent());
    }

    @Test
    public void aClassOfTheUsersCampusGoesToThePage() throws Exception {
        H5Host host = new H5Host();
        // The bridge message asks for the "class" dialog, so the list holds the classes of the
        // logged-in user's campus.
        ListView list = options(() -> host.post("{\"method\":\"openDialog\",\"requestCode\":\"class\"}"));
        assertEquals(Arrays.asList("数学思维春季A班", "英语提高周末班"), Rows.texts(list));
        choose(list, 0);
        JSONObject result = host.lastResult();
        // Here the id is a number read with getInt, unlike the institution picker, whose id is a
        // string.
        assertEquals(1, result.getInt("id"));
        assertEquals("数学思维春季A班", result.getString("name"));
    }

    @Test
    public void aGradeAndABirthdayOnTheCustomerForm() {
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class, new Intent()).setup().get();
        ListView list = options(form.getItemGrade()::performClick);
        // Row 2 is the third grade in the list, 三年级.
        choose(list, 2);
        assertEquals("三年级", form.getItemGrade().getRightContent());

        form.getItemBirthday().performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in updateDate count from 0, so 4 is May. The form shows 2016-05-08, with month
        // and day padded to two digits.
        dialog.updateDate(2016, 4, 8);
        // The date reaches the form only through the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> true);
        assertEquals("2016-05-08", form.getItemBirthday().getRightContent());
    }
}
