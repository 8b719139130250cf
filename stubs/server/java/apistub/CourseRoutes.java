// Stand-in for the app's API server (not available here): courses, chapters, classes, lessons, attendance and its approval, exam results.
package apistub;

import apistub.ApiStub.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static apistub.Views.*;

/**
 * Collections: courses (CourseBean fields + orgIds, subjectIds), chapters (SectionBean fields with
 * their chapterResourceRelationList), classes (name, orgId, courseId, classRoom, teacherIds,
 * headTeacherId, assistantIds, studentIds), lessons (classId, chapterId, sortIndex, title,
 * startTime, endTime as "yyyy-MM-dd HH:mm:ss", courseConsumeCount, status ing / attendance /
 * finish / stop, teacherId, headTeacherId, assistantId, lessonCheck once attendance is submitted),
 * attendances (lessonId, studentId, signCount, leaveCount, absenceCount, attendanceStatus wait /
 * uncheck / success / fail), approvals (lessonId, applyPersonId, approverId, status),
 * achievements (SubmitUpAchievementBean fields + uploadUserId).
 */
final class CourseRoutes {
    private CourseRoutes() {}

    static void install(ApiStub s) {
        Store db = s.store;
        // CourseRepository: courses for an order (filtered by org, subject, grade, name), a lesson, a chapter.
        s.on("GET", "course/courses/addClientCourse", r -> page(r, courses(db, r), o -> o, "id,asc"));
        s.on("GET", "course/chapters/{id}", s.get("chapters"));
        s.on("GET", "education/lesson/getLessonDetail", r -> lessonView(db, db.require("lessons", intParam(r, "lessonId"))));

        // Attendance: a student's, or several students signed in at once; when no student waits any more the
        // lesson goes to approval (by the operator's leader, or the operator when they have none).
        s.on("POST", "education/attendance/add", r -> attendanceView(attend(db, r, r.body(), intOf(r.body(), "studentId"))));
        s.on("POST", "education/attendance/add/batch", r -> {
            JsonArray out = new JsonArray();
            for (int id : ids(r.body().get("students"))) out.add(attendanceView(attend(db, r, obj("lessonId", intOf(r.body(), "lessonId")), id)));
            return out;
        }).array();
        s.on("GET", "organization/employee/isEmployeeLeader", r -> {
            JsonObject e = db.find("employees", intParam(r, "employeeId"));
            return e != null && (intParam(r, "employeeId") == intParam(r, "leaderId") || Integer.valueOf(intParam(r, "leaderId")).equals(intOf(e, "leaderId")));
        });
        s.on("GET", "approval/approvals/findByNodeRecordId", r -> {
            JsonObject a = db.find("approvals", intParam(r, "processNodeRecordId"));
            return a != null && "PENDING".equals(str(a, "status")) && intOf(a, "approverId") == intParam(r, "employeeId");
        });
        s.on("POST", "approval/approvals/doApproval", r -> approve(db, r));

        // Classes (CustomerRepository, ParamConfigRepository.getClassList): an employee's classes grouped by org, an org's
        // classes as a page, the students an employee teaches, a class's students.
        s.on("GET", "education/class/workbenchMyClass", r -> myClasses(db, intParam(r, "employeeId"), intParam(r, "orgId"))).array();
        s.on("GET", "education/class/workbenchClassPage", r -> page(r, classesIn(db, r.query.get("orgIds")), c -> classView(db, c), "id,asc"));
        s.on("GET", "education/class/teacherRelatedStudent", r -> taughtStudents(db, intParam(r, "employeeId"), r.q("studentName"))).array();
        s.on("GET", "education/class/resourceClassStudent", r -> map(ids(db.require("classes", intParam(r, "classId")).get("studentIds")),
                id -> obj("student", student(db, id), "fraction", ""))).array();

        // Exam results (CustomerRepository.upAchievement ...): kept with their uploader.
        s.on("POST", "task/achievement", r -> achievementView(db, db.insert("achievements", achievement(r, null))));
        s.on("PATCH", "task/achievement/{id}", r -> achievementView(db, db.merge("achievements", r.id(), achievement(r, db.require("achievements", r.id())))));
        s.on("GET", "task/achievement", r -> page(r, db.filter("achievements", query("uploadUserId", r.q("uploadUserId"), "orgId", r.q("orgId"), "type", r.q("type"))), o -> achievementView(db, o), "createTime,desc"));
        s.on("GET", "task/achievement/{id}", r -> achievementView(db, db.require("achievements", r.id())));
    }

