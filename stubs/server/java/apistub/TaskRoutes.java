// Stand-in for the app's API server (not available here): tasks, messages, the schoolmaster mailbox, documents and score records.
package apistub;

import apistub.ApiStub.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static apistub.Views.*;

/**
 * Collections: tasks (TaskBean fields + userId the creator, status NOTSTARTED / HAVEINHAND /
 * COMPLETE, acceptanceStatus 0 unaccepted / 1 failed / 2 accepted, deleteStatus), feedbacks
 * (taskId, userId, content, feedbackResourceList), dynamics (taskId, userId, type DYNAMIC or
 * DISCUSS, content), messages (receiverUserId, receiverUserType, title, content, type, action,
 * status = read), opinionFeedbacks, documents (parentId, name, type 0/1 folder or 2 file,
 * creatorId, size, url), scoreRecords (employeeId, projectName, type ADD_POINTS / SUBTRACT_POINTS, score).
 */
final class TaskRoutes {
    private TaskRoutes() {}

    static void install(ApiStub s) {
        Store db = s.store;
        // TaskRepository: a task, its edits and state changes (each change also leaves a DYNAMIC entry), feedback and discussion.
        s.on("POST", "task/tasks", r -> createTask(db, r));
        s.on("GET", "task/tasks", r -> page(r, visibleTasks(db, uid(r)), o -> taskView(db, o), "createTime,desc"));
        s.on("GET", "task/tasks/{id}", r -> taskView(db, task(db, r.id())));
        s.on("PATCH", "task/tasks/updateTask/{id}", r -> changeTask(db, r, "修改了任务"));
        s.on("PATCH", "task/tasks/{id}", r -> changeTask(db, r, null));
        s.on("POST", "task/feedback", r -> feedback(db, r, null));
        s.on("PATCH", "task/feedback/{id}", r -> feedback(db, r, db.require("feedbacks", r.id())));
        s.on("GET", "task/feedback", r -> latestFeedback(db, r));
        s.on("POST", "task/dynamic", r -> { task(db, intOf(r.body(), "taskId")); return dynamic(db, intOf(r.body(), "taskId"), uid(r), str(r.body(), "type"), str(r.body(), "content")); });

        // MessageRepository: a receiver's messages, newest first; mark all read, count unread, clear.
        s.on("GET", "message/messages", r -> page(r, db.filter("messages", query("receiverUserId", r.q("receiverUserId"), "receiverUserType", r.q("receiverUserType"))), o -> o, "createTime,desc"));
        s.on("GET", "message/messages/unreadQuantity", r -> db.filter("messages", query("receiverUserId", r.q("userId"), "receiverUserType", r.q("receiverUserType"), "status", "false")).size());
        s.on("PATCH", "message/messages/updateStatusByUserId", r -> {
            JsonObject b = r.body();
            for (JsonObject m : db.filter("messages", query("receiverUserId", str(b, "userId"), "receiverUserType", str(b, "receiverUserType")))) m.addProperty("status", bool(b, "status"));
            return new JsonObject();
        });
        s.on("DELETE", "message/messages/deleteByUserId", r -> {
            for (JsonObject m : db.filter("messages", query("receiverUserId", r.q("userId"), "receiverUserType", r.q("receiverUserType")))) db.delete("messages", m.get("id").getAsInt());
            return new JsonObject();
        });

        // FeedbackRepository (校长信箱): kept with its sender.
        s.on("POST", "task/opinionFeedback", r -> {
            JsonObject b = r.body();
            if (str(b, "content") == null || str(b, "content").trim().isEmpty()) throw ApiStub.fail(1, "请填写内容");
            b.addProperty("userId", uid(r));
            b.addProperty("createTime", now());
            return db.insert("opinionFeedbacks", b);
        });

        // DocumentRepository: one level of the folder tree (each entry with its children), a file's download URL.
        s.on("GET", "document/document", r -> map(db.filter("documents", query("parentId", r.q("parentId") == null ? "0" : r.q("parentId"))),
                d -> obj("document", documentView(db, d), "children", map(db.filter("documents", query("parentId", str(d, "id"))), c -> documentView(db, c))))).array();
        s.on("GET", "document/document/findUrlById/{id}", r -> {
            JsonObject d = db.require("documents", r.id());
            if (intOf(d, "type") == null || intOf(d, "type") != 2 || str(d, "url") == null) throw ApiStub.fail(1, "该文档不是文件");
            return d.get("url");
        }).string();

        // EmployeeRepository.getGradeList: the logged-in employee's score records (积分), newest first.
        s.on("GET", "organization/employee-expand", r -> page(r, db.filter("scoreRecords", query("employeeId", String.valueOf(uid(r)))), o -> o, "updateTime,desc"));
    }

