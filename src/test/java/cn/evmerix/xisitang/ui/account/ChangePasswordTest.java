/*
 * Tests ChangePasswordActivity. It checks when the submit button is enabled, that a change stores
 * the new password's MD5 on the employee and then logs out to LoginActivity, and that a wrong old
 * password shows a toast and keeps the session. fill() sets the three fields and returns whether
 * tvSubmit is enabled once the last one is set.
 */
package cn.evmerix.xisitang.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.blankj.utilcode.util.EncryptUtils;

import apistub.ApiStub;
import cn.dralero.figo.FigoTokenManage;
import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Changing the password: the rules the screen checks, the request, then logged out. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private ChangePasswordActivity screen;

    @Before
    public void setUp() {
        AppTest.logIn("13800000001");
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private boolean fill(String old, String neu, String confirm) {
        ((EditText) screen.findViewById(R.id.editPasswordOld)).setText(old);
        ((EditText) screen.findViewById(R.id.editPasswordNew)).setText(neu);
        ((EditText) screen.findViewById(R.id.editPasswordNewConfirm)).setText(confirm);
        // The enabled state is read after all three fields are set, so it reflects the whole form.
        return screen.findViewById(R.id.tvSubmit).isEnabled();
    }

    @Test
    public void submitNeedsSixCharactersAndTheSameNewPasswordTwice() {
        // Each of the first three cases breaks one rule: an old password of 5 characters, a new
        // one of 5, and a confirmation that differs in its last character. Six characters is the
        // first length that passes.
        assertFalse(fill("12345", "abcdef", "abcdef"));
        assertFalse(fill("123456", "abcde", "abcde"));
        assertFalse(fill("123456", "abcdef", "abcdeg"));
        assertTrue(fill("123456", "abcdef", "abcdef"));
    }

    @Test
    public void theNewPasswordIsStoredAndTheUserLoggedOut() {
        fill("123456", "abcdef", "abcdef");
        screen.findViewById(R.id.tvSubmit).performClick();
        AppTest.waitUntil(screen::isFinishing);
        // The expected value is the MD5 hex of "abcdef" in lower case, compared with passwordMd5
        // on the employee stored under this mobile.
        assertEquals(EncryptUtils.encryptMD5ToString("abcdef").toLowerCase(),
                ApiStub.start().store.findBy("employees", "mobile", "13800000001").get("passwordMd5").getAsString());
        assertFalse(FigoTokenManage.INSTANCE.isLoginSuccess());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        fill("999999", "abcdef", "abcdef");
        screen.findViewById(R.id.tvSubmit).performClick();
        // The request fails on the server's side, so the test waits for the toast rather than for
        // a state change.
        AppTest.waitUntil(() -> "原密码错误".equals(AppTest.latestToast()));
        assertFalse(screen.isFinishing());
        // A refused change does not end the session.
        assertTrue(FigoTokenManage.INSTANCE.isLoginSuccess());
    }
}
