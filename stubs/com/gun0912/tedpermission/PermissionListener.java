// Stand-in for TedPermission 2.x's com.gun0912.tedpermission.PermissionListener (not served here):
// the outcome of a permission check.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
