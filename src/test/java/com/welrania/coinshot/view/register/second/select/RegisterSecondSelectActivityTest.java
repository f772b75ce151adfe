/*
 * Opens the ID-type screen for a user at step 2, checks that OK is refused until a type is chosen,
 * then picks the second type and checks that RN SignUp opens with that type.
 */
package com.welrania.coinshot.view.register.second.select;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.reactnative.ReactPage;
import com.welrania.coinshot.view.reactnative.ReactPageState;

/** ID type, step 2 of the registration (RN REGISTER_SECOND): a type must be chosen, then RN SignUp{type}. */
public class RegisterSecondSelectActivityTest extends ScreenTest {

    @Test
    public void chosenIdTypeOpensRnSignUpAndNoTypeIsRefused() throws Exception {
        messages("signup.message.type");
        user.step = 2;
        // Resets the page state to Main, which the refused tap then leaves unchanged.
        ReactPageState.Companion.createIntent(context, ReactPage.Main, new java.util.HashMap<>());
        RegisterSecondSelectActivity screen = open(RegisterSecondSelectActivity.class, new Intent());
        RecyclerView types = screen.findViewById(R.id.rvIdType);
        // The type list loads asynchronously and is expected to hold two types.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);

        tap(screen, R.id.btnOk);
        waitToast("signup.message.type");
        // The refusal leaves the page state at Main.
        assertEquals("Main", ReactPageState.Companion.getPageName());

        // The row at index 1 is the passport type, which arrives as "PASSPORT" in the SignUp page
        // data.
        row(types, 1).findViewById(R.id.layoutIdType).performClick();
        tap(screen, R.id.btnOk);

        assertEquals("SignUp", ReactPageState.Companion.getPageName());
        assertEquals("PASSPORT", ReactPageState.Companion.getPageData().get("type"));
    }
}
