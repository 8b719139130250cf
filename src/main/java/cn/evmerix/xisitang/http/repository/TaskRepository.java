/*
 * Builds task, feedback and task dynamic requests for the staff API through the shared Retrofit
 * service. The accept, complete and delete actions all go through editTaskStatus. It builds a JSON
 * body where -1 means "leave this field out", and patches it to the task's path. Feedback and
 * dynamic calls post or patch beans. Each call returns an unsubscribed Observable.
 */
package cn.evmerix.xisitang.http.repository;

import cn.dralero.figo.http.FigoApiService;
import cn.dralero.figo.http.FigoBaseRepository;
import cn.dralero.figo.http.FigoBaseRetrofit;
import cn.dralero.figo.http.FigoRetrofitParam;
import cn.dralero.figo.http.result.FigoHttpResult;
import cn.evmerix.xisitang.http.bean.dynamic.DynamicPostBean;
import cn.evmerix.xisitang.http.bean.task.TaskBean;
import cn.evmerix.xisitang.http.bean.task.TaskFeedbackPostBean;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

public class TaskRepository extends FigoBaseRepository {
    private Retrofit retrofit;
    private FigoApiService apiService;

    public TaskRepository() {
        retrofit = FigoBaseRetrofit.INSTANCE.getRetrofit();
        apiService = retrofit.create(FigoApiService.class);
    }

    @NotNull
    @Override
    public String getMethodUrl(@NotNull String url) {
        return String.format("/jyb-staff/%s", url);
    }

    /**
     * 创建任务
     */
    public Observable<FigoHttpResult> createTask(TaskBean bean) {
        return apiService.postBodyData(getMethodUrl("task/tasks"), bean);
    }


    /**
     * 编辑任务
     */
    public Observable<FigoHttpResult> editTask(int taskId, TaskBean editTaskBean) {

        // Full edits go to "task/tasks/updateTask/{id}", while status changes in editTaskStatus
        // patch "task/tasks/{id}".
        return apiService.patchBodyData(getMethodUrl(String.format("task/tasks/updateTask/%s", taskId)), editTaskBean);
    }

    /**
     * 接受/取消任务
     */
    public Observable<FigoHttpResult> editTaskAcceptanceStatus(int taskId, int acceptanceStatus) {
        // The -1 delete status leaves deleteStatus out of the body, and the null completeType
        // still adds a null "status".
        return editTaskStatus(taskId, acceptanceStatus, -1, null);
    }

    /**
     * 完成/取消完成任务
     */
    public Observable<FigoHttpResult> editTaskCompleteStatus(int taskId, String completeType) {
        // Both numeric fields are -1, so the body carries only "status" set to completeType.
        return editTaskStatus(taskId, -1, -1, completeType);
    }

    /**
     * 删除任务
     */
    public Observable<FigoHttpResult> deleteTask(int taskId) {
        // For example, deleteTask(7) sends {"deleteStatus":1,"status":null} to
        // "/jyb-staff/task/tasks/7".
        return editTaskStatus(taskId, -1, 1, null);
    }

    /**
     * A value of -1 for either int means that field is left out, so -1 can never be sent as a real
     * acceptance or delete status.
     */
    public Observable<FigoHttpResult> editTaskStatus(int taskId, int acceptanceStatus, int deleteStatus, String completeType) {
        JsonObject body = new JsonObject();

        if (acceptanceStatus != -1) {
            body.addProperty("acceptanceStatus", acceptanceStatus);
        }

        if (deleteStatus != -1) {
            body.addProperty("deleteStatus", deleteStatus);
        }

        // Added on every call, even when completeType is null; Gson stores that as a JSON null
        // rather than omitting the key.
        body.addProperty("status", completeType);

        return apiService.patchBodyData(getMethodUrl(String.format("task/tasks/%s", taskId)), body);
    }

    /**
     * 查询任务详情
     */
    public Observable<FigoHttpResult> getTaskDetail(int taskId) {
        // The task id is sent twice, as the "id" query parameter and in the path.
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addParam("id", taskId)
                .build();

        return apiService.getData(getMethodUrl(String.format("task/tasks/%s", taskId)), retrofitParam);
    }

    /**
     * 创建任务反馈
     */
    public Observable<FigoHttpResult> createTaskFeedBack(TaskFeedbackPostBean bean) {

        return apiService.postBodyData(getMethodUrl("task/feedback"), bean);
    }

    /**
     * 更新任务反馈
     */
    public Observable<FigoHttpResult> updateTaskFeedBack(int feedbackId, TaskFeedbackPostBean bean) {

        return apiService.patchBodyData(getMethodUrl(String.format("task/feedback/%s", feedbackId)), bean);
    }

    /**
     * 查询反馈
     */
    public Observable<FigoHttpResult> getFeedback(int taskId, int userId) {
        Map<String, String> retrofitParam = new FigoRetrofitParam().newBuilder()
                .addParam("taskId", taskId)
                .addParam("userId", userId)
                .build();
        // The feedback is selected by both taskId and userId as query parameters on the shared
        // "task/feedback" path.
        return apiService.getData(getMethodUrl("task/feedback"), retrofitParam);
    }


    /**
     * 动态
     */
    public Observable<FigoHttpResult> createDynamic(String dynamicString, int taskId) {
        // A dynamic and a discussion post to the same endpoint, and differ only in the type string
        // set on the bean.
        DynamicPostBean bean = new DynamicPostBean();
        bean.setTaskId(taskId);
        bean.setContent(dynamicString);
        bean.setType("DYNAMIC");
        return apiService.postBodyData(getMethodUrl("task/dynamic"), bean);
    }

    /**
     * 讨论
     */
    public Observable<FigoHttpResult> createDiscuss(String dynamicString, int taskId) {
        DynamicPostBean bean = new DynamicPostBean();
        bean.setTaskId(taskId);
        bean.setContent(dynamicString);
        // Apart from the type "DISCUSS", this builds the same bean as createDynamic.
        bean.setType("DISCUSS");
        return apiService.postBodyData(getMethodUrl("task/dynamic"), bean);
    }
}
