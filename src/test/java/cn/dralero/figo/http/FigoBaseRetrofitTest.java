/*
 * Each test starts a fresh MockWebServer, builds the app's Retrofit client against its URL and
 * reads back the request that was sent, to check its headers. Login state lives in the
 * FigoTokenManage singleton and outlives a test, so tearDown logs out. The tests cover basic
 * client credentials when logged out, a bearer token when logged in, the token endpoint's
 * exception to that, a 401 reply, non-ASCII device names and a token restored from preferences.
 */
package cn.dralero.figo.http;

import static org.junit.Assert.assertEquals;

import cn.dralero.figo.FigoTokenManage;
import java.util.HashMap;
import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The headers that every request of the app's HTTP client carries, logged in and logged out. */
@RunWith(RobolectricTestRunner.class)
public class FigoBaseRetrofitTest {
    private final MockWebServer server = new MockWebServer();
    private FigoApiService api;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Retrofit needs a base URL ending in "/", which server.url("/") gives.
        api = FigoBaseRetrofit.INSTANCE.getRetrofit(server.url("/").toString(), 15).create(FigoApiService.class);
    }

    @After
    public void tearDown() throws Exception {
        FigoTokenManage.INSTANCE.logout();
        server.shutdown();
    }

    private RecordedRequest get(String path) throws Exception {
        // Exactly one canned success reply per call. blockingFirst waits for it, and takeRequest
        // then returns what the client sent.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}"));
        api.getData(path, new HashMap<>()).blockingFirst();
        return server.takeRequest();
    }

    @Test
    public void loggedOutSendsClientCredentialsAndDeviceHeaders() throws Exception {
        FigoTokenManage.INSTANCE.logout();
        RecordedRequest request = get("/jyb-staff/common/oauth2/employee");
        assertEquals(Credentials.basic(FigoApiConfig.INSTANCE.getCLIENT_USERNAME(), FigoApiConfig.INSTANCE.getCLIENT_PASSWORD()), request.getHeader("Authorization"));
        assertEquals("android", request.getHeader("os"));
        // Logged out, no student-id header is sent. Logged in, the test below expects "-1".
        assertEquals(null, request.getHeader("student-id"));
    }

    @Test
    public void loggedInSendsBearerTokenExceptToTheTokenEndpoint() throws Exception {
        FigoTokenManage.INSTANCE.setToken("t0k");
        RecordedRequest request = get("/jyb-staff/common/oauth2/employee");
        assertEquals("Bearer t0k", request.getHeader("Authorization"));
        assertEquals("-1", request.getHeader("student-id"));

        // Even with a token set, the token endpoint gets the basic client credentials, not the
        // bearer token.
        RecordedRequest token = get("/jyb-staff/oauth/token");
        assertEquals(Credentials.basic(FigoApiConfig.INSTANCE.getCLIENT_USERNAME(), FigoApiConfig.INSTANCE.getCLIENT_PASSWORD()), token.getHeader("Authorization"));
    }

    @Test
    public void aRejectedTokenLogsOutAndTheRequestIsSentOnce() throws Exception {
        // Every request gets a 401, so any retry would show up in the request count.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(401);
            }
        });
        FigoTokenManage.INSTANCE.setToken("expired");
        try {
            api.getData("/jyb-staff/common/oauth2/employee", new HashMap<>()).blockingFirst();
            org.junit.Assert.fail();
        } catch (retrofit2.HttpException e) {
            assertEquals(401, e.code());
        }
        // One request means there was no retry, and the login state is dropped after the 401.
        assertEquals(1, server.getRequestCount());
        assertEquals(false, FigoTokenManage.INSTANCE.isLoginSuccess());
    }

    @Test
    public void aDeviceNamedInChineseStillSendsItsRequests() throws Exception {
        // OkHttp rejects non-ASCII header values unless they are added as unsafe, so this checks
        // that the request still goes out and that the values arrive as set.
        org.robolectric.shadows.ShadowBuild.setModel("红米 Note");
        org.robolectric.shadows.ShadowBuild.setBrand("小米");
        RecordedRequest request = get("/jyb-staff/common/oauth2/employee");
        assertEquals("红米 Note", request.getHeader("model"));
        assertEquals("小米", request.getHeader("brand"));
    }

    @Test
    public void aTokenKeptInPreferencesStillLogsIn() {
        // Logging out first clears the in-memory token, so the login check can only succeed by
        // reading the saved preference.
        FigoTokenManage.INSTANCE.logout();
        cn.dralero.figo.FigoSpManage.INSTANCE.set(cn.dralero.figo.FigoSP.TOKEN, "saved");
        assertEquals(true, FigoTokenManage.INSTANCE.isLoginSuccess());
        assertEquals("saved", FigoTokenManage.INSTANCE.getToken());
    }
}
