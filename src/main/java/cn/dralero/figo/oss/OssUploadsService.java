/*
 * Uploads local files one request per file on a single background thread and reports each file's
 * outcome to a listener on the main thread. startUpload queues one task on the executor. The task
 * builds a bean for each path, posts a request through UpLoadFileRepository and blocks until it
 * answers. It takes the stored address from the first data item, records a success or a failure
 * reason, and ends with one onFinal call carrying all beans. onCreate must run before startUpload,
 * since it creates the executor. onDestroy shuts that executor down.
 */
package cn.dralero.figo.oss;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.dralero.figo.event.TokenInvalidEvent;
import cn.dralero.figo.http.result.FigoHttpArrayResult;
import cn.evmerix.xisitang.reuse.http.repository.UpLoadFileRepository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service that uploads local files to the app's API server (POST common/oss/files, through
 * UpLoadFileRepository), one file a request in the given order, on a background thread. The
 * listener is called on the main thread: onProgress/onSuccess or onFail for each file, then
 * onFinal once with every file's result.
 */
public class OssUploadsService extends Service {

    public interface UploadListener {
        void onProgress(int index, float progress);

        void onSuccess(int index, OssUploadBean bean);

        void onFail(int index, String info);

        void onFinal(List<OssUploadBean> images);
    }

    public class OssUploadServiceBind extends Binder {
        public OssUploadsService getService() {
            return OssUploadsService.this;
        }
    }

    private final IBinder binder = new OssUploadServiceBind();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Single thread, so the files of one call go strictly in order, and a second startUpload call
     * waits until the first has finished.
     */
    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // shutdownNow drops startUpload tasks still queued, so their listeners are never called,
        // and it interrupts the one running.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * @param userId     the uploading employee's id, sent with the files
     * @param localPaths local file paths
     */
    public void startUpload(final String userId, final String[] localPaths, final UploadListener listener) {
        executor.execute(() -> {
            // A bean is added before its try block, so failed files keep their place and results
            // line up with localPaths by index.
            final List<OssUploadBean> results = new ArrayList<>();
            for (int i = 0; i < localPaths.length; i++) {
                final int index = i;
                final OssUploadBean bean = new OssUploadBean();
                bean.path = localPaths[i];
                results.add(bean);
                try {
                    // A null path, or a path that is not an existing regular file, fails only this
                    // item; no request is sent and the loop moves on.
                    if (bean.path == null || !new File(bean.path).isFile()) throw new IllegalArgumentException("文件不存在: " + bean.path);
                    post(() -> listener.onProgress(index, 0f));
                    List<String> one = new ArrayList<>(Collections.singletonList(bean.path));
                    // blockingFirst waits on the worker thread, and an error from the request is
                    // thrown here and caught below as this file's failure.
                    FigoHttpArrayResult result = new UpLoadFileRepository().upDateFiles(one, userId).blockingFirst();
                    // This is checked before success and runs per file, so three files under an
                    // expired token post three TokenInvalidEvents and three failures.
                    if (result.isTokenInvalid()) {
                        EventBus.getDefault().post(new TokenInvalidEvent());
                        throw new IllegalStateException("您的登录账号已过期，请重新登录");
                    }
                    if (!result.isSuccess()) throw new IllegalStateException(result.getMsg());
                    bean.ossPath = firstUrl(result);
                    // An empty or unusable data list leaves ossPath null, and this turns it into a
                    // failure.
                    if (bean.ossPath == null) throw new IllegalStateException("上传结果为空");
                    post(() -> {
                        listener.onProgress(index, 1f);
                        listener.onSuccess(index, bean);
                    });
                } catch (Throwable e) {
                    // Falls back to toString when the message is null, so onFail and failReason
                    // always get some text.
                    bean.failReason = e.getMessage() == null ? e.toString() : e.getMessage();
                    post(() -> listener.onFail(index, bean.failReason));
                }
            }
            // Posted after every per-file post on the same main-thread handler, so onFinal runs
            // last.
            post(() -> listener.onFinal(results));
        });
    }

    /** The stored file's address: a string item, or the url/path field of an object item. */
    private static String firstUrl(FigoHttpArrayResult result) {
        // Only the first item is read. A string item is taken as it is. For an object, the keys
        // url, ossPath and path are tried in that order and the first non-null one wins, so
        // {"path":"a","url":"b"} gives "b". Arrays and null items give null.
        if (result.getData().size() == 0) return null;
        JsonElement e = result.getData().get(0);
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[]{"url", "ossPath", "path"})
                if (o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        }
        return null;
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
