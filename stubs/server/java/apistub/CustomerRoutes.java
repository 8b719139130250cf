// Stand-in for the app's API server (not available here): the customer paths (customers, parents, follow-ups, revisits, claims).
package apistub;

import apistub.ApiStub.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static apistub.Views.*;

/**
 * Collections: students (StudentBean fields), parents (ParentsBean fields + studentId), customers
 * (one student in one org: studentId, orgId, status HIDDEN_CUSTOMER or PUBLIC_CUSTOMER, employeeId
 * the owner, classifyId, originId, consultCourseList, customizeCourse, photoAlbumList),
 * followRecords, revisitRecords, applyRecords (a claim: orgId, applyPersonId, studentIds, flag,
 * auditStatus PENDING / PASS / REFUSE).
 */
final class CustomerRoutes {
    private CustomerRoutes() {}

    static final String HIDDEN = "HIDDEN_CUSTOMER", PUBLIC = "PUBLIC_CUSTOMER";

    static void install(ApiStub s) {
        Store db = s.store;
        // CustomerRepository / EmployeeRepository customers: the list carries the org's counts beside its page (orgStudentPage).
        s.on("GET", "customer/customer", r -> customerList(db, r));
        s.on("GET", "customer/customer/{id}", r -> customerView(db, db.require("customers", r.id())));
        s.on("GET", "customer/customer/findByOrgIdAndStudentId", r -> customerView(db, customerOf(db, intParam(r, "orgId"), intParam(r, "studentId"), true)));
        s.on("POST", "customer/customer", r -> saveCustomer(db, r, null));
        s.on("PATCH", "customer/customer/{id}", r -> saveCustomer(db, r, db.require("customers", r.id())));
        s.on("POST", "customer/customer/doCustomersToPublic", r -> toPublic(db, r));
        s.on("POST", "customer/customer/addToPublic", r -> addToPublic(db, r));
        s.on("GET", "customer/customer/findTeacherListByOrgIdAndStudentId", r -> teachersOf(db, intParam(r, "orgId"), intParam(r, "studentId"))).array();
        s.on("GET", "customer/student-parent", r -> studentParents(db, r)).array();
        s.crud("customer/parent", "parents");

        // Follow-up and revisit records: the creator is the logged-in employee unless the body names one.
        s.on("GET", "customer/follow-record", r -> page(r, db.filter("followRecords", query("orgId", r.q("orgId"), "followStudentId", r.q("followStudentId"))), o -> followView(db, o), "updateTime,desc"));
        s.on("GET", "customer/follow-record/{id}", r -> followView(db, db.require("followRecords", r.id())));
        s.on("POST", "customer/follow-record", r -> followView(db, db.insert("followRecords", stamp(r, r.body(), "followEmployeeId"))));
        s.on("PATCH", "customer/follow-record", r -> followView(db, db.merge("followRecords", r.id(), stamp(r, r.body(), "followEmployeeId"))));
        s.on("GET", "customer/revisit-record", r -> page(r, db.filter("revisitRecords", query("orgId", r.q("orgId"), "revisitStudentId", r.q("revisitStudentId"))), o -> revisitView(db, o), "updateTime,desc"));
        s.on("GET", "customer/revisit-record/{id}", r -> revisitView(db, db.require("revisitRecords", r.id())));
        s.on("POST", "customer/revisit-record", r -> revisitView(db, db.insert("revisitRecords", stamp(r, r.body(), "revisitEmployeeId"))));

        // Claims (领取申请): applying, listing by org and status, auditing (a pass hands the customers to the applicant).
        s.on("POST", "customer/apply-record/doApplyCustomer", r -> apply(db, r));
        s.on("GET", "customer/apply-record", r -> page(r, db.filter("applyRecords", query("orgId", r.q("orgId"), "auditStatus", r.q("auditStatus"))), o -> applyView(db, o, uid(r)), "updateTime,desc"));
        s.on("PATCH", "customer/apply-record/doAudit", r -> audit(db, r));
    }