    // ---------------------------------------------------------------- tasks

    private static JsonObject task(Store db, Integer id) {
        JsonObject t = id == null ? null : db.find("tasks", id);
        if (t == null || Integer.valueOf(1).equals(intOf(t, "deleteStatus"))) throw ApiStub.fail(1, "任务不存在或已删除");
        return t;
    }

    /** Tasks the employee created, carries out, accepts or is copied on. */
    private static List<JsonObject> visibleTasks(Store db, int me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.all("tasks")) {
            if (Integer.valueOf(1).equals(intOf(t, "deleteStatus"))) continue;
            if (intOf(t, "userId") == me || Integer.valueOf(me).equals(intOf(t, "implementUserId")) || Integer.valueOf(me).equals(intOf(t, "acceptanceUserId"))
                    || ids(t.get("sentIds")).contains(me)) out.add(t);
        }
        return out;
    }

    private static Object createTask(Store db, Req r) {
        JsonObject b = r.body();
        if (str(b, "content") == null || str(b, "content").trim().isEmpty()) throw ApiStub.fail(1, "请填写任务内容");
        Integer doer = intOf(b, "implementUserId");
        if (doer == null || db.find("employees", doer) == null) throw ApiStub.fail(1, "请选择执行人");
        b.remove("id");
        b.addProperty("userId", uid(r));
        b.addProperty("createTime", now());
        b.addProperty("deleteStatus", 0);
        String start = str(b, "startTime");
        b.addProperty("status", start != null && start.compareTo(utcNow()) > 0 ? "NOTSTARTED" : "HAVEINHAND");
        JsonObject t = db.insert("tasks", b);
        dynamic(db, t.get("id").getAsInt(), uid(r), "DYNAMIC", "创建了任务");
        if (doer != uid(r)) message(db, doer, "taskComplete", "新任务", r.user.get("realName").getAsString() + "给你分配了任务：" + str(t, "content"), "task/tasks/" + t.get("id"));
        return taskView(db, t);
    }

    /** The UTC time now in the form AddTaskActivity sends (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'), for comparing with startTime. */
    private static String utcNow() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    /** A PATCH of a task: merges the body and records what changed (status, acceptance, deletion) as a dynamic. */
    private static Object changeTask(Store db, Req r, String note) {
        JsonObject t = task(db, r.id()), b = r.body();
        b.remove("id");
        b.remove("userId");
        if (b.has("status") && b.get("status").isJsonNull()) b.remove("status"); // the app sends status: null beside other changes
        String status = str(b, "status");
        Integer acceptance = intOf(b, "acceptanceStatus"), deleted = intOf(b, "deleteStatus");
        if ((deleted != null || note != null) && intOf(t, "userId") != uid(r)) throw ApiStub.fail(1, "只有创建人可以修改或删除任务");
        db.merge("tasks", t.get("id").getAsInt(), b);
        if (note != null) dynamic(db, t.get("id").getAsInt(), uid(r), "DYNAMIC", note);
        if ("COMPLETE".equals(status)) dynamic(db, t.get("id").getAsInt(), uid(r), "DYNAMIC", "完成了任务");
        else if (status != null) dynamic(db, t.get("id").getAsInt(), uid(r), "DYNAMIC", "重新打开了任务");
        if (acceptance != null && acceptance > 0) dynamic(db, t.get("id").getAsInt(), uid(r), "DYNAMIC", acceptance == 2 ? "验收通过" : "验收未通过");
        return taskView(db, t);
    }

    private static JsonObject dynamic(Store db, Integer taskId, int userId, String type, String content) {
        if (content == null || content.trim().isEmpty()) throw ApiStub.fail(1, "发表内容不能空");
        return db.insert("dynamics", obj("taskId", taskId, "userId", userId, "type", type == null ? "DISCUSS" : type, "content", content, "createTime", now()));
    }

    /** Feedback on a task (create or edit): the task waits for acceptance again and its acceptor is told. */
    private static Object feedback(Store db, Req r, JsonObject existing) {
        JsonObject b = r.body();
        JsonObject t = task(db, existing == null ? intOf(b, "taskId") : intOf(existing, "taskId"));
        if (str(b, "content") == null && !b.has("feedbackResourceList")) throw ApiStub.fail(1, "请填写反馈内容");
        b.remove("id");
        b.addProperty("taskId", t.get("id").getAsInt());
        b.addProperty("userId", uid(r));
        b.addProperty("updateTime", now());
        JsonObject f;
        if (existing == null) { b.addProperty("createTime", now()); f = db.insert("feedbacks", b); }
        else f = db.merge("feedbacks", existing.get("id").getAsInt(), b);
        t.addProperty("acceptanceStatus", 0);
        dynamic(db, t.get("id").getAsInt(), uid(r), "DYNAMIC", existing == null ? "提交了反馈" : "修改了反馈");
        Integer acceptor = intOf(t, "acceptanceUserId");
        if (acceptor != null && acceptor != uid(r)) message(db, acceptor, "taskAcceptance", "任务验收", r.user.get("realName").getAsString() + "提交了任务反馈，请验收", "task/tasks/" + t.get("id"));
        return f;
    }

    private static Object latestFeedback(Store db, Req r) {
        List<JsonObject> fs = db.filter("feedbacks", query("taskId", r.q("taskId"), "userId", r.q("userId")));
        if (fs.isEmpty()) throw ApiStub.fail(1, "暂无反馈");
        return fs.get(fs.size() - 1);
    }

    /** A task as TaskDetailBean reads it: the people as EmployeeBean, copied people, feedback (newest first) and dynamics (each with its user). */
    static JsonObject taskView(Store db, JsonObject t) {
        JsonObject v = t.deepCopy();
        String id = str(t, "id");
        v.add("user", emp(db, intOf(t, "userId")));
        v.add("implementUser", emp(db, intOf(t, "implementUserId")));
        v.add("acceptanceUser", emp(db, intOf(t, "acceptanceUserId")));
        v.add("characterList", map(ids(t.get("sentIds")), e -> obj("sent", emp(db, e))));
        List<JsonObject> feedbacks = db.filter("feedbacks", query("taskId", id));
        Collections.reverse(feedbacks);
        v.add("feedbackList", Store.toArray(feedbacks));
        v.add("dynamicList", map(db.filter("dynamics", query("taskId", id)), d -> { JsonObject x = d.deepCopy(); x.add("user", emp(db, intOf(d, "userId"))); return x; }));
        if (!v.has("resourceList")) v.add("resourceList", new JsonArray());
        return v;
    }

    // ---------------------------------------------------------------- documents

    /** A document as DocumentFileBean reads it (creatorName from its creator). */
    static JsonObject documentView(Store db, JsonObject d) {
        JsonObject v = d.deepCopy();
        v.addProperty("creatorName", empName(db, intOf(d, "creatorId")));
        return v;
    }
}
