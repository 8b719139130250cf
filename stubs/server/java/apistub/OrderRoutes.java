// Stand-in for the app's API server (not available here): registration orders, their payment records, promotions and student balances.
package apistub;

import apistub.ApiStub.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static apistub.Views.*;

/**
 * Collections: orders (no, studentId, orgId, employeeId, payableAmount, paidFee, unpaidFee,
 * registrationCourseList, orderStatus as the bdzz_ddzt keyWord, orderStatusContent), payRecords
 * (no, registrationOrderNo, the PostOderRecordBean fields as numbers, chargerList, applyPersonId,
 * approverId, auditStatus PENDING / PASS / REFUSE, approvalId: its approval in approvals, with
 * payRecordId), promotions (promotionName, kind NORMAL or ONLY, orgIds, courseIds, rate or minus
 * with minTotal), accounts (studentId, blance, blanceGive).
 */
final class OrderRoutes {
    private OrderRoutes() {}

    static void install(ApiStub s) {
        Store db = s.store;
        // OrderRepository: an order (with its first payment, if any), the list, the promotions a basket gets.
        s.on("POST", "registration/registration-fee-order", r -> createOrder(db, r));
        s.on("GET", "registration/registration-fee-order", r -> page(r, orders(db, r), o -> orderView(db, o), "createTime,desc"));
        s.on("GET", "registration/registration-fee-order/{id}", r -> orderView(db, byKey(db, "orders", r.var("id"))));
        s.on("POST", "promotion/getOrderPromotions", r -> promotions(db, r.body()));
        // A payment record lowers its order's unpaid fee (and the student's balance by what is paid from it).
        s.on("POST", "registration/pay-record", r -> payRecordView(db, pay(db, r, r.body()), uid(r)));
        s.on("GET", "registration/pay-record/{id}", r -> payRecordView(db, byKey(db, "payRecords", r.var("id")), uid(r)));
        s.on("GET", "account/accounts/byStudentId/{id}", r -> balance(db, r.id()));
    }

    /** A record by id, or by its no (the app passes pay record numbers such as SK202403010001). */
    private static JsonObject byKey(Store db, String coll, String key) {
        JsonObject o = key.matches("\\d{1,9}") ? db.find(coll, Integer.parseInt(key)) : db.findBy(coll, "no", key);
        if (o == null) throw ApiStub.fail(1, "数据不存在: " + key);
        return o;
    }