    // ---------------------------------------------------------------- customers

    private static Object customerList(Store db, Req r) {
        int org = intParam(r, "orgId"), studentId = intParam(r, "studentId");
        String name = r.q("keyWord") != null ? r.q("keyWord") : r.q("studentName");
        List<JsonObject> found = new ArrayList<>();
        int hidden = 0, open = 0;
        for (JsonObject c : db.all("customers")) {
            if (org > 0 && intOf(c, "orgId") != org) continue;
            if (HIDDEN.equals(str(c, "status"))) hidden++; else if (PUBLIC.equals(str(c, "status"))) open++;
            JsonObject st = db.find("students", intOf(c, "studentId"));
            if (studentId > 0 && intOf(c, "studentId") != studentId) continue;
            if (r.q("status") != null && !r.q("status").equals(str(c, "status"))) continue;
            if (!contains(str(st, "name"), name) && !parentMobiles(db, intOf(c, "studentId")).contains(name)) continue;
            found.add(c);
        }
        return obj("orgStudentPage", page(r, found, c -> customerView(db, c), "id,desc"), "hiddenCustomerCount", hidden, "publishCustomerCount", open);
    }

    static JsonObject customerOf(Store db, int orgId, int studentId, boolean required) {
        for (JsonObject c : db.all("customers")) if (intOf(c, "orgId") == orgId && intOf(c, "studentId") == studentId) return c;
        if (required) throw ApiStub.fail(1, "该校区没有这个客户");
        return null;
    }

    /** The customer as CustomerBean reads it: its own fields, the student's, the parents and the names of its ids. */
    static JsonObject customerView(Store db, JsonObject c) {
        JsonObject v = c.deepCopy(), st = student(db, intOf(c, "studentId"));
        v.addProperty("customerId", intOf(c, "id"));
        if (st != null) {
            for (String k : new String[]{"name", "sex", "avatarUrl", "school", "gradeId", "gradeName", "markLevelId", "birthday", "idCard", "address"}) if (st.has(k)) v.add(k, st.get(k));
            v.add("studentName", st.get("name"));
            v.add("studentMobile", st.get("mobile"));
            v.add("student", st);
        }
        v.addProperty("markLevelName", dict(db, intOf(v, "markLevelId")));
        v.addProperty("classifyName", dict(db, intOf(c, "classifyId")));
        v.addProperty("originName", dict(db, intOf(c, "originId")));
        v.addProperty("orgName", orgName(db, intOf(c, "orgId")));
        v.add("parentList", parentsOf(db, intOf(c, "studentId")));
        v.add("employee", emp(db, intOf(c, "employeeId")));
        v.addProperty("followCount", db.filter("followRecords", query("orgId", str(c, "orgId"), "followStudentId", str(c, "studentId"))).size());
        return v;
    }

    static JsonArray parentsOf(Store db, Integer studentId) {
        return map(db.filter("parents", query("studentId", String.valueOf(studentId))), p -> {
            JsonObject v = p.deepCopy();
            if (str(v, "relationName") == null) v.addProperty("relationName", dict(db, intOf(p, "relationId")));
            if (str(v, "relation") == null) v.add("relation", v.get("relationName"));
            return v;
        });
    }

    private static List<String> parentMobiles(Store db, Integer studentId) {
        List<String> out = new ArrayList<>();
        for (JsonElement p : parentsOf(db, studentId)) out.add(str(p.getAsJsonObject(), "mobile"));
        return out;
    }

