/*
 * Robolectric tests that open CommonH5Activity on an H5 URL and drive its WebFragment the way a
 * page would. They call the WebView's "app" JavaScript interface with JSON messages and fire the
 * WebViewClient callbacks by hand. They then check what came out: started intents, dialogs, toasts
 * and the last javascript evaluated. setUp rebuilds the page and web fields before each test, and
 * the small helpers below all read those two fields. The LoadedWebView shadow only changes the
 * reported progress; all other WebView calls keep ShadowWebView's recording, which the checks
 * read.
 */
package cn.evmerix.xisitang.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dralero.figo.FigoTokenManage;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.CommonH5Activity;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.helper.H5ConstantHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A generic H5 page (CommonH5Activity) and the bridge of its WebFragment, as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebFragmentTest.LoadedWebView.class)
public class WebFragmentTest {
    /** A WebView whose page has finished loading (Robolectric's stays at progress 0). */
    @Implements(WebView.class)
    public static class LoadedWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    /**
     * Both are replaced by setUp before every test, so no test sees another test's activity or its
     * queue of started intents.
     */
    private CommonH5Activity page;
    private WebView web;

    @Before
    public void setUp() {
        // A logged-in session is needed because the first test expects FigoTokenManage's current
        // token inside the setAppToken message.
        AppTest.logIn("13800000001");
        // The third argument becomes the eventName extra; the first test shows it is the right
        // button's text, and that the button opens the score records page.
        page = open(H5ConstantHelper.INSTANCE.myMarks(), "我的绩分", "得分记录");
        web = page.findViewById(R.id.webView_fragment);
    }

