// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (databinding-adapters is not
// served here): android:text binding. The text is set only when it differs from what the view shows,
// so that rebinding keeps the cursor and selection of an unchanged EditText.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text instanceof Spanned) {
            if (text.equals(oldText)) {
                return;
            }
        } else if (!contentsChanged(text, oldText)) {
            return;
        }
        view.setText(text);
    }

    private static boolean contentsChanged(CharSequence text, CharSequence oldText) {
        if ((text == null) != (oldText == null)) {
            return true;
        } else if (text == null) {
            return false;
        }
        int length = text.length();
        if (length != oldText.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) != oldText.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
