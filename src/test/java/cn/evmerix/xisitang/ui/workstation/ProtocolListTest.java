/*
 * Follows the agreements path from the main drawer to one article. The drawer click's recorded
 * intent builds the list screen, and the privacy item's recorded intent builds the article screen.
 * Each next screen is built by hand from the previous one's intent, because the shadow only
 * records starts. The test then waits for the title fetched from the server before reading the
 * HTML given to the web view.
 */
package cn.evmerix.xisitang.ui.workstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.reuse.ui.ProtocolActivity;
import cn.evmerix.xisitang.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The agreements, from the drawer: the list, then the article from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolListTest {
    @Test
    public void theDrawerOpensTheAgreementsAndEachItsArticle() {
        AppTest.logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llAgreement).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        ProtocolListActivity agreements = Robolectric.buildActivity(ProtocolListActivity.class, list).setup().get();

        agreements.findViewById(R.id.itemPolicy).performClick();
        Intent open = shadowOf(agreements).getNextStartedActivity();
        ProtocolActivity article = Robolectric.buildActivity(ProtocolActivity.class, open).setup().get();
        TextView title = article.findViewById(R.id.tvHeadTitle);
        // The title arrives with the article request, so once it shows, the page body has also
        // been handed to the web view.
        AppTest.waitUntil(() -> "示例坊隐私政策".equals(title.getText().toString()));
        String page = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("隐私政策的正文"));
        // The article screen picks its content by this code extra, which the list item put on the
        // intent.
        assertEquals("protocol-xmyyszc", open.getStringExtra("protocolCode"));
    }
}
