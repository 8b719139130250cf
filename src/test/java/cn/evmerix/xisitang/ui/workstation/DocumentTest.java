/*
 * Drives the document library screen through shared test helpers. Each test logs in, starts the
 * screen and waits until the root folder's rows are laid out. A folder is entered by tapping its
 * row and waiting for that row to vanish, and each back press climbs one level. Tapping a file
 * either asks through a dialog before downloading or, when the courseware folder already holds it,
 * opens at once. Opening is checked on the VIEW intent the activity records. The login-expiry test
 * subscribes to the default EventBus and unregisters in a finally block, so a failing wait leaves
 * no subscriber for later tests.
 */
package cn.evmerix.xisitang.ui.workstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.util.file.FileUtils;
import cn.evmerix.xisitang.ui.workstation.order.AddOrderTest;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The document library: folders opened level by level, a file downloaded once and opened. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    private DocumentActivity docs;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppTest.forgetFileProviderRoots();
        AppTest.logIn("13800000001");
        // As the workstation's 文档库 entry starts it.
        docs = Robolectric.buildActivity(DocumentActivity.class, new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class)).setup().get();
        list = docs.findViewById(R.id.ry_view);
        // The root listing loads asynchronously. Until a known folder row is laid out, the helpers
        // below would find nothing.
        AppTest.waitUntil(() -> AddOrderTest.row(list, "教学资料") != null);
    }

    /**
     * Enters a folder. Waiting for the tapped row to disappear proves the list was replaced before
     * the caller looks at it. It only suits folder rows, since a tapped file row stays on screen
     * and the wait would never end.
     */
    private void tap(String name) {
        AddOrderTest.row(list, name).performClick();
        AppTest.waitUntil(() -> AddOrderTest.row(list, name) == null);
    }

    /**
     * If the wait returns, the result is true, so any failure has to come from the wait itself;
     * the boolean only lets callers write the check inside assertTrue and chain it with &&.
     */
    private boolean shows(String name) {
        AppTest.waitUntil(() -> AddOrderTest.row(list, name) != null);
        return true;
    }

    private boolean titled(String title) {
        return WorkstationTest.holdsText(docs.getWindow().getDecorView(), title);
    }

    /**
     * Returns the first DialogFragment that is currently added, or null. The isAdded check skips
     * fragments the manager still lists but that are no longer attached.
     */
    private static DialogFragment dialog(DocumentActivity docs) {
        for (Fragment f : docs.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment && f.isAdded()) return (DialogFragment) f;
        return null;
    }

    @Test
    public void aFileIsDownloadedAfterAskingAndOpened() throws Exception {
        assertTrue(shows("校区制度"));
        tap("教学资料");
        assertTrue(shows("春季教学计划.txt") && shows("数学思维"));
        assertTrue(titled("教学资料"));
        AddOrderTest.row(list, "春季教学计划.txt").performClick();
        // The file is not in the courseware folder yet, so this click must raise the download
        // prompt rather than open anything.
        AppTest.waitUntil(() -> dialog(docs) != null);
        assertTrue(WorkstationTest.holdsText(dialog(docs).requireView(), "查看课件需要下载"));
        // Clicking but_delete inside the prompt starts the download. The wait ends once the screen
        // records an activity start, which happens only after the file is saved.
        dialog(docs).requireView().findViewById(R.id.but_delete).performClick();
        AppTest.waitUntil(() -> shadowOf(docs).peekNextStartedActivity() != null);

        Intent open = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The file is handed to the viewer through the app's FileProvider authority, not as a
        // plain file URI.
        assertEquals("cn.evmerix.xisitang.fileprovider", open.getData().getAuthority());
        // The downloaded file is stored in the courseware folder under its percent-encoded name.
        File saved = new File(FileUtils.INSTANCE.getAppCourseWareDir(docs), "%E6%98%A5%E5%AD%A3%E6%95%99%E5%AD%A6%E8%AE%A1%E5%88%92.txt");
        assertTrue(saved.exists());
        // Both sides are decoded as UTF-8, so the saved copy must match the seeded file the local
        // server serves.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/seed/files/teaching-plan.txt").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void backGoesUpOneFolderAtATimeAndADownloadedFileOpensWithoutAsking() throws Exception {
        tap("教学资料");
        tap("数学思维");
        assertTrue(shows("第1讲教案.txt"));
        assertTrue(titled("数学思维"));
        // The first back press leaves the subfolder, not the screen.
        docs.onBackPressed();
        assertTrue(shows("春季教学计划.txt"));
        docs.onBackPressed();
        assertTrue(shows("校区制度"));
        assertTrue(titled("文档库"));
        // At the root the activity is still open, so leaving needs one more back press.
        assertFalse(docs.isFinishing());

        // A file already in the courseware folder is opened at once.
        tap("校区制度");
        // Writing the file under the same URLEncoder name a download would use makes the screen
        // treat it as already downloaded.
        File saved = new File(FileUtils.INSTANCE.getAppCourseWareDir(docs), java.net.URLEncoder.encode("员工手册.txt", "UTF-8"));
        Files.write(saved.toPath(), "手册".getBytes(StandardCharsets.UTF_8));
        AddOrderTest.row(list, "员工手册.txt").performClick();
        AppTest.waitUntil(() -> shadowOf(docs).peekNextStartedActivity() != null);
        // No prompt was shown, so an existing file skips the download question.
        assertNull(dialog(docs));
        assertEquals(Intent.ACTION_VIEW, shadowOf(docs).getNextStartedActivity().getAction());

        // The first press returns from the opened folder to the root, and the second one finishes
        // the activity.
        docs.onBackPressed();
        docs.onBackPressed();
        assertTrue(docs.isFinishing());
    }

    @Test
    public void anExpiredLoginAtAFolderIsAnnounced() {
        AppTest.Expiries expiries = new AppTest.Expiries();
        EventBus.getDefault().register(expiries);
        try {
            // The server rejects this token as expired. The folder click's request is what
            // triggers the announcement, which the registered subscriber counts.
            cn.dralero.figo.FigoTokenManage.INSTANCE.setToken("expired");
            AddOrderTest.row(list, "教学资料").performClick();
            AppTest.waitUntil(() -> expiries.count > 0);
        } finally {
            EventBus.getDefault().unregister(expiries);
        }
    }
}
