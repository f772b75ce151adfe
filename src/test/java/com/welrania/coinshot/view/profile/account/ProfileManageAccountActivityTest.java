/*
 * Opens the linked-accounts screen and checks that it launches the ManageAccount React Native page
 * and finishes itself. It also opens both ARS screens directly with sample extras and checks that
 * neither finishes at once.
 */
package com.welrania.coinshot.view.profile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;

import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.profile.autodebit.ars.ARSWebviewActivity;
import com.welrania.coinshot.view.profile.autodebit.ars.ArsVerifyActivity;

/** The linked-accounts screen hands over to the React Native page; the ARS screens open (nothing routes to them). */
public class ProfileManageAccountActivityTest extends ScreenTest {

    @Test
    public void manageAccountsOpensTheReactNativePage() throws Exception {
        // isFinishing being true shows the screen closed itself after handing over, rather than
        // staying in the back stack.
        ProfileManageAccountActivity screen = open(ProfileManageAccountActivity.class, new Intent());
        assertEquals("ManageAccount", reactPage());
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void arsScreensOpen() {
        // Both ARS screens get copies of the same extras: type, an empty tid and a redirect link.
        Intent extras = new Intent().putExtra("type", "profile").putExtra("tid", "").putExtra("redirect", "https://service.example/ars");
        assertFalse(open(ArsVerifyActivity.class, new Intent(extras)).isFinishing());
        assertFalse(open(ARSWebviewActivity.class, new Intent(extras)).isFinishing());
    }
}