    // ---------------------------------------------------------------- courses

    /** Courses matching orgIds[0], subjectIds[0], gradeIds[0] (values of 0 or less mean any) and a part of the name. */
    private static List<JsonObject> courses(Store db, Req r) {
        List<JsonObject> out = new ArrayList<>();
        int org = intParam(r, "orgIds[0]"), subject = intParam(r, "subjectIds[0]"), grade = intParam(r, "gradeIds[0]");
        for (JsonObject c : db.all("courses")) {
            if ((org > 0 && !ids(c.get("orgIds")).contains(org)) || (subject > 0 && !ids(c.get("subjectIds")).contains(subject))
                    || (grade > 0 && !ids(c.get("gradeIdList")).contains(grade)) || !contains(str(c, "name"), r.q("name"))) continue;
            out.add(c);
        }
        return out;
    }

    // ---------------------------------------------------------------- classes

    private static Set<Integer> staffOf(JsonObject c) {
        Set<Integer> ids = new LinkedHashSet<>(ids(c.get("teacherIds")));
        if (intOf(c, "headTeacherId") != null) ids.add(intOf(c, "headTeacherId"));
        ids.addAll(ids(c.get("assistantIds")));
        return ids;
    }

    /** A class as SelectClassBean.ClassDetailListBean reads it (the picker's ClassBean reads its eduClass too). */
    static JsonObject classView(Store db, JsonObject c) {
        int total = 0, left = 0;
        for (JsonObject l : db.filter("lessons", query("classId", str(c, "id")))) { total++; if (!"finish".equals(str(l, "status"))) left++; }
        JsonArray teachers = map(ids(c.get("teacherIds")), id -> emp(db, id));
        return obj("eduClass", obj("id", intOf(c, "id"), "name", str(c, "name"), "courseId", intOf(c, "courseId"), "lessonCount", total, "lessonLessCount", left),
                "orgDto", obj("id", intOf(c, "orgId"), "name", orgName(db, intOf(c, "orgId"))), "classRoom", c.get("classRoom"),
                "teachers", teachers, "headTeacher", emp(db, intOf(c, "headTeacherId")), "assistants", map(ids(c.get("assistantIds")), id -> emp(db, id)));
    }

    private static JsonArray myClasses(Store db, int employeeId, int orgId) {
        Map<Integer, JsonArray> byOrg = new LinkedHashMap<>();
        for (JsonObject c : db.all("classes")) {
            if (!staffOf(c).contains(employeeId) || (orgId > 0 && intOf(c, "orgId") != orgId)) continue;
            byOrg.computeIfAbsent(intOf(c, "orgId"), k -> new JsonArray()).add(classView(db, c));
        }
        return map(byOrg.values(), list -> obj("classDetailList", list));
    }