    /** Create (existing == null) or edit a customer from a CreateCustomerBean: the student, its parents, then the customer. */
    private static Object saveCustomer(Store db, Req r, JsonObject existing) {
        JsonObject b = r.body(), st = b.has("student") && b.get("student").isJsonObject() ? b.getAsJsonObject("student").deepCopy() : new JsonObject();
        st.remove("id");
        st.remove("grade");
        if (existing == null && (str(st, "name") == null || str(st, "name").trim().isEmpty())) throw ApiStub.fail(1, "请填写学生姓名");
        Integer org = intOf(b, "orgId");
        if (existing == null && (org == null || db.find("orgs", org) == null)) throw ApiStub.fail(1, "请选择归属校区");
        int studentId;
        if (existing == null) {
            st.addProperty("orgId", org);
            studentId = db.insert("students", st).get("id").getAsInt();
        } else {
            studentId = intOf(existing, "studentId");
            db.merge("students", studentId, st);
        }
        if (b.has("parents") && b.get("parents").isJsonArray()) {
            for (JsonObject p : db.filter("parents", query("studentId", String.valueOf(studentId)))) db.delete("parents", p.get("id").getAsInt());
            for (JsonObject p : objects(b.get("parents"))) { p.remove("id"); p.addProperty("studentId", studentId); db.insert("parents", p); }
        }
        JsonObject c = new JsonObject();
        for (String k : new String[]{"orgId", "classifyId", "originId", "remark", "reputationRecord", "customizeCourse", "status"}) if (b.has(k) && !b.get(k).isJsonNull()) c.add(k, b.get(k));
        if (b.has("courses")) c.add("consultCourseList", map(objects(b.get("courses")), x -> obj("id", intOf(x, "courseId"), "name", str(x, "name"))));
        if (b.has("photoAlbums")) c.add("photoAlbumList", b.get("photoAlbums"));
        c.addProperty("updateTime", now());
        if (existing != null) { c.remove("orgId"); return customerView(db, db.merge("customers", intOf(existing, "id"), c)); }
        if (customerOf(db, org, studentId, false) != null) throw ApiStub.fail(1, "该校区已有这个客户");
        c.addProperty("studentId", studentId);
        if (str(c, "status") == null) c.addProperty("status", HIDDEN);
        c.addProperty("employeeId", uid(r));
        c.addProperty("createTime", now());
        return customerView(db, db.insert("customers", c));
    }

    /** doCustomersToPublic {studentIds, orgId}: the org's customers of those students go to the public pool, without an owner. */
    private static Object toPublic(Store db, Req r) {
        JsonObject b = r.body();
        List<Integer> students = ids(b.get("studentIds"));
        if (students.isEmpty()) throw ApiStub.fail(1, "请选择客户");
        for (int id : students) {
            JsonObject c = customerOf(db, intOf(b, "orgId") == null ? -1 : intOf(b, "orgId"), id, true);
            c.addProperty("status", PUBLIC);
            c.add("employeeId", null);
            c.addProperty("updateTime", now());
        }
        return new JsonObject();
    }

    /** addToPublic {orgId, studentId}: the student becomes a public customer of the org (copied from another org's customer if new here). */
    private static Object addToPublic(Store db, Req r) {
        JsonObject b = r.body();
        Integer org = intOf(b, "orgId"), student = intOf(b, "studentId");
        if (org == null || db.find("orgs", org) == null || student == null) throw ApiStub.fail(1, "缺少校区或学生");
        db.require("students", student);
        JsonObject c = customerOf(db, org, student, false);
        if (c == null) {
            JsonObject other = db.findBy("customers", "studentId", String.valueOf(student));
            c = other == null ? obj("studentId", student) : other.deepCopy();
            c.remove("id");
            c.addProperty("orgId", org);
            c.addProperty("createTime", now());
            c = db.insert("customers", c);
        }
        c.addProperty("status", PUBLIC);
        c.add("employeeId", null);
        c.addProperty("updateTime", now());
        return new JsonObject();
    }

