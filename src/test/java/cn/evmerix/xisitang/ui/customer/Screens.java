/*
 * Gives the customer screens' Robolectric tests static helpers that keep no state of their own.
 * Form rows are found by tag inside liData, and pickers are driven through the ListView of the
 * latest ShadowDialog. Photo and other screen results are delivered through the activity's shadow
 * as replies to the next activity started for result. Records are read from ApiStub's store, which
 * every store helper reaches through ApiStub.start(), and an H5 page's calls are made by invoking
 * the WebView's "app" interface.
 */
package cn.evmerix.xisitang.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiStub;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.view.CommonView.ItemTextLRView;
import cn.evmerix.xisitang.view.itemCustomerView.ItemLinearLayoutView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the customer screens' tests share: rows, pickers, photo results and the stand-in's records. */
final class Screens {
    private Screens() {
    }

    /**
     * Looks the row up by its tag in the liData container and casts it, so a tag that maps to
     * another view type fails with ClassCastException.
     */
    static ItemTextLRView row(Activity a, String tag) {
        return (ItemTextLRView) ((ItemLinearLayoutView) a.findViewById(R.id.liData)).getViewForTag(tag);
    }

    /** Clicks the row, then the option with that text in the picker it opens, then 确定. */
    static void pick(View row, String text) {
        row.performClick();
        // The option list may load after the click, so this waits until the latest showing dialog
        // holds an item equal to text. The position is then looked up again for the click.
        AppTest.waitUntil(() -> position(text) >= 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = listIn(d.getWindow().getDecorView());
        // performItemClick with a null view and id 0 still runs the list's item-click listener at
        // that position; for options a, b, c and text b it clicks position 1.
        list.performItemClick(null, position(text), 0);
        d.findViewById(R.id.tv_confirm).performClick();
        AppTest.waitUntil(() -> true);
    }

    private static int position(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields -1 when no dialog has been shown, when the latest one is closed or when it holds
        // no ListView, which keeps the wait in pick going.
        ListView list = d == null || !d.isShowing() ? null : listIn(d.getWindow().getDecorView());
        // Items are compared with text.equals, so an item matches only if it equals the string
        // itself; with duplicates the first index wins.
        if (list != null)
            for (int i = 0; i < list.getAdapter().getCount(); i++) if (text.equals(list.getAdapter().getItem(i))) return i;
        return -1;
    }

    /**
     * Searches depth-first in child order and returns the first ListView at or under v, or null
     * when there is none.
     */
    static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /** A small local image file, as the picker or camera leaves one. */
    static String image(String name) {
        // Files go in the app's cache directory under the given name, so a second call with the
        // same name overwrites the first.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Eight fixed bytes are written, so the file exists and is not empty.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        } catch (IOException e) {
            // An I/O failure fails the test rather than returning the path of a file that was
            // never written.
            throw new AssertionError(e);
        }
        return f.getAbsolutePath();
    }

    /** Clicks what opens the photo picker and delivers these files as the picker would. */
    static void photos(Activity a, View opener, String... names) {
        opener.performClick();
        // The opener must have started an activity for result; its request intent is needed so
        // receiveResult routes the reply back to that same request.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<BaseMedia> media = new ArrayList<>();
        // Each name is passed as the ImageMedia's first argument and also names the cache file
        // that image() writes for it.
        for (String name : names) media.add(new ImageMedia(name, image(name)));
        // The list goes back under Boxing.EXTRA_RESULT with RESULT_OK; no wait follows here.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, media));
    }

    /** Checks which screen the click opened and answers it with this result. */
    static void answer(Activity a, View opener, Class<?> screen, Intent result) {
        opener.performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Fails the test when the click started a screen other than the one expected, compared by
        // full class name.
        assertEquals(screen.getName(), request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
        AppTest.waitUntil(() -> true);
    }

    static List<JsonObject> all(String collection) {
        // Each call goes through ApiStub.start() and reads its store, so reads reflect any change
        // made to that store since the test began.
        return ApiStub.start().store.all(collection);
    }

    static JsonObject last(String collection) {
        List<JsonObject> all = all(collection);
        // Returns the last record in the order the store gives; on an empty collection get(-1)
        // throws.
        return all.get(all.size() - 1);
    }

    static JsonObject student(int id) {
        return ApiStub.start().store.find("students", id);
    }

    static List<JsonObject> parentsOf(int studentId) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps the parents whose studentId, read as an int, equals the id, in store order; when
        // none match the list is empty.
        for (JsonObject p : all("parents")) if (p.get("studentId").getAsInt() == studentId) out.add(p);
        return out;
    }

    /** Clicks the view under root that shows this text (a dialog's action). */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        v.performClick();
        AppTest.waitUntil(() -> true);
    }

    private static View withText(View v, String text) {
        // contentEquals compares against the CharSequence itself, so styled text matches as well
        // as plain text; the root is checked before its children.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Calls the H5 page's bridge as the page would: app.postMessage(json). */
    static void post(androidx.fragment.app.Fragment web, String json) {
        android.webkit.WebView view = web.requireView().findViewById(R.id.webView_fragment);
        // Robolectric's WebView shadow returns the object the app registered under the name app.
        Object app = shadowOf(view).getJavascriptInterface("app");
        try {
            // The method is found by reflection because the object's type is not named here; any
            // lookup or call failure becomes an AssertionError.
            app.getClass().getMethod("postMessage", String.class).invoke(app, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppTest.waitUntil(() -> true);
    }

    static android.webkit.WebView webView(androidx.fragment.app.Fragment web) {
        return web.requireView().findViewById(R.id.webView_fragment);
    }

    static JsonObject find(String collection, int id) {
        return ApiStub.start().store.find(collection, id);
    }
}