    private static List<JsonObject> classesIn(Store db, List<String> orgIds) {
        List<Integer> orgs = new ArrayList<>();
        if (orgIds != null) for (String o : orgIds) orgs.addAll(ids(new com.google.gson.JsonPrimitive(o)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.all("classes")) if (orgs.isEmpty() || orgs.contains(intOf(c, "orgId"))) out.add(c);
        return out;
    }

    private static JsonArray taughtStudents(Store db, int employeeId, String name) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject c : db.all("classes")) if (staffOf(c).contains(employeeId)) ids.addAll(ids(c.get("studentIds")));
        return map(ids, id -> {
            JsonObject st = student(db, id);
            return st == null || !contains(str(st, "name"), name) ? null : obj("student", st);
        });
    }

    // ---------------------------------------------------------------- lessons and attendance

    /** A lesson as LessonDetailBean reads it: its class, course, org, staff, students with their attendance and hours. */
    static JsonObject lessonView(Store db, JsonObject l) {
        JsonObject c = db.require("classes", intOf(l, "classId"));
        JsonObject v = obj("lesson", l, "eduClass", classView(db, c).get("eduClass"), "courseBean", db.find("courses", intOf(c, "courseId")),
                "org", obj("id", intOf(c, "orgId"), "name", orgName(db, intOf(c, "orgId"))), "classRoom", c.get("classRoom"),
                "teacher", emp(db, intOf(l, "teacherId")), "headTeacher", emp(db, intOf(l, "headTeacherId")), "assistant", emp(db, intOf(l, "assistantId")),
                "lessonCheck", l.get("lessonCheck"));
        v.add("studentList", map(ids(c.get("studentIds")), id -> {
            double all = 0, used = 0;
            for (JsonObject o : db.filter("orders", query("studentId", String.valueOf(id))))
                for (JsonObject rc : objects(o.get("registrationCourseList"))) if (Integer.valueOf(intOf(c, "courseId")).equals(intOf(rc, "courseId"))) all += num(rc, "purchaseQuantity");
            for (JsonObject a : db.filter("attendances", query("studentId", String.valueOf(id), "attendanceStatus", "success")))
                if (Integer.valueOf(intOf(c, "id")).equals(intOf(db.find("lessons", intOf(a, "lessonId")), "classId"))) used += num(a, "signCount") + num(a, "absenceCount");
            JsonObject st = student(db, id);
            return obj("studentId", id, "courseId", intOf(c, "courseId"), "userInfo", obj("student", st), "attendance", attendanceView(attendanceOf(db, intOf(l, "id"), id)),
                    "lessonTimeAll", all, "lessonTimeConsumeAll", used, "arrearsTime", Math.max(0, used - all));
        }));
        return v;
    }

    private static JsonObject attendanceOf(Store db, int lessonId, int studentId) {
        List<JsonObject> a = db.filter("attendances", query("lessonId", String.valueOf(lessonId), "studentId", String.valueOf(studentId)));
        return a.isEmpty() ? obj("lessonId", lessonId, "studentId", studentId, "attendanceStatus", "wait", "signCount", 0, "leaveCount", 0, "absenceCount", 0) : a.get(0);
    }

    /** As AttendanceBean reads it (the sign-in count is spelled siginCount there). */
    static JsonObject attendanceView(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.add("siginCount", a.get("signCount"));
        v.addProperty("isCheck", false);
        return v;
    }

    /** Records one student's attendance in a lesson that is still open (counts from the body, else signed in for the lesson's hours). */
    private static JsonObject attend(Store db, Req r, JsonObject b, Integer studentId) {
        JsonObject l = db.require("lessons", intOf(b, "lessonId") == null ? -1 : intOf(b, "lessonId"));
        JsonObject c = db.require("classes", intOf(l, "classId"));
        if (!"ing".equals(str(l, "status"))) throw ApiStub.fail(1, "该课次不能考勤");
        if (studentId == null || !ids(c.get("studentIds")).contains(studentId)) throw ApiStub.fail(1, "该学生不在本班");
        boolean counted = b.has("signCount") || b.has("leaveCount") || b.has("absenceCount");
        JsonObject a = attendanceOf(db, intOf(l, "id"), studentId);
        a.addProperty("signCount", counted ? num(b, "signCount") : num(l, "courseConsumeCount"));
        a.addProperty("leaveCount", num(b, "leaveCount"));
        a.addProperty("absenceCount", num(b, "absenceCount"));
        a.addProperty("attendanceStatus", "uncheck");
        a.addProperty("attendanceOperatorId", uid(r));
        a.addProperty("attendanceTime", now());
        if (!a.has("id")) a = db.insert("attendances", a);
        submitIfDone(db, r, l, c);
        return a;
    }

    /** When every student of the lesson has attendance waiting for confirmation, the lesson goes to approval. */
    private static void submitIfDone(Store db, Req r, JsonObject l, JsonObject c) {
        double sign = 0, leave = 0, absence = 0;
        for (int id : ids(c.get("studentIds"))) {
            JsonObject a = attendanceOf(db, intOf(l, "id"), id);
            if (!"uncheck".equals(str(a, "attendanceStatus"))) return;
            sign += num(a, "signCount"); leave += num(a, "leaveCount"); absence += num(a, "absenceCount");
        }
        int approver = approverOf(db, uid(r));
        JsonObject ap = db.insert("approvals", obj("lessonId", intOf(l, "id"), "applyPersonId", uid(r), "approverId", approver, "status", "PENDING", "createTime", now()));
        l.addProperty("status", "attendance");
        l.add("lessonCheck", obj("id", ap.get("id"), "lessonId", intOf(l, "id"), "normalStudentCount", ids(c.get("studentIds")).size(), "signCount", sign,
                "leaveCount", leave, "absenceCount", absence, "courseConsumeUnit", num(l, "courseConsumeCount"), "status", "PENDING",
                "attendanceOperatorId", uid(r), "attendanceTime", now(), "approvalId", ap.get("id"), "orgId", intOf(c, "orgId"), "createTime", now()));
        if (approver != uid(r)) message(db, approver, "attendance", "考勤确认", "《" + str(c, "name") + "》" + str(l, "title") + "的考勤待确认", "education/lesson/" + l.get("id"));
    }

    /** doApproval {id, applyPersonId, auditStatus}: the approver passes the lesson's attendance (lesson finished) or refuses it (attendance again); a payment record's approval goes to OrderRoutes. */
    private static Object approve(Store db, Req r) {
        JsonObject b = r.body(), ap = db.require("approvals", r.id());
        if (!"PENDING".equals(str(ap, "status"))) throw ApiStub.fail(1, "该考勤已处理");
        if (intOf(ap, "approverId") != uid(r)) throw ApiStub.fail(1, "无权确认该考勤");
        boolean pass = bool(b, "auditStatus");
        if (ap.has("payRecordId")) return OrderRoutes.approve(db, r, ap, pass);
        JsonObject l = db.require("lessons", intOf(ap, "lessonId")), check = l.getAsJsonObject("lessonCheck");
        ap.addProperty("status", pass ? "PASS" : "REFUSE");
        l.addProperty("status", pass ? "finish" : "ing");
        check.addProperty("status", pass ? "PASS" : "REFUSE");
        check.addProperty("approvalTime", now());
        check.addProperty("updateTime", now());
        for (JsonObject a : db.filter("attendances", query("lessonId", str(l, "id")))) a.addProperty("attendanceStatus", pass ? "success" : "fail");
        if (intOf(ap, "applyPersonId") != uid(r)) message(db, intOf(ap, "applyPersonId"), "attendance", "考勤确认", str(l, "title") + "的考勤" + (pass ? "已确认" : "被驳回"), "education/lesson/" + l.get("id"));
        return check;
    }

    // ---------------------------------------------------------------- exam results

    private static JsonObject achievement(Req r, JsonObject existing) {
        JsonObject b = r.body();
        if (existing == null && (str(b, "examName") == null || objects(b.get("achievementStudentList")).isEmpty())) throw ApiStub.fail(1, "请填写考试名称和学生成绩");
        b.remove("id");
        if (existing == null) { b.addProperty("uploadUserId", uid(r)); b.addProperty("createTime", now()); }
        b.addProperty("updateTime", now());
        return b;
    }

    /** An exam result as UpAchievementBean reads it: its class, category, subjects and students by name. */
    static JsonObject achievementView(Store db, JsonObject a) {
        JsonObject v = a.deepCopy();
        if ("CLASS".equals(str(a, "type"))) {
            JsonObject c = db.find("classes", intOf(a, "typeId"));
            v.add("eduClass", c == null ? null : obj("id", intOf(c, "id"), "name", str(c, "name")));
        }
        v.add("examCategory", obj("id", intOf(a, "examCategoryId"), "name", dict(db, intOf(a, "examCategoryId"))));
        v.add("achievementSubjectList", map(objects(a.get("achievementSubjectList")), x -> obj("subjectId", intOf(x, "subjectId"), "subject", obj("name", dict(db, intOf(x, "subjectId"))))));
        v.add("achievementStudentList", map(objects(a.get("achievementStudentList")), x -> obj("studentId", intOf(x, "studentId"), "fraction", x.get("fraction"), "student", student(db, intOf(x, "studentId")))));
        v.add("uploadUser", emp(db, intOf(a, "uploadUserId")));
        return v;
    }
}
