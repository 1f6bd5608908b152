/*
 * Holds text either as a CharSequence or as a string resource id and writes it into a TextView;
 * literal text wins over the resource. setText clears the view when neither is set. setTextOrHide
 * and the static applyTextOrHide hide the view instead and return whether any text was shown.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

public class TextSource {
    private CharSequence text;
    /**
     * -1 marks no resource; the CharSequence constructor sets it, while the int constructor leaves
     * text null.
     */
    private int resId;

    public TextSource(CharSequence text) {
        this.resId = -1;
        this.text = text;
    }

    public TextSource(int resId) {
        this.resId = resId;
    }

    public static void applyText(TextSource textSource, TextView textView) {
        if (textSource == null || textView == null) {
            return;
        }

        textSource.setText(textView);
    }

    /**
     * Returns false without touching anything when textView is null, even if textSource holds
     * text.
     */
    public static boolean applyTextOrHide(TextSource textSource, TextView textView) {
        if (textSource == null) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            return false;
        }

        if (textView == null) {
            return false;
        }

        return textSource.setTextOrHide(textView);
    }

    public void setText(TextView textView) {
        if (text != null) {
            // CharSequence
            textView.setText(text);
        } else if (resId != -1) {
            // Res
            textView.setText(resId);
        } else {
            // nothing, just clear
            textView.setText("");
        }
    }

    public boolean setTextOrHide(TextView textView) {
        if (text != null) {
            // CharSequence
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            return true;
        } else if (resId != -1) {
            // Res
            textView.setText(resId);
            textView.setVisibility(View.VISIBLE);
            return true;
        } else {
            // Text and resId are not initialized
            // let's hide the text view
            textView.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public String toString() {
        if (text != null) {
            // CharSequence
            return text.toString();
        } else if (resId != -1) {
            // String res
            return "StringRes:" + resId;
        } else {
            return "";
        }
    }
}
