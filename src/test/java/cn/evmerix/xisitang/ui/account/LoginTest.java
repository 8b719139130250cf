/*
 * Tests LoginActivity from a logged-out state. setUp starts the server, logs out, blanks the
 * stored user and marks the agreement as accepted, so only the last test sees the agreement
 * dialog. logIn() builds the screen, fills in mobile and password and clicks the button without
 * waiting; callers then wait for it to finish or for a toast. Success starts MainActivity and
 * stores the token and the employee; a failure shows a toast and starts nothing.
 */
package cn.evmerix.xisitang.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;

import cn.dralero.figo.FigoSP;
import cn.dralero.figo.FigoSpManage;
import cn.dralero.figo.FigoTokenManage;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import cn.evmerix.xisitang.repository.AppRepository;
import cn.evmerix.xisitang.reuse.ui.ProtocolActivity;
import cn.evmerix.xisitang.ui.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in: the agreement asked once, then mobile and password against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        AppTest.server();
        FigoTokenManage.INSTANCE.logout();
        // The stored user is blanked so that the employee read after a login comes from that
        // login, not from an earlier test.
        FigoSpManage.INSTANCE.set(FigoSP.USER, "");
        // While this flag is true the agreement dialog does not appear over the login form.
        SPUtils.getInstance().put("agreementIsAgree", true);
    }

    private LoginActivity logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_pass_word)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Returns the first DialogFragment on the screen, or null, which is how the last test tells
     * whether the agreement is showing.
     */
    private static DialogFragment agreement(LoginActivity login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) return (DialogFragment) f;
        return null;
    }

    @Test
    public void theRightPasswordLogsInAndStoresTheTokenAndTheEmployee() {
        LoginActivity login = logIn("13800000001", "123456");
        AppTest.waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(FigoTokenManage.INSTANCE.isLoginSuccess());
        // The employee from the login response is kept in AppRepository.
        assertEquals("张伟", AppRepository.INSTANCE.getUser().getEmployee().getRealName());
    }

    @Test
    public void theButtonWaitsForThePhoneAndThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button stays disabled until both the mobile and the password are filled in; each
        // step is checked.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((EditText) login.findViewById(R.id.edit_pass_word)).setText("123456");
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void aWrongPasswordOrADisabledAccountIsRefused() {
        // 123456 is this account's password, so 654321 is refused.
        LoginActivity login = logIn("13800000001", "654321");
        AppTest.waitUntil(() -> "密码错误".equals(AppTest.latestToast()));
        assertFalse(FigoTokenManage.INSTANCE.isLoginSuccess());
        assertNull(shadowOf(login).getNextStartedActivity());

        // This account has the right password but is disabled, so it gets its own message.
        LoginActivity disabled = logIn("13800000009", "123456");
        AppTest.waitUntil(() -> "账户已被禁用，请联系客户".equals(AppTest.latestToast()));
        assertFalse(FigoTokenManage.INSTANCE.isLoginSuccess());
        // No next activity means the failed login did not leave the login screen.
        assertNull(shadowOf(disabled).getNextStartedActivity());
    }

    @Test
    public void theAgreementIsAskedUntilAgreedAndItsLinksOpenTheArticles() {
        SPUtils.getInstance().put("agreementIsAgree", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DialogFragment dialog = agreement(login);
        android.widget.TextView content = dialog.requireView().findViewById(R.id.content);
        // Collects every ClickableSpan across the whole text of the agreement.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) content.getText())
                .getSpans(0, content.getText().length(), android.text.style.ClickableSpan.class);
        // onClick is called on the first span directly, with no touch needed.
        links[0].onClick(content);
        assertEquals(ProtocolActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // In this dialog but_delete is the agree button.
        dialog.requireView().findViewById(R.id.but_delete).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("agreementIsAgree"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Once the agreement is accepted and saved, a new login screen shows no dialog.
        assertNull(agreement(again));
    }
}
