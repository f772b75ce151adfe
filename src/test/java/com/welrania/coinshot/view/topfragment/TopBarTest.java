/*
 * Checks the top bars of four screens, one per family: the menu opens the drawer and back closes
 * it, and the back control finishes the screen. It also checks the bell on two screens and the
 * language spinner. screens() reaches profile, domestic terms and my-line through navigation and
 * opens Paynet directly. Each tap goes through tapShown, which first settles the layout and
 * requires the control to be visible with a non-zero size.
 */
package com.welrania.coinshot.view.topfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.DomesticAgree;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.local.conditions.ConditionsActivity;
import com.welrania.coinshot.view.local.method.SelectMethodActivity;
import com.welrania.coinshot.view.main.MainActivity;
import com.welrania.coinshot.view.mobile.info.MobileMyInfoActivity;
import com.welrania.coinshot.view.mobile.main.MobileMainActivity;
import com.welrania.coinshot.view.notification.NotificationActivity;
import com.welrania.coinshot.view.paynet.first.PaynetFirstActivity;
import com.welrania.coinshot.view.profile.main.ProfileActivity;
import com.welrania.coinshot.view.wallet.WalletMainActivity;

/** The screens' top bars: drawers, back, the bell and the language spinner. */
public class TopBarTest extends ScreenTest {

    /** One screen per top-bar family: Basic (profile), Local (domestic terms), Mobile (my line), Paynet (its start). */
    private Activity[] screens() throws Exception {
        // navigate takes a page name and an optional JSON parameter, and next returns the screen
        // it started.
        navigate("PROFILE", null);
        Activity profile = next(ProfileActivity.class);
        navigate("LOCAL_TRANSFER", null);
        // The local transfer route starts the method screen first, then the terms screen.
        next(SelectMethodActivity.class);
        Activity terms = next(ConditionsActivity.class);
        // The mobile step gets allow_mvno_access true as its parameter, and the SIM button then
        // leads to my-line info.
        navigate("MOBILE_STEP", "{\"allow_mvno_access\":true}");
        tap(next(MobileMainActivity.class), R.id.l_btnSim);
        Activity line = next(MobileMyInfoActivity.class);
        Activity paynet = open(PaynetFirstActivity.class, new Intent()); // nothing in the app opens it
        return new Activity[] {profile, terms, line, paynet};
    }

    /** A person can see and touch the control: it shows on the laid-out screen with a width and a height. */
    private void assertShown(View control) throws Exception {
        // The layout must settle first, so the width and height reflect the laid-out screen.
        settle();
        assertTrue(control.isShown());
        // A failure message gives the size as width x height, for example 0x48.
        assertTrue(control.getWidth() + "x" + control.getHeight(), control.getWidth() > 0 && control.getHeight() > 0);
    }

    private void tapShown(Activity screen, int id) throws Exception {
        assertShown(screen.findViewById(id));
        tap(screen, id);
    }

    @Test
    public void menuOpensTheScreensDrawerAndBackClosesIt() throws Exception {
        Activity[] screens = screens();
        // Paynet's menu control and drawer have their own ids; the other three screens share
        // layoutMenu.
        int[] menus = {R.id.layoutMenu, R.id.layoutMenu, R.id.layoutMenu, R.id.controller};
        int[] drawers = {R.id.drawerProfile, R.id.drawerConditions, R.id.drawerMobileMyInfo, R.id.drawerLayout_first};
        for (int i = 0; i < screens.length; i++) {
            DrawerLayout drawer = screens[i].findViewById(drawers[i]);
            tapShown(screens[i], menus[i]);
            // computeScroll moves the drawer's slide forward on each poll, so isDrawerOpen can
            // change state.
            waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.END); });
            // Back with the drawer open closes the drawer and does not finish the screen.
            screens[i].onBackPressed();
            waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(GravityCompat.END); });
            assertFalse(screens[i].isFinishing());
        }
    }

    @Test
    public void backButtonLeavesTheScreen() throws Exception {
        Activity[] screens = screens();
        // Each family has its own back control id, in the same order as screens().
        int[] backs = {R.id.ivBack, R.id.btnBack, R.id.layoutBack, R.id.imageButton};
        for (int i = 0; i < screens.length; i++) {
            tapShown(screens[i], backs[i]);
            assertTrue(screens[i].isFinishing());
        }
    }

    @Test
    public void bellOpensTheNotifications() throws Exception {
        navigate("WALLET_MAIN", null);
        Activity wallet = next(WalletMainActivity.class);
        tapShown(wallet, R.id.bell);
        // The wallet's bell opens the React Native Notification page, while the home screen's bell
        // starts the native notification screen.
        assertEquals("Notification", reactPage());

        Activity home = open(MainActivity.class, new Intent());
        tapShown(home, R.id.notificationImageViewID);
        started(NotificationActivity.class);
    }

    @Test
    public void spinnerChangesTheLanguageAndTheScreenFollows() throws Exception {
        // The title gets an English and a Korean text, so the language change can be seen on it.
        backend.support.putMessage("en", "wallet.title", "Wallet");
        backend.support.putMessage("ko", "wallet.title", "지갑");
        messages();
        service.putDomesticState(new DomesticAgree(true)).blockingFirst(); // so the wallet stays open
        navigate("WALLET_MAIN", null);
        Activity wallet = next(WalletMainActivity.class);
        waitText(wallet, R.id.tvTitle, "Wallet");

        Spinner spinner = wallet.findViewById(R.id.spinnerLang);
        assertShown(spinner);
        // A touch-down reaches the spinner before the selection changes.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.setSelection(1); // the stand-in's second language, ko
        // The title switches to the Korean text, the user's language becomes ko, and the wallet
        // stays open.
        waitText(wallet, R.id.tvTitle, "지갑");
        assertEquals("ko", user.language);
        assertFalse(wallet.isFinishing());
    }
}
