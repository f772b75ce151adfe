// Stand-in for TedPermission 2.x's com.gun0912.tedpermission.TedPermission (not served here):
// with(context)...setPermissions(..).check() checks each permission against the context
// (checkSelfPermission) and calls onPermissionGranted when all are granted, otherwise
// onPermissionDenied with the denied ones. The rationale and denied-dialog texts are kept on the
// builder; no dialog or system prompt is shown.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private List<String> permissions = new ArrayList<>();
        private CharSequence deniedTitle;
        private CharSequence deniedMessage;
        private CharSequence gotoSettingButtonText;
        private CharSequence deniedCloseButtonText;
        private CharSequence rationaleMessage;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = new ArrayList<>(Arrays.asList(permissions));
            return this;
        }

        public Builder setDeniedTitle(CharSequence deniedTitle) {
            this.deniedTitle = deniedTitle;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setRationaleMessage(CharSequence rationaleMessage) {
            this.rationaleMessage = rationaleMessage;
            return this;
        }

        public Builder setGotoSettingButtonText(CharSequence text) {
            this.gotoSettingButtonText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(CharSequence text) {
            this.deniedCloseButtonText = text;
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
            }
            if (permissions.isEmpty()) {
                throw new IllegalArgumentException("You must setPermissions() on TedPermission");
            }
            // TedPermission asks the user for each denied permission, with its rationale and
            // denied dialogs, and reports only after the user answers; this stub only reads the
            // current grant state, reports at once and never asks.
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
