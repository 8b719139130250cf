/*
 * Sends broadcasts shaped like JPush notification intents and checks what MyReceiver does with
 * them, through its log lines and the activity it starts. The first test also asks the package
 * manager which receiver resolves for the intent.
 */
package cn.evmerix.xisitang.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.xisitang.AppTest;
import cn.evmerix.xisitang.ui.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A push as JPush delivers it to the app: a broadcast that the manifest's receiver takes. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        // ShadowLog keeps every line logged during the test, so each call returns all MyReceiver
        // lines so far, earlier ones included.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) out.add(item.msg);
        return out;
    }

    @Test
    public void aPushedNotificationReachesTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name, the form in which the intent is resolved against
        // the manifest below.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新任务")
                .putExtra("cn.jpush.android.ALERT", "请跟进刘小明")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"task\"}");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        // Only the first resolved receiver is checked, so the test fails if MyReceiver is not
        // listed first.
        assertEquals(MyReceiver.class.getName(), receivers.get(0).activityInfo.name);

        app.sendBroadcast(push);
        // The broadcast reaches the receiver through the main looper, so the test idles it until
        // something has been logged.
        AppTest.waitUntil(() -> !logged().isEmpty());
        // The expected texts carry the receiver's own prefixes, including the leading space before
        // title.
        assertTrue(logged().contains(" title : 新任务"));
        assertTrue(logged().contains("message : 请跟进刘小明"));
    }

    @Test
    public void aTappedNotificationOpensTheAppAtItsLauncherInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"task\"}"));
        AppTest.waitUntil(() -> logged().contains("用户点击打开了通知"));
        // The start is recorded on the application's shadow, since the receiver starts
        // SplashActivity with the application as its context.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The tap's EXTRA must reach SplashActivity unchanged, in a start flagged for a new task.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("{\"type\":\"task\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
    }
}
