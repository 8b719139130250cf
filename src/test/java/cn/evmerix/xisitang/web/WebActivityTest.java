/*
 * Robolectric tests of WebActivity's JavaScript bridge. setUp binds the upload service, launches
 * the page through WebActivity.Companion.start from a plain host, and builds the activity from the
 * intent it recorded. post calls the object registered as the app interface with a JSON message,
 * as page script would. js reads the last script the WebView evaluated, which is how answers to
 * the page are seen as postWebMessage calls. The tests cover handing the token only to the app's
 * own page, both pay types, photo picking with upload, links, phone calls and logout.
 */
package cn.evmerix.xisitang.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.dralero.figo.FigoTokenManage;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WebActivity: the app's H5 page with the token handed to it (an outside page gets neither it nor the bridge), its pay calls, photo picking, links and logout. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Address of the app's own H5 page; the token test loads it again after an outside page.
     */
    private static final String PAGE = "http://127.0.0.1:18080/h5/pay";
    private WebActivity page;
    private WebView web;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        // The upload service it binds, bound as the system would bind it.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Registers the service's binder for its component, so the activity's bindService connects
        // to it under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, cn.dralero.figo.oss.OssUploadsService.class),
                Robolectric.setupService(cn.dralero.figo.oss.OssUploadsService.class).onBind(null));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start() is given the host so that the launch intent it builds is the one being tested;
        // that intent is then taken from the host's shadow.
        WebActivity.Companion.start(host, PAGE);
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        web = page.findViewById(R.id.webView);
    }

    /**
     * Calls postMessage on the interface the activity registered as app, the same entry point the
     * page's script uses.
     */
    private void post(String json) {
        ((WebActivity.JavaInterface) shadowOf(web).getJavascriptInterface("app")).postMessage(json);
        AppTest.waitUntil(() -> true);
    }

    /**
     * Null until the WebView has evaluated a script; each call replaces the last, so a check sees
     * only the latest answer.
     */
    private String js() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * After loading and finishing an outside address, no script is evaluated, openWeb starts
     * nothing and closeView leaves the activity open. Loading PAGE again sends FigoTokenManage's
     * token in a setAppToken message.
     */
    @Test
    public void theAppsPageGetsTheTokenAndAnOutsidePageNeitherTheTokenNorTheBridge() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("https://example.com/pay");
        // onPageFinished is called by hand because the shadow WebView does not load pages itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/pay");
        assertEquals(null, js());
        post("{\"method\":\"openWeb\",\"data\":{\"url\":\"https://example.com/next\"}}");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        post("{\"method\":\"closeView\"}");
        assertTrue(!page.isFinishing());
        web.loadUrl(PAGE);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertTrue(js(), js().startsWith("javascript:postWebMessage('{\"method\":\"setAppToken\",\"data\":{\"token\":\"" + FigoTokenManage.INSTANCE.getToken() + "\""));
    }

    /**
     * The answer goes back with the caller's requestCode 7 and fail status, and a failure toast is
     * shown. The order method with payType alipay also answers fail, but its answer carries no
     * requestCode field.
     */
    @Test
    public void aPayCallIsAnsweredToThePageWithAlipaysAnswer() {
        // Alipay's SDK can't reach its server here: it answers unpaid, with its memo as the message.
        post("{\"method\":\"openPay\",\"requestCode\":7,\"data\":{\"type\":\"alipay\",\"data\":\"app_id=1&sign=x\"}}");
        AppTest.waitUntil(() -> js() != null);
        // The message text is not fixed, so the pattern only asks for a non-empty string without
        // quotes.
        assertTrue(js(), js().matches("javascript:postWebMessage\\('\\{\"method\":\"onResult\",\"requestCode\":7,\"data\":\\{\"status\":\"fail\",\"msg\":\"[^\"]+\"}}'\\)"));
        assertEquals("支付失败", AppTest.latestToast());
        post("{\"method\":\"order\",\"requestCode\":\"pay\",\"data\":{\"payType\":\"alipay\",\"payData\":{\"data\":{\"pay_params\":\"app_id=1\"}}}}");
        AppTest.waitUntil(() -> js().startsWith("javascript:postWebMessage('{\"method\":\"onResult\",\"data\":{\"status\":\"fail\""));
    }

    /**
     * openPay with type wechat waits for WXPayEntryActivity. Its onResp with errCode 0 sends
     * success with requestCode 8 and finishes the entry activity. A second entry with errCode -2
     * sends cancel.
     */
    @Test
    public void weChatsPayAnswerReachesThePage() {
        post("{\"method\":\"openPay\",\"requestCode\":8,\"data\":{\"type\":\"wechat\",\"data\":{}}}");
        // WeChat starts its pay entry with the answer.
        cn.evmerix.xisitang.wxapi.WXPayEntryActivity entry = Robolectric.buildActivity(cn.evmerix.xisitang.wxapi.WXPayEntryActivity.class).setup().get();
        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled.
        com.tencent.mm.opensdk.modelpay.PayResp answer = new com.tencent.mm.opensdk.modelpay.PayResp();
        answer.errCode = 0;
        entry.onResp(answer);
        AppTest.waitUntil(() -> js() != null && js().contains("success"));
        assertTrue(js(), js().startsWith("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":8,\"data\":{\"status\":\"success\""));
        assertTrue(entry.isFinishing());
        answer.errCode = -2;
        Robolectric.buildActivity(cn.evmerix.xisitang.wxapi.WXPayEntryActivity.class).setup().get().onResp(answer);
        AppTest.waitUntil(() -> js().contains("\"status\":\"cancel\""));
    }

    /**
     * pickPhoto starts the Boxing picker with the activity's photo request code. An outside
     * openWeb URL is passed on as the url extra. callPhone starts an intent with a tel: URI, and
     * logout finishes the activity.
     */
    @Test
    public void photosLinksCallsAndLogout() {
        post("{\"method\":\"pickPhoto\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(com.bilibili.boxing_impl.ui.BoxingActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(WebActivity.Companion.getRequest_code_photo(), picker.requestCode);
        post("{\"method\":\"openWeb\",\"data\":{\"url\":\"https://example.com/next\"}}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("https://example.com/next", next.getStringExtra("url"));
        post("{\"method\":\"callPhone\",\"data\":{\"phone\":\"13800000002\"}}");
        assertEquals("tel:13800000002", shadowOf(page).getNextStartedActivity().getDataString());
        post("{\"method\":\"logout\"}");
        assertTrue(page.isFinishing());
    }

    /**
     * The picked file is written to the cache dir so it exists for the upload. The answer carries
     * requestCode 3 and an http URL, and the wait detects it by the file name in the evaluated
     * script.
     */
    @Test
    public void aPickedPhotoIsUploadedAndThePageGetsItsUrl() throws java.io.IOException {
        post("{\"method\":\"pickPhoto\",\"requestCode\":3}");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(page.getCacheDir(), "h5.png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        java.util.ArrayList<com.bilibili.boxing.model.entity.BaseMedia> media = new java.util.ArrayList<>();
        media.add(new com.bilibili.boxing.model.entity.impl.ImageMedia("h5.png", photo.getAbsolutePath()));
        // The result is returned under the same picker intent so its request code matches the
        // photo request.
        shadowOf(page).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra(com.bilibili.boxing.Boxing.EXTRA_RESULT, media));
        // String.valueOf keeps the check from throwing on a null script while the upload is still
        // running.
        AppTest.waitUntil(() -> String.valueOf(js()).contains("h5.png"));
        assertTrue(js(), js().startsWith("javascript:postWebMessage('{\"method\":\"onResult\",\"requestCode\":3,\"data\":{\"url\":\"http:"));
    }
}
