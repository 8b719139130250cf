// Stand-in for TedPermission 2.x's entry class (not served), on top of the served tedpermission 3.3.0.
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {
    /** The 3.x builder reads its context from the provider: the application of the given context. */
    public static Builder with(Context context) {
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