    /**
     * Static so a test can open a second, separate page, as the session test does with a null
     * event; setup() takes the activity through create, start and resume before returning it.
     */
    static CommonH5Activity open(String url, String title, String event) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("eventName", event);
        CommonH5Activity page = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        AppTest.waitUntil(() -> true);
        return page;
    }

    /** What the page calls: app.postMessage(json). */
    static void post(WebView web, String json) {
        ((WebFragment.JavaInterface) shadowOf(web).getJavascriptInterface("app")).postMessage(json);
        AppTest.waitUntil(() -> true);
    }

    /**
     * Only the most recent evaluated script is kept, so a check sees just the last message;
     * comparing a before and after value shows that nothing new was sent.
     */
    static String js(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Pops the page's queue of started intents and returns null when it is empty, which the
     * outside-page test relies on.
     */
    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void thePageShowsItsTitleLoadsItsUrlGetsTheTokenAndItsRightButtonOpensTheScores() {
        assertEquals("我的绩分", ((TextView) page.findViewById(R.id.headTitle)).getText().toString());
        assertEquals("http://127.0.0.1:18080/h5/myMarks", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView does not really load pages, so the test fires onPageFinished itself
        // with the last loaded URL; only after that is setAppToken expected.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String token = FigoTokenManage.INSTANCE.getToken();
        // The actual script is passed as the failure message so a mismatch shows what was sent.
        assertTrue(js(web), js(web).startsWith("javascript:postWebMessage('{\"method\":\"setAppToken\",\"data\":{\"token\":\"" + token + "\",\"info\":{"));
        assertTrue(js(web).contains("\"realName\":\"张伟\""));

        TextView right = page.findViewById(R.id.headRightButton);
        assertEquals("得分记录", right.getText().toString());
        right.performClick();
        Intent scores = next();
        assertEquals(CommonH5Activity.class.getName(), scores.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/scoreRecords", scores.getStringExtra("url"));
        assertEquals("得分记录", scores.getStringExtra("title"));
    }

    @Test
    public void anOutsidePageGetsNeitherTheTokenNorTheBridge() {
        // Whatever was evaluated for the app's own page is kept, so an unchanged value after the
        // outside load proves no token went out.
        String sent = js(web);
        web.loadUrl("https://example.com/news");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/news");
        assertEquals(sent, js(web));
        // The same message opens TaskDetailActivity in the detail test, so a null next intent here
        // shows the bridge ignores it on this page.
        post(web, "{\"method\":\"toTaskDetail\",\"data\":{\"id\":1}}");
        assertEquals(null, next());
    }

    /**
     * A minimal main-frame GET request with a user gesture, no redirect and no headers, for
     * calling shouldOverrideUrlLoading directly.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void aSecondWeChatH5PaymentLoadsItsPageToo() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // Registers a package named com.tencent.mm with the shadow package manager, so the app
        // sees WeChat as installed.
        shadowOf(page.getPackageManager()).installPackage(weChat);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=";
        // true means the client handled the payment URL itself, and the following check shows it
        // loaded the page in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, request(pay + 1)));
        assertEquals(pay + 1, shadowOf(web).getLastLoadedUrl());
        // Back on the app's page, the user pays again.
        client.onPageStarted(web, H5ConstantHelper.INSTANCE.myMarks(), null);
        // After the app page starts again, a second payment with a different prepay id must be
        // handled the same way as the first.
        assertTrue(client.shouldOverrideUrlLoading(web, request(pay + 2)));
        assertEquals(pay + 2, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedViewShowsItsOwnLoading() {
        WebFragment fragment = (WebFragment) page.getSupportFragmentManager().findFragmentByTag("commonH5Fragment");
        shadowOf(web).getWebViewClient().onPageStarted(web, H5ConstantHelper.INSTANCE.myMarks(), null);
        // Detaching and reattaching the fragment destroys and rebuilds its view, so a new WebView
        // and loading area exist afterwards.
        page.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        WebView again = fragment.requireView().findViewById(R.id.webView_fragment);
        shadowOf(again).getWebViewClient().onPageStarted(again, H5ConstantHelper.INSTANCE.myMarks(), null);
        android.view.View loading = fragment.requireView().findViewById(R.id.base_loading_area);
        assertTrue(loading != null && loading.getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * The JSON is the failure message so the failing method is named. A null key skips the extra
     * check. assertEquals on Objects also compares types: at 154 the page sends id "5" as a
     * string, yet the recordId extra must be the Integer 5.
     */
    private void opens(String json, Class<?> screen, String key, Object value) {
        post(web, json);
        Intent next = next();
        assertEquals(json, screen.getName(), next.getComponent().getClassName());
        if (key != null) assertEquals(json, value, next.getExtras().get(key));
    }

    @Test
    public void theDetailMethodsOpenTheirScreens() {
        opens("{\"method\":\"editCustomer\",\"data\":{\"id\":3,\"orgId\":2}}", cn.evmerix.xisitang.ui.customer.AddCustomerActivity.class, "studentId", 3);
        opens("{\"method\":\"toTaskDetail\",\"data\":{\"id\":1}}", cn.evmerix.xisitang.ui.waitdispose.task.TaskDetailActivity.class, "taskId", 1);
        opens("{\"method\":\"toLessonDetail\",\"data\":{\"lessonId\":2}}", cn.evmerix.xisitang.ui.classes.coursedetail.LessonDetailActivity.class, "lessonId", 2);
        opens("{\"method\":\"patchFollowRecord\",\"data\":{\"id\":\"5\"}}", cn.evmerix.xisitang.ui.customer.LookFollowRecordActivity.class, "recordId", 5);
        opens("{\"method\":\"patchRevisitRecord\",\"data\":{\"id\":\"6\"}}", cn.evmerix.xisitang.ui.customer.LookReturnRecordActivity.class, "recordId", 6);
        opens("{\"method\":\"toPayRecordsDetail\",\"data\":{\"no\":\"SK202403010001\",\"unpaidFee\":100}}", cn.evmerix.xisitang.ui.workstation.order.PayRecordInfoActivity.class, "payNo", "SK202403010001");
        // This method's fields sit one level deeper, under data.data, and no extra is checked.
        opens("{\"method\":\"toAddRecordsDetail\",\"data\":{\"data\":{\"no\":\"BM202403010001\",\"unpaidFee\":50}}}", cn.evmerix.xisitang.ui.workstation.order.AddPayRecordActivity.class, null, null);
        opens("{\"method\":\"toStudentElegance\",\"data\":{\"studentId\":1}}", cn.evmerix.xisitang.ui.customer.CustomerDailyActivity.class, null, null);
        opens("{\"method\":\"toVideo\",\"data\":{\"videoList\":[{\"id\":1}]}}", cn.evmerix.xisitang.ui.classes.StudyVideoActivity.class, "title", "教学视频");
        opens("{\"method\":\"openWeb\",\"data\":{\"url\":\"https://example.com/notice\"}}", WebActivity.class, "url", "https://example.com/notice");
        // A relative classDetail URL with an eduClassId opens ClassDetailActivity with eduClassId
        // 3, while the absolute URL just above opens WebActivity.
        opens("{\"method\":\"openWeb\",\"data\":{\"url\":\"classDetail?eduClassId=3\",\"eduClassId\":3}}", cn.evmerix.xisitang.ui.resources.ClassDetailActivity.class, "eduClassId", 3);
    }

    /** Starts the picker that openDialog opens and hands back what it returns; the javascript the page gets. */
    private String pick(String code, Class<?> picker, Intent result) {
        // requestCode sits at the top level of the message, not inside data, and comes back
        // unchanged in the onResult reply.
        post(web, "{\"method\":\"openDialog\",\"requestCode\":\"" + code + "\"}");
        Intent started = next();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // receiveResult hands the result to the page under the request code the picker was started
        // with, so openDialog must have started it for a result.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, result);
        return js(web);
    }

    /**
     * The picker extras are renamed on the way back. For org, orgId "3" and orgName become id "3"
     * and name. For screen, only classID 5 reaches the page as classId. For time, startDate
     * "2024-03-01" becomes "2024-03-01 00:00:00" and fastStr "" becomes fast "".
     */
    @Test
    public void openDialogHandsThePickersResultBackToThePage() {
        assertEquals("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":\"employee\",\"data\":{\"orgId\":2,\"id\":4,\"name\":\"陈静\"}}')",
                pick("employee", cn.evmerix.xisitang.ui.waitdispose.selectpeoplebottom.SelectPeopleActivity.class,
                        new Intent().putExtra("orgId", 2).putExtra("id", 4).putExtra("name", "陈静")));
        assertEquals("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":\"org\",\"data\":{\"id\":\"3\",\"name\":\"示例坊西校区\"}}')",
                pick("org", cn.evmerix.xisitang.reuse.ui.select.selectinstitutionbottom.SelectInstitutionsActivity.class,
                        new Intent().putExtra("orgId", "3").putExtra("orgName", "示例坊西校区")));
        assertEquals("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":\"screen\",\"data\":{\"classId\":5}}')",
                pick("screen", cn.evmerix.xisitang.ui.waitdispose.selectcustominfo.SelectCustomerInfoActivity.class,
                        new Intent().putExtra("SELECT_OTHER_fastID", "").putExtra("SELECT_OTHER_classID", 5).putExtra("SELECT_OTHER_originID", -1)));
        assertEquals("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":\"time\",\"data\":{\"fast\":\"\",\"startDate\":\"2024-03-01 00:00:00\",\"endDate\":\"2024-03-31 00:00:00\"}}')",
                pick("time", cn.evmerix.xisitang.reuse.ui.select.selectimebottom.SelectTimeType2Activity.class,
                        new Intent().putExtra("startDate", "2024-03-01").putExtra("endDate", "2024-03-31").putExtra("fastStr", "")));
    }

    @Test
    public void photosAndCallsGoToThePickerThePreviewAndTheDialer() {
        post(web, "{\"method\":\"pickPhoto\"}");
        // pickPhoto starts the Boxing picker for a result, under WebFragment's photo request code.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.bilibili.boxing_impl.ui.BoxingActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(WebFragment.Companion.getRequest_code_photo(), picker.requestCode);
        post(web, "{\"method\":\"previewImg\",\"data\":{\"photoList\":[{\"photoUrl\":\"http://127.0.0.1:18080/files/a.jpg\"},{\"photoUrl\":\"http://127.0.0.1:18080/files/b.jpg\"}],\"index\":1}}");
        Intent preview = next();
        assertEquals(com.bilibili.boxing_impl.ui.BoxingViewActivity.class.getName(), preview.getComponent().getClassName());
        // The index 1 from the message becomes the preview's start position, so b.jpg is shown
        // first.
        assertEquals(1, preview.getIntExtra(com.bilibili.boxing.Boxing.EXTRA_START_POS, -1));
        post(web, "{\"method\":\"callPhone\",\"data\":{\"phone\":\"13800000002\"}}");
        assertEquals("是否拨打13800000002", ((TextView) AppTest.dialogView(page, R.id.content)).getText().toString());
        // The dialer opens only after the confirm button in the "是否拨打" dialog is clicked.
        AppTest.dialogView(page, R.id.but_delete).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void theSessionMethodsReloadLogInAndOutAndClose() {
        int reloads = shadowOf(web).getReloadInvocations();
        post(web, "{\"method\":\"reload\"}");
        post(web, "{\"method\":\"logout\"}");
        // reload and logout are each expected to reload the WebView once, hence two more reload
        // calls.
        assertEquals(reloads + 2, shadowOf(web).getReloadInvocations());
        post(web, "{\"method\":\"login\"}");
        assertEquals(cn.evmerix.xisitang.ui.account.LoginActivity.class.getName(), next().getComponent().getClassName());
        post(web, "{\"method\":\"goBack\"}");
        assertTrue(page.isFinishing());

        // A second page is opened because goBack has already finished the first; its event is
        // null, so there is no right button text.
        CommonH5Activity other = open(H5ConstantHelper.INSTANCE.myMarks(), "我的绩分", null);
        WebView otherWeb = other.findViewById(R.id.webView_fragment);
        // invalid_token is expected to do four things: show the expiry toast, clear the login,
        // start LoginActivity and finish the page.
        post(otherWeb, "{\"method\":\"invalid_token\"}");
        assertEquals("登录信息已过期", AppTest.latestToast());
        assertTrue(!FigoTokenManage.INSTANCE.isLoginSuccess());
        assertEquals(cn.evmerix.xisitang.ui.account.LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    /**
     * A depth-first search of the view tree that returns the first ListView it finds, or null; it
     * locates the option list inside the picker dialog's decor view.
     */
    private static android.widget.ListView list(android.view.View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = list(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void aSubjectIsPickedFromTheDictionaryAndHandedBack() {
        post(web, "{\"method\":\"openDialog\",\"requestCode\":\"Subject\"}");
        // Subject opens a dialog in the page rather than starting another activity, so the test
        // waits until the latest dialog is showing.
        AppTest.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        android.widget.ListView options = list(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("数学", options.getAdapter().getItem(1).toString());
        // With the picker's custom layout, a row click only selects the row; the result is
        // expected only after tv_confirm is clicked.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppTest.waitUntil(() -> true);
        // Row 1, 数学, comes back with its dictionary id 7 under the Subject request code.
        assertEquals("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":\"Subject\",\"data\":{\"id\":7,\"name\":\"数学\"}}')", js(web));
    }
}
