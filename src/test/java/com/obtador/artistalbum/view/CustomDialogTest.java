/*
 * Checks with Robolectric that CustomDialog, shown over a bare activity, displays its title,
 * message and button label and hands the clicked button to its listener before closing. A second
 * test checks that a button with no listener still closes the dialog. Both tests idle the main
 * looper after show(), so work posted to the main thread has run before the views are read.
 */
package com.obtador.artistalbum.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.obtador.artistalbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomDialogTest {

    @Test
    public void showsTextsAndReportsTheChosenButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle("标题");
        dialog.setMessage("内容");
        // Both listeners record the value they receive, so the recorded list shows which button
        // fired and with what value.
        dialog.setPositiveButton(android.R.string.ok, (d, which) -> clicks.add(which));
        dialog.setNegativeButton(android.R.string.cancel, (d, which) -> clicks.add(which));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        Button positive = dialog.findViewById(R.id.btn_positive);
        assertEquals(activity.getString(android.R.string.ok), positive.getText().toString());
        positive.performClick();
        // The list holds one entry, 0, so only the positive listener ran; the test expects the
        // positive button to report 0.
        assertEquals(List.of(0), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutListenerClosesTheDialog() {
        CustomDialog dialog = new CustomDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // No negative button is configured here, yet the test clicks the btn_negative view and
        // expects the dialog to close.
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
