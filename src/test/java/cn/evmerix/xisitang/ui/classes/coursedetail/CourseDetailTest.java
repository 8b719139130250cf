/*
 * Checks the course page's web content and header, and the course search box. The first test
 * reaches the private location listener by reflection and hands it a fix. Only then does it wait
 * for the first fragment and read the URL it loaded. It then drives the tab strip and the page's
 * "app" JavaScript bridge on that same WebView, and opens the share dialog. The second test works
 * the search screen's clear and cancel controls, which need no login or network.
 */
package cn.evmerix.xisitang.ui.classes.coursedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.android.material.tabs.TabLayout;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.helper.H5ConstantHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A course's page: placed by the location fix, driven by its five tabs, shared; the course search box. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    @Test
    public void theCoursePageFollowsTheLocationAndItsTabs() throws Exception {
        AppTest.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", 1).putExtra("orgId", 2);
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The fix, as the location client hands it over.
        java.lang.reflect.Field listener = CourseDetailActivity.class.getDeclaredField("mLocationListener");
        listener.setAccessible(true);
        Location fix = new Location("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        ((AMapLocationListener) listener.get(course)).onLocationChanged(new AMapLocation(fix));
        AppTest.waitUntil(() -> course.getSupportFragmentManager().getFragments().size() > 0 && course.getSupportFragmentManager().getFragments().get(0).getView() != null);
        androidx.fragment.app.Fragment page = course.getSupportFragmentManager().getFragments().get(0);
        // courseDetails takes longitude before latitude: 116.4, then 39.9. The check below
        // confirms the query reads longitude=116.4&latitude=39.9 followed by orgId=2.
        assertEquals(H5ConstantHelper.INSTANCE.courseDetails(1, 2, 116.4, 39.9, ""), AppTest.loadedUrl(page));
        assertTrue(AppTest.loadedUrl(page).contains("longitude=116.4&latitude=39.9&orgId=2"));

        TabLayout tabs = course.findViewById(R.id.tab_layout);
        // Selecting tab index 2 makes the activity evaluate script in the page. Only the presence
        // of "chapter" in that script is checked.
        tabs.getTabAt(2).select();
        WebView web = page.requireView().findViewById(R.id.webView_fragment);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("chapter"));

        // The page reports its own position: the header follows and sends nothing back.
        String sent = shadowOf(web).getLastEvaluatedJavascript();
        Object bridge = shadowOf(web).getJavascriptInterface("app");
        // The message goes in as the page would send it, through the object registered as "app".
        // changePosition with index 3 must select the tab at index 3.
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"method\":\"changePosition\",\"data\":{\"index\":3}}");
        // A TabLayout's first child is its strip of tab views, so strip child 3 is the tab at
        // index 3.
        android.view.ViewGroup strip = (android.view.ViewGroup) tabs.getChildAt(0);
        AppTest.waitUntil(() -> strip.getChildAt(3).isSelected());
        // An unchanged last script means a tab change reported by the page is not echoed back into
        // it.
        assertEquals(sent, shadowOf(web).getLastEvaluatedJavascript());

        course.findViewById(R.id.HeadRightImageButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof cn.dralero.figo.umeng.ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSearchBoxClearsAndCancelsAsTheCodeHasIt() {
        // Typing shows the delete icon. Clicking the icon empties the box and hides the icon
        // again, and cancel finishes the screen.
        CourseSearchActivity search = Robolectric.buildActivity(CourseSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), CourseSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.edSearch)).setText("数学");
        assertEquals(View.VISIBLE, search.findViewById(R.id.imDelete).getVisibility());
        search.findViewById(R.id.imDelete).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.edSearch)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.imDelete).getVisibility());
        search.findViewById(R.id.tvCancel).performClick();
        assertTrue(search.isFinishing());
    }
}
