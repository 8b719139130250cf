/*
 * Covers adding and viewing payment records of the seeded order, reached the way the app reaches
 * them. bridge() opens the customer detail H5 screen, calls postMessage on its app JavaScript
 * interface by reflection and returns the intent that message starts. addPayRecord feeds it the
 * first order of the order list. The helpers below set the pay day, the people sharing the payment
 * and their percentages before submit, and the tests then read what the server stored. Approval is
 * driven from the message list: a second employee's login posts the record, and the token is
 * switched back before the supervisor's screens open.
 */
package cn.evmerix.xisitang.ui.workstation.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.CommonH5Activity;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.helper.H5ConstantHelper;
import cn.evmerix.xisitang.http.bean.order.PostOderRecordBean;
import cn.evmerix.xisitang.http.repository.OrderRepository;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemBaseLinearLayoutView;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.reuse.widget.BaseLightModeHeadView;
import cn.evmerix.xisitang.ui.waitdispose.MessageActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Payment records of an order: added with amounts, method and the sharers' percentages; seen. */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest {
    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    /** What an H5 page opens when it posts this message to the app's bridge. */
    public static Intent bridge(String json) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("url", H5ConstantHelper.INSTANCE.customerDetail(1, 2)).putExtra("title", "客户详情");
        CommonH5Activity h5 = Robolectric.buildActivity(CommonH5Activity.class, page).setup().get();
        AppTest.waitUntil(() -> true);
        WebView web = h5.getSupportFragmentManager().findFragmentByTag("commonH5Fragment").requireView().findViewById(R.id.webView_fragment);
        // The object registered as app on the H5 fragment's web view. Its class is not referenced
        // here, so its method is looked up by name.
        Object app = shadowOf(web).getJavascriptInterface("app");
        try {
            app.getClass().getMethod("postMessage", String.class).invoke(app, json);
        } catch (ReflectiveOperationException e) {
            // A missing method, or an exception thrown inside it, fails the test.
            throw new AssertionError(e);
        }
        AppTest.waitUntil(() -> true);
        return shadowOf(h5).getNextStartedActivity();
    }

    /** The screen as the order page opens it for the seeded order BM202403010001. */
    private static AddPayRecordActivity addPayRecord() {
        // The order as the page has it from the order list.
        JsonObject order = new OrderRepository().getOrderList(0, 20, 2, 1, "", "", "").blockingFirst().getData().getAsJsonArray("content").get(0).getAsJsonObject();
        // The message mirrors what the order page posts: the method name, with the order object
        // nested under data.data.
        Intent intent = bridge("{\"method\":\"toAddRecordsDetail\",\"data\":{\"data\":" + order + "}}");
        AddPayRecordActivity pay = Robolectric.buildActivity(AddPayRecordActivity.class, intent).setup().get();
        // The order's figures are filled in asynchronously; item4 is ready once it shows 500.00.
        AppTest.waitUntil(() -> item(pay, R.id.item4).getRightContent().contains("500.00"));
        return pay;
    }

    private static ItemTextLRView item(Activity a, int id) {
        return a.findViewById(id);
    }

    private static TextView submit(AddPayRecordActivity pay) {
        return ((BaseLightModeHeadView) pay.findViewById(R.id.layoutHeadView)).getRightText();
    }

    private static ItemTextLRView share(AddPayRecordActivity pay, int i) {
        // Sharers are rows in liPeople, in the order the picker returned them.
        return (ItemTextLRView) ((LinearLayout) pay.findViewById(R.id.liPeople)).getChildAt(i);
    }

    private static void payDay(AddPayRecordActivity pay) {
        item(pay, R.id.item2).performClick();
        // The date row opens a DatePickerDialog, which the shadow keeps as the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is the third month.
        date.updateDate(2024, 2, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.waitUntil(() -> "2024-03-10".equals(item(pay, R.id.item2).getRightContent()));
    }

    /** 陈静 added beside 张伟, as the people picker hands them back. */
    private static void addChenJing(AddPayRecordActivity pay) {
        pay.findViewById(R.id.tvAddOther).performClick();
        Intent picker = shadowOf(pay).getNextStartedActivity();
        JsonArray people = new JsonArray();
        // Employees 1 and 4 from the seeded store, each wrapped as a picker item with a name and
        // its employeeBean. The already-listed sharer is included, so the result keeps that row
        // and adds one.
        for (int id : new int[]{1, 4}) {
            JsonObject e = ApiStub.start().store.find("employees", id);
            JsonObject p = new JsonObject();
            p.addProperty("name", e.get("realName").getAsString());
            p.add("employeeBean", e);
            people.add(p);
        }
        // The picker hands its selection back as a JSON string in the bean extra.
        shadowOf(pay).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("bean", people.toString()));
    }

    @Test
    public void theOrderListKeepsToTheShopAsked() {
        // The one seeded order is campus 2's; campus 3 has none.
        assertEquals(0, new OrderRepository().getOrderList(0, 20, 3, 1, "", "", "").blockingFirst().getData().getAsJsonArray("content").size());
    }

    @Test
    public void aPaymentIsRecordedWithItsSharers() {
        AddPayRecordActivity pay = addPayRecord();
        // The remaining amount due comes from the order passed through the bridge.
        assertEquals("订单剩余应付 2080.00 元", item(pay, R.id.item1).getRightContent());
        assertEquals("2024-04-01", item(pay, R.id.item3).getRightContent());
        payDay(pay);
        item(pay, R.id.item5).getRightEditText().setText("200");
        item(pay, R.id.item7).getRightEditText().setText("300");
        item(pay, R.id.item8).performClick();
        // The payment method picker fills its list after opening, so the test waits for both the
        // picker and its rows before choosing.
        AppTest.waitUntil(() -> pay.getMTypeDataHelper().optionsPickerView.isShowing() && pay.getMTypeDataHelper().optionsPickerView.getListView().getCount() > 0);
        // Position 1 shows 微信, which the server stores as channel id 50.
        pay.getMTypeDataHelper().optionsPickerView.getListView().performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("微信", item(pay, R.id.item8).getRightContent());
        addChenJing(pay);
        share(pay, 0).getRightEditText().setText("60");
        share(pay, 1).getRightEditText().setText("40");
        ((TextView) pay.findViewById(R.id.edRemark)).setText("二期");
        // 200 from the balance plus 300 in cash makes 500.
        assertEquals("本次合计收费 500.0 元", ((TextView) pay.findViewById(R.id.tvCompute)).getText().toString());
        submit(pay).performClick();
        AppTest.waitUntil(pay::isFinishing);

        List<JsonObject> records = ApiStub.start().store.all("payRecords");
        JsonObject made = records.get(records.size() - 1);
        assertEquals("BM202403010001", made.get("registrationOrderNo").getAsString());
        assertEquals(500, made.get("totalPay").getAsDouble(), 0.001);
        assertEquals(200, made.get("payInBalance").getAsDouble(), 0.001);
        assertEquals(300, made.get("payInCash").getAsDouble(), 0.001);
        assertEquals(50, made.get("channelId").getAsInt());
        assertEquals("二期", made.get("remark").getAsString());
        assertEquals("2024-03-10", made.get("payTime").getAsString());
        JsonArray chargers = made.getAsJsonArray("chargerList");
        assertEquals(1, chargers.get(0).getAsJsonObject().get("chargerId").getAsInt());
        assertEquals(60, chargers.get(0).getAsJsonObject().get("chargeProportion").getAsDouble(), 0.001);
        assertEquals("陈静", chargers.get(1).getAsJsonObject().get("chargerName").getAsString());
        assertEquals(40, chargers.get(1).getAsJsonObject().get("chargeProportion").getAsDouble(), 0.001);
        // The order's unpaid fee drops by the 500 just paid: 2080 − 500 = 1580.
        assertEquals(1580, ApiStub.start().store.findBy("orders", "no", "BM202403010001").get("unpaidFee").getAsDouble(), 0.001);
        // The student's account after 200 was drawn from it, under the stored field name blance.
        assertEquals(300, ApiStub.start().store.findBy("accounts", "studentId", "1").get("blance").getAsDouble(), 0.001);
    }

    @Test
    public void theSharesMustMakeAHundredAndABadAmountCountsNothing() {
        AddPayRecordActivity pay = addPayRecord();
        payDay(pay);
        // With no amount entered, submit stays disabled even though the day is set.
        assertFalse(submit(pay).isEnabled());
        // Cash needs its payment method; a point alone is no amount.
        item(pay, R.id.item7).getRightEditText().setText(".");
        // A lone point counts as 0, and cash without a chosen method keeps submit disabled.
        assertEquals("本次合计收费 0.0 元", ((TextView) pay.findViewById(R.id.tvCompute)).getText().toString());
        assertFalse(submit(pay).isEnabled());
        item(pay, R.id.item5).getRightEditText().setText("120.5");
        assertEquals("本次合计收费 120.5 元", ((TextView) pay.findViewById(R.id.tvCompute)).getText().toString());
        // A balance amount needs no payment method, so 120.5 alone is enough to submit.
        assertTrue(submit(pay).isEnabled());

        // The sharer kept keeps his 100; the new one's share is empty, then too much, then right.
        addChenJing(pay);
        // The existing sharer keeps 100 after the second is added. The new share is empty, so the
        // shares cannot make 100 yet.
        assertEquals("100", share(pay, 0).getRightContent());
        assertFalse(submit(pay).isEnabled());
        share(pay, 1).getRightEditText().setText("30");
        // 100 + 30 = 130, which is over.
        assertFalse(submit(pay).isEnabled());
        share(pay, 0).getRightEditText().setText("70");
        // 70 + 30 = 100.
        assertTrue(submit(pay).isEnabled());
        share(pay, 0).getRightEditText().setText("69.5");
        // 69.5 + 30 = 99.5, since the shares must sum to exactly 100.
        assertFalse(submit(pay).isEnabled());
    }

    @Test
    public void aPaymentRecordShowsItsFiguresAndItsApproverTheBar() {
        // The message a payment record link posts, carrying the record number and the unpaid fee
        // to show.
        Intent intent = bridge("{\"method\":\"toPayRecordsDetail\",\"data\":{\"no\":\"SK202403010001\",\"unpaidFee\":2080}}");
        PayRecordInfoActivity info = Robolectric.buildActivity(PayRecordInfoActivity.class, intent).setup().get();
        ItemBaseLinearLayoutView one = info.findViewById(R.id.liOne), two = info.findViewById(R.id.liTwo);
        // The first two rows: the second approval node's row bears the first one's name.
        ItemTextLRView total = (ItemTextLRView) one.getChildAt(0), state = (ItemTextLRView) one.getChildAt(1);
        // The state row is filled once the record has loaded.
        AppTest.waitUntil(() -> !state.getRightContent().isEmpty());
        assertEquals("本次合计收费 1000.0 元", total.getRightContent());
        assertEquals("已确认", state.getRightContent());
        // The approval node rows follow the first two rows; the submit node is found by its label,
        // and the submitter's name is found next to it.
        assertTrue(AddOrderTest.row(one, "提交收费") != null && AddOrderTest.row(one, "张伟") != null);
        assertEquals("订单剩余应付2080.00元", ((ItemTextLRView) two.getViewForTag("付款信息")).getRightContent());
        assertEquals("2024-03-01", ((ItemTextLRView) two.getViewForTag("付款时间")).getRightContent());
        assertEquals("2024-04-01", ((ItemTextLRView) two.getViewForTag("预计完款时间")).getRightContent());
        assertEquals("1000.0", ((ItemTextLRView) two.getViewForTag("现金支付")).getRightContent());
        assertEquals("微信", ((ItemTextLRView) two.getViewForTag("付款方式")).getRightContent());
        ItemTextLRView sharer = (ItemTextLRView) ((LinearLayout) info.findViewById(R.id.liPeople)).getChildAt(0);
        assertEquals("张伟", sharer.getLeftTextView().getText().toString());
        assertEquals("100.0", sharer.getRightContent());
        assertEquals("首付", ((TextView) info.findViewById(R.id.edRemark)).getText().toString());
        // A confirmed record shows no approval bar.
        assertEquals(View.GONE, info.findViewById(R.id.liBottom).getVisibility());

        // Still to be confirmed by the viewer: the approval bar shows.
        ApiStub.start().store.findBy("payRecords", "no", "SK202403010001").addProperty("auditStatus", "PENDING");
        // From a message, with no remaining fee known.
        Intent fromMessage = new Intent(RuntimeEnvironment.getApplication(), PayRecordInfoActivity.class).putExtra("payNo", "SK202403010001").putExtra("unpaidFee", -1.0);
        // Built as a message opens it. An unpaidFee of -1.0 leaves the payment info row empty, as
        // asserted below.
        PayRecordInfoActivity pending = Robolectric.buildActivity(PayRecordInfoActivity.class, fromMessage).setup().get();
        // The pending status set above makes the confirm and refuse bar appear.
        AppTest.waitUntil(() -> pending.findViewById(R.id.liBottom).getVisibility() == View.VISIBLE);
        ItemBaseLinearLayoutView twoPending = pending.findViewById(R.id.liTwo);
        assertEquals("", ((ItemTextLRView) twoPending.getViewForTag("付款信息")).getRightContent());
    }

    /** 李娜, a consultant, records 300 on BM202403010001; her supervisor 张伟 opens it from his message and taps the button. */
    private static void approveFromMessage(int button, String shown, String stored) {
        // A 300 cash payment on the seeded order, posted under the second employee's token so that
        // the first employee has to approve it.
        PostOderRecordBean bean = new PostOderRecordBean();
        bean.setRegistrationOrderNo("BM202403010001");
        bean.setPayInCash("300");
        bean.setChannelId(50);
        cn.dralero.figo.FigoTokenManage.INSTANCE.setToken(ApiStub.start().login("13800000002"));
        new OrderRepository().postRecord(bean).blockingFirst();
        // The token goes back to the default user before any screen is built, so the message list
        // and the approval run as that user.
        cn.dralero.figo.FigoTokenManage.INSTANCE.setToken(ApiStub.start().login("13800000001"));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rcContent);
        // The message text carries the order number and the amount, and it appears once the list
        // loads.
        AppTest.waitUntil(() -> AddOrderTest.row(list, "订单BM202403010001收费300.0元待确认") != null);
        AddOrderTest.row(list, "订单BM202403010001收费300.0元待确认").performClick();
        PayRecordInfoActivity info = Robolectric.buildActivity(PayRecordInfoActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        AppTest.waitUntil(() -> info.findViewById(R.id.liBottom).getVisibility() == View.VISIBLE);
        info.findViewById(button).performClick();
        ItemBaseLinearLayoutView one = info.findViewById(R.id.liOne);
        // The state row changes only after the record has been reloaded following the click.
        AppTest.waitUntil(() -> shown.equals(((ItemTextLRView) one.getChildAt(1)).getRightContent()));
        assertEquals(View.GONE, info.findViewById(R.id.liBottom).getVisibility());
        // The reloaded record's two nodes replace the first ones.
        assertEquals(6, one.getChildCount());
        // The last stored record is the one just posted and decided.
        List<JsonObject> records = ApiStub.start().store.all("payRecords");
        assertEquals(stored, records.get(records.size() - 1).get("auditStatus").getAsString());
    }

    @Test
    public void theSupervisorConfirmsAConsultantsPaymentFromItsMessage() {
        approveFromMessage(R.id.tvConfirm, "已确认", "PASS");
    }

    @Test
    public void theSupervisorRefusesAConsultantsPayment() {
        approveFromMessage(R.id.tvRefuse, "已驳回", "REFUSE");
    }
}
