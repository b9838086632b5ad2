package com.lanvalor.creativephotocollagemaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text sticker preview: a TextView whose letter spacing can be set from a seek bar's progress.
 */
public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Widens the gap between letters by progress hundredths of the text size (em), so a bar of
     * 0 to 100 goes from normal spacing to a full letter's width. The framework's
     * setLetterSpacing(float), which takes ems, stays as it is.
     */
    public void setLetterSpacing(int progress) {
        // Example: progress 25 gives 0.25 em. The float overload needs API level 21 or later.
        setLetterSpacing(progress / 100f);
    }
}
