package cn.evmerix.xisitang.reuse.ui.select;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.CommonH5Activity;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.web.WebFragment;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** An H5 page (CommonH5Activity's WebFragment) that opens the app's pickers through its bridge, as the pages do. */
public final class H5Host {
    public final CommonH5Activity activity;
    public final WebFragment page;
    public final WebView webView;

    public H5Host() {
        Intent start = new Intent().putExtra("url", "http://127.0.0.1:18080/h5/todo").putExtra("title", "待办");
        activity = Robolectric.buildActivity(CommonH5Activity.class, start).setup().get();
        page = (WebFragment) activity.getSupportFragmentManager().findFragmentByTag("commonH5Fragment");
        webView = page.requireView().findViewById(R.id.webView_fragment);
    }

    /** The page calls app.postMessage(json). */
    public void post(String json) {
        Object app = shadowOf(webView).getJavascriptInterface("app");
        try {
            app.getClass().getMethod("postMessage", String.class).invoke(app, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppTest.waitUntil(() -> true);
    }

    /** {"method":"openDialog","requestCode":code}: the picker started for a result. */
    public ShadowActivity.IntentForResult openDialog(String code) {
        post("{\"method\":\"openDialog\",\"requestCode\":\"" + code + "\"}");
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands the picker's result back as the system would, and returns the data the page got (onResult). */
    public JSONObject deliver(ShadowActivity.IntentForResult started, Activity picker) {
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return lastResult();
    }

    /** The data of the last onResult the app sent to the page. */
    public JSONObject lastResult() {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        try {
            String json = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")).replace("\\'", "'").replace("\\\\", "\\");
            JSONObject msg = new JSONObject(json);
            if (!"onResult".equals(msg.getString("method"))) throw new AssertionError("no result: " + js);
            return msg.getJSONObject("data");
        } catch (org.json.JSONException e) {
            throw new AssertionError(js, e);
        }
    }
}
