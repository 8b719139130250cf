/*
 * Walks the four-step order creation flow against the seeded server, checking the screen's running
 * totals and the order body the server stores. orderWithMathCourse builds the campus picker, takes
 * the intent it records once a campus is chosen, and returns AddOrderActivity with one course
 * checked. Each later step is reached through the header's right text, which becomes the submit
 * button on the last step. Extra costs are entered on their own screen and fed back with
 * receiveResult. row and holds lay a list out at a fixed size and return the direct child whose
 * subtree shows a text exactly; tests in this package and beside it use them.
 */
package cn.evmerix.xisitang.ui.workstation.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.view.CommonView.CommonSwipeRefreshLayoutView;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.reuse.view.itemOrderChildView.ItemOrderDiscountView;
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView;
import cn.evmerix.xisitang.ui.waitdispose.task.SelectInstitutionsSingleActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new order: the institution (1/4), the courses (2/4), their costs (3/4), the promotions (4/4), submitted. */
@RunWith(RobolectricTestRunner.class)
public class AddOrderTest {
    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    /** The row of a list (or its descendant) that shows the text, laid out first. */
    public static View row(ViewGroup list, String text) {
        // RecyclerView creates rows only during layout, so every lookup measures and lays the list
        // out at 1080 by 4000 first. A row that would fall below that height is never found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Returns the direct child rather than the matching TextView, so callers can click or cast
        // the whole row.
        for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * This view is both the step button and, on the last step, submit. Its enabled state is the
     * gate the tests read.
     */
    private static TextView next(AddOrderActivity order) {
        return ((BaseLightModeHeadView) order.findViewById(R.id.layoutHeadView)).getRightText();
    }

    /** Steps 1 and 2: the campus chosen for student 1, then the course checked. */
    static AddOrderActivity orderWithMathCourse() {
        // A static setting on the picker's companion, set before the activity is built so it is in
        // place when the picker starts.
        SelectInstitutionsSingleActivity.Companion.setSELECT_TYPE(114);
        Intent pick = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectInstitutionsSingleActivity.class)
                .putExtra("title", "选择报读机构(1/4)").putExtra("userId", 1);
        SelectInstitutionsSingleActivity orgs = Robolectric.buildActivity(SelectInstitutionsSingleActivity.class, pick).setup().get();
        RecyclerView tree = orgs.findViewById(R.id.rcContent);
        AppTest.waitUntil(() -> row(tree, "示例坊东校区") != null);
        row(tree, "示例坊东校区").findViewById(R.id.cl_item).performClick();
        // The picker finishes and records the order screen's intent, which is built by hand on the
        // next line.
        Intent start = shadowOf(orgs).getNextStartedActivity();
        assertTrue(orgs.isFinishing());

        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, start).setup().get();
        assertEquals("示例坊东校区", ((TextView) order.findViewById(R.id.tvOrgName)).getText().toString());
        // No course is chosen yet, so the next step stays locked.
        assertFalse(next(order).isEnabled());
        RecyclerView courses = ((CommonSwipeRefreshLayoutView) order.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        AppTest.waitUntil(() -> row(courses, "小学数学思维") != null);
        row(courses, "小学数学思维").performClick();
        // Checking the single course counts it and unlocks the next step.
        assertEquals("1 门", ((TextView) order.findViewById(R.id.tvNum)).getText().toString());
        assertTrue(next(order).isEnabled());
        return order;
    }

    /** Step 3: the hours of the one course. */
    static ItemTextLRView hours(AddOrderActivity order) {
        // Takes the first course card and finds the hours row by its label inside the card's root
        // layout.
        LinearLayout rows = order.findViewById(R.id.liAll);
        return (ItemTextLRView) row((ViewGroup) rows.getChildAt(0).findViewById(R.id.liRoot), "报读课时");
    }

