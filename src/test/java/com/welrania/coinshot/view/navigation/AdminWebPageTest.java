/*
 * Checks the drawer's admin button. The test gives the user an admin button entry, opens a screen
 * that has the navigation drawer and waits for the header to show the button. It taps the button
 * and checks that the React Native WebView page gets a link that carries an access token.
 */
package com.welrania.coinshot.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.util.Map;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.UserProfileCache;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.invite.main.InviteActivity;
import com.welrania.coinshot.view.reactnative.ReactPageState;

/** O75: the drawer's admin button asks for a web token and opens the RN WebView page with it. */
public class AdminWebPageTest extends ScreenTest {

    @Test
    public void adminButtonOpensTheWebPageWithAToken() throws Exception {
        user.adminButtons.add(Map.of("code", "ADMIN", "name", "Admin page"));
        UserProfileCache.seq = 0; // the drawer's profile cache of an earlier user in this JVM
        Activity screen = open(InviteActivity.class, new Intent());
        View header = ((NavigationView) screen.findViewById(R.id.navView)).getHeaderView(0);
        View admin = header.findViewById(R.id.nav_admin_layout);
        // The button shows only after the profile, with its admin entry, has loaded. So the wait
        // checks both that it is visible and that its label came from the entry added above.
        waitFor(() -> admin.getVisibility() == View.VISIBLE
                && "Admin page".equals(((TextView) header.findViewById(R.id.nav_admin_text)).getText().toString()));
        admin.performClick();
        assertEquals("WebView", reactPage());
        // The page data is read through the Kotlin companion object. String.valueOf turns a
        // missing link into "null", which the assertion then rejects.
        String link = String.valueOf(ReactPageState.Companion.getPageData().get("link"));
        // The link is the assertion's message, so a failure prints it. The endsWith check rejects
        // a token that was appended as the text "null".
        assertTrue(link, link.startsWith("https://app.example/webview?accessToken=") && !link.endsWith("=null"));
    }
}
