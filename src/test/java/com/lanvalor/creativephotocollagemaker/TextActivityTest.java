/*
 * Drives TextActivity under Robolectric on a 360 by 640 dp xhdpi screen in three tests: the
 * controls restyle the LetterSpacingTextView preview, Done adds a text sticker to whichever of the
 * four editors opened the screen, and Up returns to that editor. Helpers tap a tab and then a grid
 * cell, set a seek bar, and reach into the latest AlertDialog, where the stub colour dialogs put
 * their own layout and OK button. AppConstants.currentEditorGrid is static state that the screen
 * shares with the editors, so setUp sets it before each test.
 */
package com.lanvalor.creativephotocollagemaker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

/** The text sticker screen (issue 10) and its two colour dialogs (issue 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextActivityTest {
    private TextActivity text;
    private LetterSpacingTextView preview;

    @Before
    public void setUp() {
        // The Up test sets 3 after the activity is built and still gets EditorActivity_3Grid, so
        // this value is read when Up is pressed, not when the screen is created.
        AppConstants.currentEditorGrid = 1;
        text = Robolectric.buildActivity(TextActivity.class).setup().get();
        preview = text.findViewById(R.id.txtPreview);
    }

    private void pick(int tab, int gridId, int position) {
        text.findViewById(tab).performClick();
        // Idling lets the newly shown grid lay out, so that getChildAt below finds a child view.
        ShadowLooper.idleMainLooper();
        GridView grid = text.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * setProgress fires the bar's change listener with fromUser false, and the assertions after
     * each call show that the screen still acts on it.
     */
    private void bar(int id, int progress) {
        ((SeekBar) text.findViewById(id)).setProgress(progress);
    }

    /** The stand-in dialog's own layout, under the AlertDialog's custom frame. */
    private static ViewGroup dialogView() {
        // The stub colour picker puts its picked-colour bar at index 0 and its swatch row at 1.
        // The stub AmbilWarna dialog puts its swatch at 0 and its red, green and blue bars at 1 to
        // 3.
        return (ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    private static void ok() {
        // Runs the stub's positive-button listener, which hands the chosen colour to the screen;
        // idling then handles anything that listener posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Typing, the five bars, the shadow colour dialog, a font, a texture, a preset colour and the
     * custom colour dialog (each colour clears a texture) restyle the preview. The toolbar shows
     * the title and Up.
     */
    @Test
    public void controlsStyleThePreview() {
        assertEquals(text.getString(R.string.app_name), ((TextView) text.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue((text.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        ((EditText) text.findViewById(R.id.txtContent)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());

        bar(R.id.sb_size, 40);
        assertEquals(100f, preview.getTextSize(), 0.01f); // (40 + 10) sp at xhdpi
        bar(R.id.seekbar1, 50);
        // Progress 50 gives 0.5 em, so the spacing is the progress divided by 100.
        assertEquals(0.5f, preview.getLetterSpacing(), 0.001f);
        bar(R.id.shadowblur, 5);
        assertEquals(5f, preview.getShadowRadius(), 0.01f);
        bar(R.id.shadowx, 7);
        bar(R.id.shadowy, 9);
        assertEquals(7f, preview.getShadowDx(), 0.01f);
        assertEquals(9f, preview.getShadowDy(), 0.01f);

        text.findViewById(R.id.shadowcolor).performClick();
        ((ViewGroup) dialogView().getChildAt(1)).getChildAt(4).performClick(); // the fourth hue of 12
        ok();
        // Row child 0 is the initial colour and child k is hue k − 1. Child 4 is therefore hue 3,
        // which is 360 × 3 / 12 = 90 degrees at full saturation and value.
        assertEquals(Color.HSVToColor(new float[]{90, 1, 1}), preview.getShadowColor());

        Typeface before = preview.getTypeface();
        pick(R.id.btnFonts, R.id.lstFonts1, 3);
        assertNotSame(before, preview.getTypeface());

        text.findViewById(R.id.btnShader).performClick();
        // The metal set is chosen first; pick then taps the shader tab again and chooses the third
        // texture.
        text.findViewById(R.id.metal).performClick();
        pick(R.id.btnShader, R.id.gridview_shader, 2);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);

        pick(R.id.btnColor, R.id.gridview_color, 0);
        assertNull(preview.getPaint().getShader());
        assertEquals(0xff0084ff, preview.getCurrentTextColor());

        // The texture is put back so that the custom-colour path is also shown to clear it.
        pick(R.id.btnShader, R.id.gridview_shader, 2);
        // Cell 8 opens the AmbilWarna stub dialog, whose bars are set below.
        pick(R.id.btnColor, R.id.gridview_color, 8);
        for (int i = 0; i < 3; i++) {
            ((SeekBar) dialogView().getChildAt(i + 1)).setProgress(new int[]{200, 40, 90}[i]);
        }
        ok();
        assertNull(preview.getPaint().getShader());
        assertEquals(Color.rgb(200, 40, 90), preview.getCurrentTextColor());
    }

    /**
     * Each editor's text button opens the screen; Done draws the text as a sticker on that editor
     * and finishes; blank text adds none.
     */
    @Test
    public void doneAddsTheTextStickerToTheOpeningEditor() throws Exception {
        StickerLayoutTest.photos();
        Class<?>[] editors = {EditorActivity_1Grid.class, EditorActivity_2Grid.class,
                EditorActivity_3Grid.class, EditorActivity_4Grid.class};
        // Runs i from 0 to 4 over editors[i % 4], so i = 4 reopens the one-photo editor, this time
        // with blank text.
        for (int i = 0; i < 5; i++) { // the four editors with text, then the first with blank text
            String typed = i < 4 ? "Hi" : " ";
            Activity editor = Robolectric.buildActivity(editors[i % 4].asSubclass(Activity.class)).setup().get();
            ShadowLooper.idleMainLooper();
            editor.findViewById(R.id.BtnTxt).performClick();
            // The text button records which editor opened the screen; for example,
            // EditorActivity_2Grid sets 2.
            assertEquals(i % 4 + 1, AppConstants.currentEditorGrid);
            text = Robolectric.buildActivity(TextActivity.class, Shadows.shadowOf(editor).getNextStartedActivity()).setup().get();
            ((EditText) text.findViewById(R.id.txtContent)).setText(typed);
            ShadowLooper.idleMainLooper();
            Shadows.shadowOf(text).clickMenuItem(R.id.Done);
            assertTrue(text.isFinishing());
            Bitmap bm = EditorActivityTest.draw(editor.findViewById(R.id.sticker_layout));
            int[] pixels = new int[bm.getWidth() * bm.getHeight()];
            bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
            int red = 0; // the preview's text colour
            // The slot photos are pure green, so the red count measures the text sticker; more
            // than 50 red pixels counts as text being present.
            for (int p : pixels) red += p == Color.RED ? 1 : 0;
            assertEquals("editor " + i, i < 4, red > 50);
        }
    }

    /** Up (as back) goes back to the editor named by currentEditorGrid, clearing the stack above it, and finishes. */
    @Test
    public void upReturnsToTheEditor() {
        AppConstants.currentEditorGrid = 3;
        Shadows.shadowOf(text).clickMenuItem(android.R.id.home);
        Intent back = Shadows.shadowOf(text).getNextStartedActivity();
        assertEquals(EditorActivity_3Grid.class.getName(), back.getComponent().getClassName());
        // Comparing the whole flag word also proves that no flag besides FLAG_ACTIVITY_CLEAR_TOP
        // is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(text.isFinishing());
    }
}
