/*
 * Builds JoypleDialog through its Builder and checks which button layout shows, the background
 * resource, and the "which" value each button reports. With both buttons set, the two-button row
 * shows; with only a negative button, the one-button row shows its label.
 */
package com.galvano.platform.common.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.R;
import com.galvano.platform.common.core.JR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoypleDialogTest {

    @Test
    public void twoButtonDialogAnswersConfirmAndCloses() {
        Activity activity = JoypleCommonTest.init();
        List<Integer> answers = new ArrayList<>();
        // Setting both a positive and a negative button selects the two-button row and hides the
        // one-button row.
        JoypleDialog dialog = new JoypleDialog.Builder(activity)
                .setMainContent("message")
                .setPositiveButton((d, which) -> answers.add(which))
                .setNegativeButton((d, which) -> answers.add(which))
                .create();
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(JR.id("joyple_dialog_confirm_1_layout")).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(JR.id("joyple_dialog_confirm_2_layout")).getVisibility());
        // The main layout's background comes from R.drawable.joyple_dialog_bg.
        assertEquals(R.drawable.joyple_dialog_bg,
                shadowOf(dialog.findViewById(JR.id("joylpe_dialog_main_layout")).getBackground()).getCreatedFromResId());
        // The second button of the two-button row reports which = 1 and dismisses the dialog.
        dialog.findViewById(JR.id("joyple_dialog_confirm_2_btn")).performClick();
        assertEquals(List.of(1), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogWithOnlyANegativeButtonAnswersItWithTheCancelLabel() {
        Activity activity = JoypleCommonTest.init();
        List<Integer> answers = new ArrayList<>();
        // A lone negative button is placed in the one-button row with the given label.
        JoypleDialog dialog = new JoypleDialog.Builder(activity)
                .setMainContent("message")
                .setNegativeButton("Close", (d, which) -> answers.add(which))
                .create();
        dialog.show();

        assertEquals(View.VISIBLE, dialog.findViewById(JR.id("joyple_dialog_confirm_1_layout")).getVisibility());
        assertEquals("Close", ((TextView) dialog.findViewById(JR.id("joyple_dialog_confirm_1_text"))).getText().toString());
        // That button reports which = 0.
        dialog.findViewById(JR.id("joyple_dialog_confirm_1_btn")).performClick();
        assertEquals(List.of(0), answers);
    }
}
