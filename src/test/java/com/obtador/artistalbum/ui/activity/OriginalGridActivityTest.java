/*
 * Drives OriginalGridActivity, which opens with three pictures stacked top, centre and bottom. A
 * picture is edited through a PopupWindow shown by its edit button. One test goes through the
 * unsaved-exit dialog, replace, flip, rotate and filter, then checks a single LOG.jpg that is
 * three pictures tall and its database rows. The other checks that the filter panel opens and
 * closes with READ_PHONE_STATE denied.
 */
package com.obtador.artistalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.obtador.artistalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OriginalGridActivityTest extends EditorTestSupport {

    /**
     * Looks inside the latest popup window, which must still be showing, so a button is found only
     * while its popup is open.
     */
    private static View popupButton(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void longImageEditsEachPictureThroughThePopupAndSavesOneTallPicture() throws Exception {
        OriginalGridActivity activity = Robolectric.buildActivity(OriginalGridActivity.class).setup().get();
        idle();
        View top = activity.findViewById(R.id.top_pic);
        int size = top.getWidth();
        // Each of the three pictures starts with its own flat colour, sampled at its centre.
        assertColor(0xFFE57373, render(top).getPixel(size / 2, size / 2));
        assertColor(0xFF81C784, render(activity.findViewById(R.id.center_pic)).getPixel(size / 2, size / 2));
        assertColor(0xFF64B5F6, render(activity.findViewById(R.id.bottom_pic)).getPixel(size / 2, size / 2));

        activity.onBackPressed(); // not saved: asks before leaving
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.str_not_save), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Choosing the negative button in the dialog keeps the editor open.
        click(dialog.findViewById(R.id.negtive));
        assertFalse(activity.isFinishing());

        click(activity.findViewById(R.id.top_edit));
        click(popupButton(R.id.btn_replace));
        pick(activity, picture("red_blue", RED, BLUE));
        // After the replace, the left quarter shows the red half. A horizontal flip brings blue
        // there, and a rotate then moves blue to the top and red to the bottom.
        assertColor(RED, render(top).getPixel(size / 4, size / 2));
        click(popupButton(R.id.btn_flip_horizontal));
        assertColor(BLUE, render(top).getPixel(size / 4, size / 2));
        click(popupButton(R.id.btn_rotate));
        assertColor(BLUE, render(top).getPixel(size / 2, size / 4));
        assertColor(RED, render(top).getPixel(size / 2, size * 3 / 4));
        click(popupButton(R.id.btn_filter));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_filter).getVisibility());
        clickItem(activity.findViewById(R.id.thumbnails), 1); // black and white
        // The black-and-white result is applied asynchronously, so the test waits until the top
        // picture turns gray.
        waitFor(() -> isGray(render(top).getPixel(size / 2, size / 4)));

        click(activity.findViewById(R.id.iv_finish));
        File work = savedWork(activity);
        assertEquals("[LOG.jpg]", Arrays.toString(work.list()));
        Bitmap saved = BitmapFactory.decodeFile(new File(work, "LOG.jpg").getPath());
        // The pictures are stacked in full height: y = size/4, 3·size/2 and 5·size/2 fall in the
        // top, middle and bottom picture.
        assertEquals(3 * size, saved.getHeight());
        assertTrue(isGray(saved.getPixel(size / 2, size / 4)));
        assertColor(0xFF81C784, saved.getPixel(size / 2, size * 3 / 2));
        assertColor(0xFF64B5F6, saved.getPixel(size / 2, size * 5 / 2));
        // One work with one picture row of type 3.
        assertEquals("1 1 3", rows(work));
    }

    @Test
    public void filterPanelOpensAndClosesWithoutThePhoneStatePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        OriginalGridActivity activity = Robolectric.buildActivity(OriginalGridActivity.class).setup().get();
        idle();
        View filters = activity.findViewById(R.id.rl_filter);

        click(activity.findViewById(R.id.top_edit));
        click(popupButton(R.id.btn_filter));
        assertEquals(View.VISIBLE, filters.getVisibility());
        click(activity.findViewById(R.id.top_edit)); // closes the popup
        // Closing the popup also hides the filter panel it opened.
        assertEquals(View.GONE, filters.getVisibility());
    }
}
