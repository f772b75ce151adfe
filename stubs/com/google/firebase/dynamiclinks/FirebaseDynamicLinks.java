// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase is not served here;
// the Dynamic Links service itself is shut down). Reads the link from the intent that opened the
// app: a dynamic link carries its deep link in the "link" query parameter; any other URI is taken as
// the deep link itself. An intent without a URI gives a null result.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String deepLink = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(deepLink != null ? Uri.parse(deepLink) : data));
    }
}
