/*
 * Exercises the customer form in AddCustomerActivity, as a new customer with no extras and as an
 * edit with studentId and orgId extras. Helpers imported from Screens drive the rows, pickers and
 * returned results and read the store. fill sets the eight required fields in the same order the
 * form checks them. save clicks the header's right text and returns it, so a test can read the
 * button's enabled state after the click. A save either finishes the form, stays open with a toast
 * naming the first missing field, or opens a duplicate dialog whose button decides what is
 * written.
 */
package cn.evmerix.xisitang.ui.customer;

import static cn.evmerix.xisitang.ui.customer.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom.SelectPeopleActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding a customer (every field, picker, photo, course and parent), editing one, its checks and its duplicate check. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {
    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
    }

    private static AddCustomerActivity open(Intent intent) {
        AddCustomerActivity a = Robolectric.buildActivity(AddCustomerActivity.class, intent).setup().get();
        AppTest.waitUntil(() -> true);
        return a;
    }

    private static AddCustomerActivity create() {
        return open(new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class));
    }

    /** The required fields: name, campus, parent's mobile and relation, class, origin, school, grade. */
    private static void fill(AddCustomerActivity a, String name, String mobile, String origin) {
        // Name, mobile and school are typed. The campus, relation, category, origin and grade rows
        // are pickers chosen by their option text.
        name(a).getRightEditText().setText(name);
        pick(row(a, "归属校区"), "示例坊东校区");
        row(a, "家长手机号码").getRightEditText().setText(mobile);
        pick(row(a, "关系"), "妈妈");
        pick(row(a, "客户分类"), "未成交-高意向");
        pick(row(a, "客户来源"), origin);
        row(a, "学校").getRightEditText().setText("育才小学");
        pick(row(a, "年级"), "四年级");
    }

    private static cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView name(AddCustomerActivity a) {
        return a.findViewById(R.id.mItemNameView);
    }

    private static TextView save(AddCustomerActivity a) {
        // The save control is the header's right text, not a button inside the form.
        TextView save = a.findViewById(R.id.tvHeadRight);
        save.performClick();
        AppTest.waitUntil(() -> true);
        return save;
    }

    @Test
    public void aNewCustomerIsSavedWithItsPhotosCoursesAndParents() throws InterruptedException {
        AddCustomerActivity a = create();
        fill(a, "周小文", "13911112222", "地推");
        ((RadioGroup) a.findViewById(R.id.radioGroup)).check(R.id.raButtonWomen);
        pick(row(a, "成绩水平"), "良好");
        row(a, "生日").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 4 becomes 05 in the stored birthday.
        date.updateDate(2015, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(a, "家庭住址").getRightEditText().setText("东城区光明路2号");
        // The avatar gets one picture and the album's first cell gets two, which is why
        // photoAlbumList ends up with two entries.
        photos(a, a.findViewById(R.id.imHead), "avatar.png");
        RecyclerView album = a.findViewById(R.id.nineImageView).findViewById(R.id.ry_select_photo);
        photos(a, album.getChildAt(0), "a1.png", "a2.png");
        // Both pickers are answered with the intent they would return: the courses as a JSON list
        // and the parent as a JSON object, with pos passed as given.
        answer(a, a.findViewById(R.id.tvCheckCourse), SelectCourseActivity.class,
                new Intent().putExtra("selectCourseBeans", "[{\"id\":2,\"name\":\"初中英语提高\"}]"));
        answer(a, a.findViewById(R.id.tvAddFamily), AddEditFamilyActivity.class, new Intent().putExtra("pos", -1)
                .putExtra("content", "{\"name\":\"周强\",\"relation\":\"爸爸\",\"relationId\":1,\"mobile\":\"13922223333\"}"));
        // A valid save leaves the button enabled, unlike the rejected saves in toastOnSave.
        assertTrue(save(a).isEnabled());
        // Task by task: once the album's upload has answered, the progress dialog stays up until the save's answer closes the form.
        for (long end = System.currentTimeMillis() + 10_000; !a.isFinishing(); assertTrue(System.currentTimeMillis() < end)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else Thread.sleep(2);
            if (a.getMCreateCustomerBean().getPhotoAlbums() != null && !a.isFinishing()) assertTrue(a.getDialog().isShowing());
        }
        assertEquals("提交成功", AppTest.latestToast());

        // The new customer is the last one stored, filed under the logged-in account's campus as a
        // hidden customer.
        JsonObject c = last("customers");
        assertEquals(2, c.get("orgId").getAsInt());
        assertEquals("HIDDEN_CUSTOMER", c.get("status").getAsString());
        assertEquals(1, c.get("employeeId").getAsInt());
        assertEquals(28, c.get("classifyId").getAsInt());
        assertEquals(32, c.get("originId").getAsInt());
        assertEquals(2, c.getAsJsonArray("consultCourseList").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(2, c.getAsJsonArray("photoAlbumList").size());
        JsonObject st = last("students");
        // The customer and the student created with it are linked through studentId.
        assertEquals(c.get("studentId"), st.get("id"));
        assertEquals("周小文", st.get("name").getAsString());
        assertEquals(2, st.get("sex").getAsInt());
        assertEquals("育才小学", st.get("school").getAsString());
        assertEquals(20, st.get("gradeId").getAsInt());
        assertEquals(14, st.get("markLevelId").getAsInt());
        assertTrue(st.get("birthday").getAsString().startsWith("2015-05-01"));
        assertEquals("东城区光明路2号", st.get("address").getAsString());
        assertTrue(st.get("avatarUrl").getAsString().startsWith("http"));
        // Parents come back in order: first the one built from the form's mobile and relation,
        // then the one added through the family picker.
        List<JsonObject> parents = parentsOf(st.get("id").getAsInt());
        assertEquals(2, parents.size());
        assertEquals("13911112222", parents.get(0).get("mobile").getAsString());
        assertEquals(2, parents.get(0).get("relationId").getAsInt());
        assertEquals("周强", parents.get(1).get("name").getAsString());
    }

    @Test
    public void aReferralByAStudentCarriesTheStudentAndTheirTeachers() {
        AddCustomerActivity a = create();
        fill(a, "吴小雨", "13933334444", "口碑");
        // Picking the referral origin reveals the referral type row. Each save then names the next
        // missing piece: the type, then the employee once the employee type is chosen, then the
        // student once the student type is chosen.
        assertEquals(View.VISIBLE, row(a, "口碑类型").getVisibility());
        assertEquals("请选择口碑类型", toastOnSave(a));
        pick(row(a, "口碑类型"), "员工");
        assertEquals("请选择员工", toastOnSave(a));
        pick(row(a, "口碑类型"), "学生");
        assertEquals("请选择学生", toastOnSave(a));
        // Choosing a referring student reveals the teacher row. The two picked teachers show as
        // names joined by a comma.
        answer(a, row(a, "学生"), SelectPeopleActivity.class, new Intent().putExtra("orgId", 2).putExtra("id", 1).putExtra("name", "刘小明"));
        assertEquals(View.VISIBLE, row(a, "老师").getVisibility());
        answer(a, row(a, "老师"), SelectTeacherActivity.class,
                new Intent().putExtra("teacherBeans", "[{\"id\":1,\"name\":\"张伟\"},{\"id\":4,\"name\":\"陈静\"}]"));
        assertEquals("张伟,陈静", row(a, "老师").getRightContent());
        save(a);
        AppTest.waitUntil(a::isFinishing);

        JsonObject referral = last("customers").getAsJsonObject("reputationRecord");
        // The referral's ids are stored as strings. The student id 1 and org 2 come from the
        // SelectPeopleActivity answer above.
        assertEquals("57", referral.get("reputationTypeId").getAsString());
        assertEquals("1", referral.get("refereeStudentId").getAsString());
        assertEquals("2", referral.get("refereeOrgId").getAsString());
        assertEquals(2, referral.getAsJsonArray("teachers").size());
    }

    @Test
    public void anotherReferringStudentDropsTheTeachersOfTheFirst() {
        AddCustomerActivity a = create();
        fill(a, "吴小雨", "13933334444", "口碑");
        pick(row(a, "口碑类型"), "学生");
        answer(a, row(a, "学生"), SelectPeopleActivity.class, new Intent().putExtra("orgId", 2).putExtra("id", 1).putExtra("name", "刘小明"));
        answer(a, row(a, "老师"), SelectTeacherActivity.class,
                new Intent().putExtra("teacherBeans", "[{\"id\":1,\"name\":\"张伟\"},{\"id\":4,\"name\":\"陈静\"}]"));
        // A second referring student clears the teacher row, so the saved referral carries that
        // student with an empty teacher list.
        answer(a, row(a, "学生"), SelectPeopleActivity.class, new Intent().putExtra("orgId", 2).putExtra("id", 2).putExtra("name", "陈思雨"));
        assertEquals("", row(a, "老师").getRightContent());
        save(a);
        AppTest.waitUntil(a::isFinishing);

        JsonObject referral = last("customers").getAsJsonObject("reputationRecord");
        assertEquals("2", referral.get("refereeStudentId").getAsString());
        assertEquals(0, referral.getAsJsonArray("teachers").size());
    }

    /** A view of the duplicate dialog, once the check's answer has opened it. */
    private static View dialog(AddCustomerActivity a, int id) {
        // dialogView can throw AssertionError before the dialog exists. That counts as not yet, so
        // the wait keeps retrying until the duplicate check's answer opens the dialog.
        AppTest.waitUntil(() -> {
            try {
                return AppTest.dialogView(a, id) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        return AppTest.dialogView(a, id);
    }

    private static String toastOnSave(AddCustomerActivity a) {
        // Every caller expects a rejected save: the button is left disabled and the toast names
        // the problem.
        assertFalse(save(a).isEnabled());
        return AppTest.latestToast();
    }

    @Test
    public void theChecksNameTheFirstMissingField() {
        AddCustomerActivity a = create();
        // Each save names only the first missing field, so filling one field at a time walks
        // through the messages in the form's order.
        assertEquals("请填写名字", toastOnSave(a));
        name(a).getRightEditText().setText("周小文");
        assertEquals("请填写归属校区", toastOnSave(a));
        pick(row(a, "归属校区"), "示例坊东校区");
        assertEquals("请填写家长手机号码", toastOnSave(a));
        row(a, "家长手机号码").getRightEditText().setText("13911112222");
        assertEquals("请填写关系", toastOnSave(a));
        pick(row(a, "关系"), "妈妈");
        assertEquals("请填写客户分类", toastOnSave(a));
        pick(row(a, "客户分类"), "未成交-一般");
        assertEquals("请填写客户来源", toastOnSave(a));
        pick(row(a, "客户来源"), "网络");
        assertEquals("请填写学校", toastOnSave(a));
        row(a, "学校").getRightEditText().setText("育才");
        assertEquals("请填写年级", toastOnSave(a));
        // The count of four is what the store held beforehand, so none of these rejected saves
        // wrote a customer.
        assertEquals(4, all("customers").size());
    }

    @Test
    public void aStudentKnownHereOrElsewhereOpensTheDuplicateDialogs() {
        // Someone's customer in this campus: only told who has it.
        AddCustomerActivity mine = create();
        // The mobile matches a student this campus already has with an employee. The dialog only
        // says who holds it and hides its claim button.
        fill(mine, "刘小明", "13900000001", "地推");
        save(mine);
        assertEquals("该客户已被张伟领取", ((TextView) dialog(mine, R.id.tv_have_receive)).getText().toString());
        assertEquals(View.GONE, dialog(mine, R.id.tv_receive_customer).getVisibility());

        // In this campus's public pool: apply to claim it.
        AddCustomerActivity pool = create();
        fill(pool, "赵子涵", "13900000003", "地推");
        save(pool);
        // A student in this campus's public pool: claiming writes an apply record for student 3
        // with flag true, then closes the form.
        dialog(pool, R.id.tv_receive_customer).performClick();
        AppTest.waitUntil(pool::isFinishing);
        assertEquals("已申请领取", AppTest.latestToast());
        JsonObject apply = last("applyRecords");
        assertEquals(2, apply.get("orgId").getAsInt());
        assertEquals(3, apply.getAsJsonArray("studentIds").get(0).getAsInt());
        assertTrue(apply.get("flag").getAsBoolean());

        // Another campus's customer: add it to this campus's public pool.
        AddCustomerActivity other = create();
        fill(other, "孙悦", "13900000004", "地推");
        save(other);
        // A student held by another campus: this button adds a customer for student 4 under org 2
        // with status PUBLIC_CUSTOMER.
        dialog(other, R.id.tv_receive_high_customer).performClick();
        AppTest.waitUntil(other::isFinishing);
        assertEquals("已领取", AppTest.latestToast());
        JsonObject c = last("customers");
        assertEquals(4, c.get("studentId").getAsInt());
        assertEquals(2, c.get("orgId").getAsInt());
        assertEquals("PUBLIC_CUSTOMER", c.get("status").getAsString());
    }

    @Test
    public void anEditLoadsTheCustomerAndSavesTheChanges() {
        // With studentId and orgId extras the form loads that student for editing instead of
        // starting empty.
        AddCustomerActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class)
                .putExtra("studentId", 1).putExtra("orgId", 2));
        AppTest.waitUntil(() -> "刘小明".equals(name(a).getRightContent()));
        assertEquals("示例坊东校区", row(a, "归属校区").getRightContent());
        assertEquals("13900000001", row(a, "家长手机号码").getRightContent());
        assertEquals("爸爸", row(a, "关系").getRightContent());
        assertEquals("第一实验小学", row(a, "学校").getRightContent());
        assertEquals("四年级", row(a, "年级").getRightContent());
        // liFamily holds one child view per parent, and this student has two.
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.liFamily)).getChildCount());
        // The origin row is disabled while editing, so the origin cannot be changed here.
        assertFalse(row(a, "客户来源").isEnabled());
        row(a, "家庭住址").getRightEditText().setText("东城区幸福路9号");
        pick(row(a, "年级"), "五年级");
        save(a);
        AppTest.waitUntil(a::isFinishing);
        assertEquals("提交成功", AppTest.latestToast());
        // The edit updates student 1 in place: the address and grade change, the parents stay at
        // two, and the customer count is unchanged.
        JsonObject st = student(1);
        assertEquals("东城区幸福路9号", st.get("address").getAsString());
        assertEquals(21, st.get("gradeId").getAsInt());
        assertEquals(2, parentsOf(1).size());
        assertEquals(4, all("customers").size());
    }

    @Test
    public void anEditKeepsTheCourseTextOfACustomerWithoutListedCourses() {
        AddCustomerActivity a = open(new Intent(RuntimeEnvironment.getApplication(), AddCustomerActivity.class)
                .putExtra("studentId", 4).putExtra("orgId", 3));
        AppTest.waitUntil(() -> "孙悦".equals(name(a).getRightContent()));
        assertEquals("想学书法", ((TextView) a.findViewById(R.id.edCourseContent)).getText().toString());
        save(a);
        AppTest.waitUntil(a::isFinishing);
        assertEquals("想学书法", find("customers", 4).get("customizeCourse").getAsString());
    }
}
