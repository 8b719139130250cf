package cn.evmerix.xisitang.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.xisitang.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A push as JPush delivers it to the app: a broadcast that the manifest's receiver takes. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) out.add(item.msg);
        return out;
    }

    @Test
    public void aPushedNotificationReachesTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新任务")
                .putExtra("cn.jpush.android.ALERT", "请跟进刘小明")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"task\"}");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(MyReceiver.class.getName(), receivers.get(0).activityInfo.name);

        app.sendBroadcast(push);
        AppTest.waitUntil(() -> !logged().isEmpty());
        assertTrue(logged().contains(" title : 新任务"));
        assertTrue(logged().contains("message : 请跟进刘小明"));

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName()));
        AppTest.waitUntil(() -> logged().contains("用户点击打开了通知"));
    }
}
