/*
 * Opens the real-name screen after JoypleCommonTest.init and checks its input rules. The confirm
 * button stays disabled until both the name and the ID number are filled, and the close button
 * finishes the screen with result code 15016.
 */
package com.galvano.platform.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.core.JR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JoypleChineseRealNameActivityTest {

    @Test
    public void confirmWaitsForNameAndIdNumberAndCloseCancelsWith15016() {
        Activity game = JoypleCommonTest.init();
        JoypleChineseRealNameActivity screen = Robolectric.buildActivity(JoypleChineseRealNameActivity.class,
                new Intent(game, JoypleChineseRealNameActivity.class)).setup().get();
        View confirm = screen.findViewById(JR.id("joyple_chinese_realname_confirm_btn"));
        EditText name = screen.findViewById(JR.id("joyple_chinese_realname_name_edit"));
        assertFalse(confirm.isEnabled());

        name.setText("Wang");
        // The name field filters out Latin letters, so "Wang" leaves it empty, while the non-Latin
        // name set next is kept.
        assertEquals("", name.getText().toString());
        name.setText("\u738b\u5c0f\u660e");
        ((EditText) screen.findViewById(JR.id("joyple_chinese_realname_idnumber_edit"))).setText("110101199003071234");
        assertTrue(confirm.isEnabled());

        screen.findViewById(JR.id("joyple_chinese_realname_close_btn")).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(15016, shadowOf(screen).getResultCode());
    }
}
