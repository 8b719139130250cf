package cn.dralero.figo.oss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

/** The upload service as the system binds it for the screens that use it. */
public final class Uploads {
    private Uploads() {
    }

    public static void bind() {
        Application app = RuntimeEnvironment.getApplication();
        OssUploadsService service = Robolectric.setupService(OssUploadsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OssUploadsService.class), service.onBind(null));
    }
}