    /** The teachers (teacher, head teacher, assistants) of the org's classes that the student is in, as custom.TeacherBean. */
    static JsonArray teachersOf(Store db, int orgId, int studentId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject c : db.all("classes")) {
            if ((orgId > 0 && intOf(c, "orgId") != orgId) || !ids(c.get("studentIds")).contains(studentId)) continue;
            ids.addAll(ids(c.get("teacherIds")));
            if (intOf(c, "headTeacherId") != null) ids.add(intOf(c, "headTeacherId"));
            ids.addAll(ids(c.get("assistantIds")));
        }
        return map(ids, id -> {
            JsonObject e = emp(db, id);
            return e == null ? null : obj("id", id, "name", str(e, "realName"), "avatar", str(e, "avatar"));
        });
    }

    /** Students with this name (and a parent with one of these mobiles), in any org, as StudentParentInfoBean. */
    private static Object studentParents(Store db, Req r) {
        int org = intParam(r, "orgId");
        String name = r.q("studentName"), mobiles = r.q("mobileList"), no = r.q("studentNo");
        JsonArray out = new JsonArray();
        for (JsonObject st : db.all("students")) {
            int id = st.get("id").getAsInt();
            if (name == null || !name.equals(str(st, "name")) || (no != null && !no.equals(str(st, "studentNo")))) continue;
            List<String> pm = parentMobiles(db, id);
            boolean mobileMatch = mobiles == null || mobiles.isEmpty();
            for (String m : mobiles == null ? new String[0] : mobiles.split(",")) mobileMatch |= pm.contains(m.trim());
            if (!mobileMatch) continue;
            JsonObject here = customerOf(db, org, id, false), any = here != null ? here : db.findBy("customers", "studentId", String.valueOf(id));
            JsonObject v = student(db, id);
            out.add(obj("isOrgStatus", here != null, "status", str(any, "status"), "applyPerson", any == null ? null : empName(db, intOf(any, "employeeId")),
                    "studentParent", obj("id", id, "name", str(v, "name"), "sex", Integer.valueOf(1).equals(intOf(v, "sex")) ? "男" : "女",
                            "age", age(str(v, "birthday")), "avatarUrl", str(v, "avatarUrl"), "grade", str(v, "gradeName"),
                            "school", str(v, "school"), "parentMobile", pm.isEmpty() ? null : pm.get(0))));
        }
        return out;
    }

    // ---------------------------------------------------------------- follow-ups and revisits

    /** Sets the creator field to the logged-in employee when the body has none, and the times (a PATCH keeps the stored createTime). */
    private static JsonObject stamp(Req r, JsonObject b, String creator) {
        Integer who = intOf(b, creator);
        if (who == null || who <= 0) b.addProperty(creator, uid(r));
        if (!b.has("createTime") && !"PATCH".equals(r.method)) b.addProperty("createTime", now());
        b.addProperty("updateTime", now());
        return b;
    }

    static JsonObject followView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("followTitleName", dict(db, intOf(o, "followTitleId")));
        v.addProperty("followMethodName", dict(db, intOf(o, "followMethodId")));
        v.addProperty("classifyName", dict(db, intOf(o, "classifyId")));
        v.add("followEmployee", emp(db, intOf(o, "followEmployeeId")));
        return v;
    }

    static JsonObject revisitView(Store db, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("revisitTitleName", dict(db, intOf(o, "revisitTitleId")));
        v.addProperty("revisitMethodName", dict(db, intOf(o, "revisitMethodId")));
        v.addProperty("satisfactionName", dict(db, intOf(o, "satisfaction")));
        v.add("revisitEmployee", emp(db, intOf(o, "revisitEmployeeId")));
        return v;
    }

    // ---------------------------------------------------------------- claims

    /** doApplyCustomer?studentIds=..: {flag, orgId}. Its auditor is the applicant's leader; with none, it passes at once. */
    private static Object apply(Store db, Req r) {
        JsonObject b = r.body();
        List<Integer> students = new ArrayList<>();
        for (String v : r.query.getOrDefault("studentIds", new ArrayList<>())) students.addAll(ids(new com.google.gson.JsonPrimitive(v)));
        Integer org = intOf(b, "orgId");
        if (students.isEmpty() || org == null || db.find("orgs", org) == null) throw ApiStub.fail(1, "请选择客户和校区");
        for (int id : students) db.require("students", id);
        JsonObject a = db.insert("applyRecords", obj("orgId", org, "applyPersonId", uid(r), "studentIds", students, "flag", bool(b, "flag"),
                "auditStatus", "PENDING", "createTime", now(), "updateTime", now()));
        int auditor = approverOf(db, uid(r));
        if (auditor == uid(r)) decide(db, a, true, auditor);
        else message(db, auditor, "claim_client", "领取申请", r.user.get("realName").getAsString() + "申请领取客户", "customer/apply-record/" + a.get("id"));
        return new JsonObject();
    }

    /** doAudit {id, auditFlag}: only a pending claim, only by the applicant's auditor. */
    private static Object audit(Store db, Req r) {
        JsonObject a = db.require("applyRecords", r.id());
        if (!canAudit(db, a, uid(r))) throw ApiStub.fail(1, "PENDING".equals(str(a, "auditStatus")) ? "无权审核该申请" : "该申请已审核");
        decide(db, a, bool(r.body(), "auditFlag"), uid(r));
        message(db, intOf(a, "applyPersonId"), "receive_client", "领取审核", "你的客户领取申请" + (bool(r.body(), "auditFlag") ? "已通过" : "被拒绝"), "customer/apply-record/" + a.get("id"));
        return new JsonObject();
    }

    private static void decide(Store db, JsonObject a, boolean pass, int auditor) {
        a.addProperty("auditStatus", pass ? "PASS" : "REFUSE");
        a.addProperty("auditPersonId", auditor);
        a.addProperty("updateTime", now());
        if (!pass) return;
        int org = intOf(a, "orgId");
        for (int id : ids(a.get("studentIds"))) {
            JsonObject c = customerOf(db, org, id, false);
            if (c == null) {
                JsonObject other = db.findBy("customers", "studentId", String.valueOf(id));
                c = other == null ? obj("studentId", id) : other.deepCopy();
                c.remove("id");
                c.addProperty("orgId", org);
                c.addProperty("createTime", now());
                c = db.insert("customers", c);
            }
            c.addProperty("status", HIDDEN);
            c.addProperty("employeeId", intOf(a, "applyPersonId"));
            c.addProperty("updateTime", now());
        }
    }

    private static boolean canAudit(Store db, JsonObject a, int viewer) {
        int applicant = intOf(a, "applyPersonId");
        return "PENDING".equals(str(a, "auditStatus")) && applicant != viewer && approverOf(db, applicant) == viewer;
    }

    /** A claim as ReceiveApplyBean reads it, the claimed customers as ApplyCustomerBean. */
    static JsonObject applyView(Store db, JsonObject a, int viewer) {
        JsonObject v = a.deepCopy();
        v.add("applyPerson", emp(db, intOf(a, "applyPersonId")));
        v.addProperty("isCanAuditStatus", canAudit(db, a, viewer));
        v.add("applyCustomers", map(ids(a.get("studentIds")), id -> {
            JsonObject st = student(db, id), c = customerOf(db, intOf(a, "orgId"), id, false);
            if (st == null) return null;
            if (c == null) c = db.findBy("customers", "studentId", String.valueOf(id));
            return obj("studentId", id, "name", str(st, "name"), "sex", intOf(st, "sex"), "age", age(str(st, "birthday")),
                    "memberLevel", dict(db, intOf(st, "markLevelId")), "school", str(st, "school"), "gradeName", str(st, "gradeName"),
                    "classifyName", c == null ? null : dict(db, intOf(c, "classifyId")), "originName", c == null ? null : dict(db, intOf(c, "originId")),
                    "followCount", db.filter("followRecords", query("orgId", str(a, "orgId"), "followStudentId", String.valueOf(id))).size());
        }));
        return v;
    }
}
