/*
 * Checks the first-run language picker. The grid fills with five languages from the backend.
 * Tapping the Korean row stores the language code and a selected flag in preferences, copies the
 * backend's Korean messages into the translation database and starts the React Native activity on
 * its Main page.
 */
package com.welrania.coinshot.view.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.TranslationDatabase;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.reactnative.ReactNativeActivity;
import com.welrania.coinshot.view.reactnative.ReactPageState;

/** The first-run language grid from the backend; a tap saves the choice, loads its messages, opens RN Main. */
public class ChooseLanguageActivityTest extends ScreenTest {

    @Test
    public void tapOnLanguageSavesItLoadsItsMessagesAndOpensMain() throws Exception {
        // Dropping the cached database instance makes getInstance below open it anew, so the final
        // read does not see a leftover instance.
        TranslationDatabase.Companion.destroyInstance();
        // A message seeded only for ko, read back at the end to show the tapped language's
        // messages were loaded.
        backend.support.putMessage("ko", "test.language.hello", "안녕하세요");
        ChooseLanguageActivity screen = open(ChooseLanguageActivity.class, new Intent());
        RecyclerView grid = screen.findViewById(R.id.rv_languages);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        // Row 1 is Korean here, as the next line's name check confirms.
        View korean = row(grid, 1);
        assertEquals("한국어", ((TextView) korean.findViewById(R.id.tv_language_name)).getText().toString());

        korean.findViewById(R.id.layout).performClick();

        waitFor(() -> {
            Intent started = shadowOf(context).peekNextStartedActivity();
            return started != null && ReactNativeActivity.class.getName().equals(started.getComponent().getClassName());
        });
        assertEquals("Main", ReactPageState.Companion.getPageName());
        assertEquals("ko", PreferenceKey.LANGUAGE_CODE.getLanguageCode(context));
        assertEquals(Boolean.TRUE, PreferenceKey.LANGUAGE_SELECTED.getBoolean(context, "language"));
        // The lookup runs on its own single thread and get() waits for it, keeping the database
        // read off the test's main thread.
        assertEquals("안녕하세요", java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> TranslationDatabase.getInstance(context)
                .getTranslationDao().getTranslateMessage("test.language.hello", "ko")).get());
    }
}