    private static String number(String prefix, JsonObject o) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.get("id").getAsInt());
    }

    // ---------------------------------------------------------------- orders

    private static Object createOrder(Store db, Req r) {
        JsonObject b = r.body();
        Integer studentId = intOf(b, "studentId");
        if (studentId == null || db.find("students", studentId) == null) throw ApiStub.fail(1, "请选择学生");
        List<JsonObject> courses = objects(b.get("registrationCourses"));
        if (courses.isEmpty()) throw ApiStub.fail(1, "请选择课程");
        double total = 0;
        for (JsonObject c : courses) total += num(c, "total") > 0 ? num(c, "total") : num(c, "price") * num(c, "purchaseQuantity");
        for (JsonObject f : objects(b.get("customizeFees"))) total += "PREFERENTIAL".equals(str(f, "type")) ? -num(f, "amount") : num(f, "amount");
        for (JsonObject p : objects(b.get("promotionList"))) total += num(p, "amount");
        double payable = money(num(b, "payableAmount") > 0 ? num(b, "payableAmount") : Math.max(0, total));
        JsonObject o = obj("studentId", studentId, "orgId", intOf(b, "orgId"), "orgName", orgName(db, intOf(b, "orgId")), "employeeId", uid(r), "origin", "APP",
                "payableAmount", payable, "paidFee", 0, "unpaidFee", payable, "createTime", now(),
                "registrationCourseList", map(courses, c -> {
                    JsonObject course = db.find("courses", intOf(c, "courseId") == null ? -1 : intOf(c, "courseId"));
                    JsonObject x = c.deepCopy();
                    if (course != null && course.has("photoArrays") && course.getAsJsonArray("photoArrays").size() > 0) x.add("coverUrl", course.getAsJsonArray("photoArrays").get(0));
                    if (str(x, "name") == null && course != null) x.add("name", course.get("name"));
                    return x;
                }));
        for (String k : new String[]{"customizeFees", "promotionList", "discountType", "remark", "protocolNo", "receiptNo", "lessonIntention", "finishPlanTime", "annexIds"}) if (b.has(k)) o.add(k, b.get(k));
        o = db.insert("orders", status(o));
        o.addProperty("no", number("BM", o));
        JsonObject pr = b.has("payRecord") && b.get("payRecord").isJsonObject() ? b.getAsJsonObject("payRecord") : null;
        if (pr != null && (num(pr, "totalPay") > 0 || num(pr, "payInCash") + num(pr, "payInBalance") > 0)) {
            pr.addProperty("registrationOrderNo", str(o, "no"));
            pay(db, r, pr);
        }
        return orderView(db, o);
    }

    private static JsonObject status(JsonObject o) {
        double paid = num(o, "paidFee"), unpaid = num(o, "unpaidFee");
        o.addProperty("orderStatus", unpaid <= 0 ? "ddzt-2" : "ddzt-1");
        o.addProperty("orderStatusContent", unpaid <= 0 ? "已付款" : paid > 0 ? "部分付款" : "待付款");
        return o;
    }

    /** Orders by employeeId, shopId (the campus, orgId), orderStatus and startDate / endDate (yyyy-MM-dd, on the creation day). */
    private static List<JsonObject> orders(Store db, Req r) {
        List<JsonObject> out = new ArrayList<>();
        int employee = intParam(r, "employeeId"), shop = intParam(r, "shopId");
        String from = r.q("startDate"), to = r.q("endDate"), state = r.q("orderStatus");
        for (JsonObject o : db.all("orders")) {
            String day = str(o, "createTime").substring(0, 10);
            if ((employee > 0 && intOf(o, "employeeId") != employee) || (shop > 0 && intOf(o, "orgId") != shop) || (state != null && !state.isEmpty() && !state.equals(str(o, "orderStatus")))
                    || (from != null && !from.isEmpty() && day.compareTo(from) < 0) || (to != null && !to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0)) continue;
            out.add(o);
        }
        return out;
    }

    /** An order as OrderBean reads it, with its payment records. */
    static JsonObject orderView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("studentName", str(db.find("students", intOf(o, "studentId")), "name"));
        v.add("payRecords", map(db.filter("payRecords", query("registrationOrderNo", str(o, "no"))), p -> obj("id", intOf(p, "id"), "no", str(p, "no"),
                "totalPay", num(p, "totalPay"), "finishPayTime", p.get("finishPayTime"), "payTime", p.get("payTime"), "auditStatus", str(p, "auditStatus"), "chargerList", p.get("chargerList"))));
        return v;
    }

    /** The promotions a basket (GetPromotionSubmitBean) gets, with the amount each takes off as a negative number, split into normalList and onlyList. */
    private static Object promotions(Store db, JsonObject b) {
        Integer school = intOf(b, "schoolId");
        JsonArray normal = new JsonArray(), only = new JsonArray();
        for (JsonObject p : db.all("promotions")) {
            if (!ids(p.get("orgIds")).isEmpty() && !ids(p.get("orgIds")).contains(school)) continue;
            double amount = 0;
            for (JsonObject c : objects(b.get("courseIds"))) {
                if (!ids(p.get("courseIds")).isEmpty() && !ids(p.get("courseIds")).contains(intOf(c, "courseId"))) continue;
                double base = num(c, "amount") > 0 ? num(c, "amount") : num(c, "price") * num(c, "times");
                if (p.has("rate")) amount += base * (1 - num(p, "rate"));
                if (p.has("minus") && base >= num(p, "minTotal")) amount += num(p, "minus");
            }
            if (amount > 0) ("ONLY".equals(str(p, "kind")) ? only : normal).add(obj("id", intOf(p, "id"), "promotionName", str(p, "promotionName"), "amount", money(-amount)));
        }
        return obj("normalList", normal, "onlyList", only);
    }

    // ---------------------------------------------------------------- payments

    /** Records a payment (PostOderRecordBean or CreateOrderBean.payRecord) on its order; it waits for its approver's confirmation. */
    private static JsonObject pay(Store db, Req r, JsonObject b) {
        JsonObject o = db.findBy("orders", "no", str(b, "registrationOrderNo"));
        if (o == null) throw ApiStub.fail(1, "订单不存在");
        double cash = num(b, "payInCash"), fromBalance = num(b, "payInBalance"), total = num(b, "totalPay") > 0 ? num(b, "totalPay") : cash + fromBalance;
        if (total <= 0) throw ApiStub.fail(1, "请填写收费金额");
        if (total > num(o, "unpaidFee") + 0.001) throw ApiStub.fail(1, "收费金额超过订单剩余应付");
        double share = 0;
        JsonArray chargers = map(objects(b.get("chargers")), c -> obj("chargerId", intOf(c, "chargerId"), "chargerName", empName(db, intOf(c, "chargerId")),
                "chargeProportion", num(c, "chargeProportion"), "remark", str(c, "remark")));
        for (int i = 0; i < chargers.size(); i++) share += num(chargers.get(i).getAsJsonObject(), "chargeProportion");
        if (chargers.size() > 0 && Math.abs(share - 100) > 0.001) throw ApiStub.fail(1, "收费人比例之和须为100%");
        JsonObject account = db.findBy("accounts", "studentId", str(o, "studentId"));
        if (fromBalance > 0 && (account == null || num(account, "blance") < fromBalance)) throw ApiStub.fail(1, "账户余额不足");
        if (fromBalance > 0) account.addProperty("blance", money(num(account, "blance") - fromBalance));
        JsonObject p = obj("registrationOrderNo", str(o, "no"), "studentId", intOf(o, "studentId"), "channelId", intOf(b, "channelId"), "totalPay", money(total),
                "payInCash", money(cash), "payInBalance", money(fromBalance), "payAccount", str(b, "payAccount"), "tradeNo", str(b, "tradeNo"),
                "remark", str(b, "remark"), "processNodeRecordRemark", str(b, "processNodeRecordRemark"), "templateKeyWord", str(b, "templateKeyWord"),
                "finishPayTime", b.get("finishPayTime"), "payTime", b.has("payTime") ? b.get("payTime") : now(), "chargerList", chargers, "applyPersonId", uid(r),
                "approverId", approverOf(db, uid(r)), "auditStatus", "PENDING", "createTime", now());
        p = db.insert("payRecords", p);
        p.addProperty("no", number("SK", p));
        p.add("approvalId", db.insert("approvals", obj("payRecordId", intOf(p, "id"), "applyPersonId", uid(r), "approverId", intOf(p, "approverId"), "status", "PENDING", "createTime", now())).get("id"));
        o.addProperty("paidFee", money(num(o, "paidFee") + total));
        o.addProperty("unpaidFee", money(num(o, "unpaidFee") - total));
        status(o);
        if (intOf(p, "approverId") != uid(r)) message(db, intOf(p, "approverId"), "paymentOrder", "收费确认", "订单" + str(o, "no") + "收费" + money(total) + "元待确认", "registration/pay-record/" + str(p, "no"));
        return p;
    }

    /** A payment record as PayRecordInfoBean / OrderRecordBean read it: channel name, audit text, its two approval nodes. */
    static JsonObject payRecordView(Store db, JsonObject p, int viewer) {
        JsonObject v = p.deepCopy(), applicant = emp(db, intOf(p, "applyPersonId")), approver = emp(db, intOf(p, "approverId"));
        String state = str(p, "auditStatus");
        boolean pending = "PENDING".equals(state), mine = pending && Integer.valueOf(viewer).equals(intOf(p, "approverId"));
        v.addProperty("channelName", dict(db, intOf(p, "channelId")));
        v.addProperty("auditStatusStr", pending ? "待确认" : "PASS".equals(state) ? "已确认" : "已驳回");
        v.addProperty("payStatus", "PASS".equals(state));
        v.addProperty("isApprovalPersonStatus", mine);
        v.addProperty("approvalPersonStatus", mine);
        v.addProperty("processNodeRecordId", intOf(p, "approvalId"));
        v.add("processNodeRecord", obj("id", intOf(p, "approvalId"), "status", state, "processNodes", new JsonObject[]{
                obj("name", "提交收费", "orderIndex", 1, "approvalRecord", obj("approvalStatus", true, "approvePersonName", str(applicant, "realName"),
                        "approvePosition", applicant == null || !applicant.has("position") ? null : str(applicant.getAsJsonObject("position"), "name"), "createTime", str(p, "payTime"))),
                obj("name", "收费确认", "orderIndex", 2, "approvalRecord", pending ? null : obj("approvalStatus", "PASS".equals(state), "approvePersonName", str(approver, "realName"),
                        "approvePosition", approver == null || !approver.has("position") ? null : str(approver.getAsJsonObject("position"), "name"), "createTime", str(p, "auditTime")))}));
        return v;
    }

    /** doApproval on a payment record's approval: the record is confirmed (PASS) or refused (REFUSE), and its applicant told. */
    static Object approve(Store db, Req r, JsonObject ap, boolean pass) {
        JsonObject p = db.require("payRecords", intOf(ap, "payRecordId"));
        ap.addProperty("status", pass ? "PASS" : "REFUSE");
        p.addProperty("auditStatus", pass ? "PASS" : "REFUSE");
        p.addProperty("auditTime", now());
        if (intOf(p, "applyPersonId") != uid(r)) message(db, intOf(p, "applyPersonId"), "paymentOrder", "收费确认", "订单" + str(p, "registrationOrderNo") + "收费" + num(p, "totalPay") + "元" + (pass ? "已确认" : "被驳回"), "registration/pay-record/" + str(p, "no"));
        return payRecordView(db, p, uid(r));
    }

    /** A student's account as StudentBalanceBean reads it (zero when the student has none). */
    private static Object balance(Store db, int studentId) {
        JsonObject st = db.require("students", studentId), a = db.findBy("accounts", "studentId", String.valueOf(studentId));
        return obj("userId", intOf(st, "userId") == null ? studentId : intOf(st, "userId"), "studentId", studentId, "studentName", str(st, "name"),
                "orgName", orgName(db, intOf(st, "orgId")), "blance", a == null ? 0 : num(a, "blance"), "blanceGive", a == null ? 0 : (int) num(a, "blanceGive"));
    }
}