    @Test
    public void anOrderIsCreatedWithWhatWasEntered() {
        AddOrderActivity order = orderWithMathCourse();
        next(order).performClick();
        // Step 3's cost rows are inflated after the step changes, so the test waits for their
        // container.
        AppTest.waitUntil(() -> order.findViewById(R.id.liAll) != null);
        hours(order).getRightEditText().setText("10");
        assertTrue(next(order).isEnabled());

        order.findViewById(R.id.tvAddOther).performClick();
        Intent otherIntent = shadowOf(order).getNextStartedActivity();
        AddOrderOtherCostActivity other = Robolectric.buildActivity(AddOrderOtherCostActivity.class, otherIntent).setup().get();
        ((ItemTextLRView) other.findViewById(R.id.itemCostName)).getRightEditText().setText("资料费");
        ((ItemTextLRView) other.findViewById(R.id.itemPrice)).getRightEditText().setText("50");
        other.findViewById(R.id.rbButton1).performClick();
        ((BaseLightModeHeadView) other.findViewById(R.id.layoutHeadView)).getRightText().performClick();
        // The cost screen's result is delivered by hand, as it would be when that screen finishes.
        shadowOf(order).receiveResult(otherIntent, Activity.RESULT_OK, shadowOf(other).getResultIntent());
        assertEquals(1, ((LinearLayout) order.findViewById(R.id.liOther)).getChildCount());

        next(order).performClick();
        // Step 4's promotions come from the server, so the test waits until the normal list has
        // rows.
        AppTest.waitUntil(() -> order.findViewById(R.id.liNormalList) != null && ((LinearLayout) order.findViewById(R.id.liNormalList)).getChildCount() > 0);
        LinearLayout normal = order.findViewById(R.id.liNormalList);
        ((ItemOrderDiscountView) row(normal, "新生立减100元")).getCheckBox().setChecked(true);
        // 10 hours at 150 plus the 80 material fee, plus the 50 charged, less the 100 off.
        assertEquals("￥1530.0", ((TextView) order.findViewById(R.id.tvAllFee)).getText().toString());
        ((TextView) order.findViewById(R.id.edIntent)).setText("想学奥数");
        ((TextView) order.findViewById(R.id.edRemark)).setText("周末上课");
        assertEquals("提交", next(order).getText().toString());
        next(order).performClick();
        // The screen finishes only after the create call returns.
        AppTest.waitUntil(order::isFinishing);

        List<JsonObject> orders = ApiStub.start().store.all("orders");
        JsonObject made = orders.get(orders.size() - 1);
        // The store holds the seeded order plus this new one, and made is the last one stored.
        assertEquals(2, orders.size());
        assertEquals(1, made.get("studentId").getAsInt());
        assertEquals(2, made.get("orgId").getAsInt());
        // The stored payable is the same 1530 the screen showed. The course total below is still
        // 1580, because it counts neither the extra cost nor the promotion.
        assertEquals(1530, made.get("payableAmount").getAsDouble(), 0.001);
        JsonObject course = made.getAsJsonArray("registrationCourseList").get(0).getAsJsonObject();
        assertEquals(1, course.get("courseId").getAsInt());
        assertEquals(10, course.get("purchaseQuantity").getAsDouble(), 0.001);
        // 10 × 150 + 80 = 1580: the course's own total includes its material fee.
        assertEquals(1580, course.get("total").getAsDouble(), 0.001);
        JsonObject fee = made.getAsJsonArray("customizeFees").get(0).getAsJsonObject();
        assertEquals("资料费", fee.get("name").getAsString());
        // The extra cost was saved with rbButton1 selected and is stored with this type.
        assertEquals("DEDUCTION", fee.get("type").getAsString());
        assertEquals("新生立减100元", made.getAsJsonArray("promotionList").get(0).getAsJsonObject().get("promotionName").getAsString());
        // The promotion is stored as a negative amount.
        assertEquals(-100, made.getAsJsonArray("promotionList").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
        assertEquals("COMPOSITION", made.get("discountType").getAsString());
        assertEquals("想学奥数", made.get("lessonIntention").getAsString());
        assertEquals("周末上课", made.get("remark").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    @Test
    public void theHoursAreEditedBeforeThePointAndOverTheDecimal() {
        AddOrderActivity order = orderWithMathCourse();
        next(order).performClick();
        AppTest.waitUntil(() -> order.findViewById(R.id.liAll) != null);
        android.widget.EditText hours = hours(order).getRightEditText();
        ViewGroup rows = (ViewGroup) ((LinearLayout) order.findViewById(R.id.liAll)).getChildAt(0).findViewById(R.id.liRoot);
        // insert, replace and append act on the Editable the way typing in the middle of the text
        // would. This checks the hour rules on partial edits, not only when the whole text is set.
        hours.setText("2.5");
        hours.getText().insert(0, "1");
        assertEquals("12.5", hours.getText().toString());
        // 12.5 hours at 150 plus the 80 material fee.
        assertEquals("1955.0", ((ItemTextLRView) row(rows, "费用合计")).getRightContent());
        // Index 3 of "12.5" is the 5, so it is replaced by 7.
        hours.getText().replace(3, 4, "7");
        assertEquals("12.7", hours.getText().toString());
        // One decimal is kept: a second one is refused, also after two came in at once.
        hours.getText().append("3");
        assertEquals("12.7", hours.getText().toString());
        // Two decimals set in one go are kept as they are; only the next typed digit is refused.
        hours.setText("1.25");
        hours.getText().append("3");
        assertEquals("1.25", hours.getText().toString());
    }

    /**
     * Fills the cost screen, picks the kind by radio id, taps save and returns the result intent
     * without delivering it. The caller decides whether to feed the result back to the order.
     */
    private static Intent otherCost(AddOrderActivity order, Intent request, String name, String price, int type) {
        AddOrderOtherCostActivity other = Robolectric.buildActivity(AddOrderOtherCostActivity.class, request).setup().get();
        ((ItemTextLRView) other.findViewById(R.id.itemCostName)).getRightEditText().setText(name);
        ((ItemTextLRView) other.findViewById(R.id.itemPrice)).getRightEditText().setText(price);
        other.findViewById(type).performClick();
        ((BaseLightModeHeadView) other.findViewById(R.id.layoutHeadView)).getRightText().performClick();
        return shadowOf(other).getResultIntent();
    }

    private static String text(AddOrderActivity order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void theHoursTheCostsAndThePromotionsMakeTheTotal() {
        AddOrderActivity order = orderWithMathCourse();
        next(order).performClick();
        AppTest.waitUntil(() -> order.findViewById(R.id.liAll) != null);
        ViewGroup rows = (ViewGroup) ((LinearLayout) order.findViewById(R.id.liAll)).getChildAt(0).findViewById(R.id.liRoot);
        ItemTextLRView total = (ItemTextLRView) row(rows, "费用合计");
        // No hours, or a lone point (read as "0."), is nothing to buy: the step can't be left.
        hours(order).getRightEditText().setText("");
        // With no hours, the card's total is the 80 material fee alone: 0 × 150 + 80.
        assertEquals("80.0", total.getRightContent());
        assertFalse(next(order).isEnabled());
        hours(order).getRightEditText().setText(".");
        // The field shows the lone point completed as "0.", which still counts as zero hours.
        assertEquals("0.", hours(order).getRightContent());
        assertFalse(next(order).isEnabled());
        hours(order).getRightEditText().setText("2.5");
        // 2.5 × 150 + 80 = 455.
        assertEquals("455.0", total.getRightContent());
        assertTrue(next(order).isEnabled());
        hours(order).getRightEditText().setText("10");

        // A cost of a lone point is saved as nothing; a discount of 55 lowers the other costs.
        order.findViewById(R.id.tvAddOther).performClick();
        Intent request = shadowOf(order).getNextStartedActivity();
        // This first result is only inspected and never delivered. Its lone-point price is saved
        // as 0.0.
        assertTrue(otherCost(order, request, "杂费", ".", R.id.rbButton1).getStringExtra("content").contains("\"price\":\"0.0\""));
        // Only the second result reaches the order: 55 with rbButton2, which the order shows as
        // minus 55.
        shadowOf(order).receiveResult(request, Activity.RESULT_OK, otherCost(order, request, "老生优惠", "55", R.id.rbButton2));

        next(order).performClick();
        AppTest.waitUntil(() -> order.findViewById(R.id.liOnlyList) != null && ((LinearLayout) order.findViewById(R.id.liOnlyList)).getChildCount() > 0);
        // minus is the first normal promotion and tenth the first promotion that must be used
        // alone. Both lists were filled before the wait ended.
        ItemOrderDiscountView minus = (ItemOrderDiscountView) ((LinearLayout) order.findViewById(R.id.liNormalList)).getChildAt(0);
        ItemOrderDiscountView tenth = (ItemOrderDiscountView) ((LinearLayout) order.findViewById(R.id.liOnlyList)).getChildAt(0);
        assertEquals("￥1580.0", text(order, R.id.tvCourseFee));
        assertEquals("-￥55.0", text(order, R.id.tvOtherFee));
        // 1580 − 55 = 1525.
        assertEquals("￥1525.0", text(order, R.id.tvAllFee));
        minus.getCheckBox().setChecked(true);
        // Checking the 100 off gives 1525 − 100 = 1425.
        assertEquals("￥1425.0", text(order, R.id.tvAllFee));
        assertEquals("COMPOSITION", order.getCreateOrderBean().getDiscountType());
        // A promotion to be used alone clears the others, and the others clear it.
        tenth.getCheckBox().setChecked(true);
        assertFalse(minus.getCheckBox().isChecked());
        // 158 is a tenth of the 1580 course fee, so 1580 − 55 − 158 = 1367.
        assertEquals("-￥158.0", text(order, R.id.tvPromotionFee));
        assertEquals("￥1367.0", text(order, R.id.tvAllFee));
        assertEquals("SINGLE", order.getCreateOrderBean().getDiscountType());
        minus.getCheckBox().setChecked(true);
        assertFalse(tenth.getCheckBox().isChecked());
        assertEquals("￥1425.0", text(order, R.id.tvAllFee));
        // After switching back, only the checked normal promotion remains in the bean's list.
        assertEquals(1, order.getCreateOrderBean().getPromotionList().size());
    }
}
