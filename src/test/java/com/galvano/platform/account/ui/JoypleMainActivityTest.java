/*
 * Drives the view-based main account screen under Robolectric and checks which fragment each UI
 * type opens first, how the header buttons move between screens, and how the email sign-up form
 * reacts to bad input. Every test goes through open(), which builds the activity from an intent
 * carrying the UI type and drains the main looper before any fragment is looked up by tag. Header
 * state is read through title() and the result code is read from the finished activity.
 */
package com.galvano.platform.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.database.LanguageDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JoypleMainActivityTest {

    /**
     * Starts the game activity through JoypleCommonTest.init(), then launches JoypleMainActivity
     * with the UI type's login code under "joyple_main_ui_type". setup() takes the activity to
     * resumed.
     */
    private static JoypleMainActivity open(JoypleUIType type) {
        Activity game = JoypleCommonTest.init();
        Intent intent = new Intent(game, JoypleMainActivity.class).putExtra("joyple_main_ui_type", type.getLoginUIType());
        JoypleMainActivity screen = Robolectric.buildActivity(JoypleMainActivity.class, intent).setup().get();
        // Fragment transactions are committed on the main looper, so without this idle
        // findFragmentByTag could still return null right after setup.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Reads the header title TextView, which the activity shares across all its fragments.
     */
    private static String title(JoypleMainActivity screen) {
        return ((TextView) screen.findViewById(JR.id("joyple_main_title_text"))).getText().toString();
    }

    @Test
    public void accountSettingsOpenSwitchToWithdrawalAndClose() {
        JoypleMainActivity screen = open(JoypleUIType.ACCOUNT_SETTING_UI);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("JOYPLE_ACCOUNT_SETTING"));
        // The header shows the localized account settings title, looked up through the same
        // LanguageDataAdapter the screen uses.
        assertEquals(LanguageDataAdapter.GetInstance().getLocalizeString("ui_account_settings_title"), title(screen));

        // The delete button pushes the delete-account fragment, and the idle lets that transaction
        // run before the lookup.
        screen.findViewById(JR.id("joyple_account_setting_delete_btn")).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("JOYPLE_DELETE_ACCOUNT"));
        // A pushed screen shows the header's back button, and pressing it pops the back stack down
        // to zero entries.
        assertEquals(View.VISIBLE, screen.findViewById(JR.id("joyple_main_pre_btn")).getVisibility());
        screen.findViewById(JR.id("joyple_main_pre_btn")).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());

        // Close finishes the activity directly with result code 15012; the Compose screen's close
        // test expects the same code.
        screen.findViewById(JR.id("joyple_main_close_btn")).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(15012, shadowOf(screen).getResultCode());
    }

    @Test
    public void uiTypeChoosesTheFirstScreen() {
        // Each UI type maps to its own first fragment tag, and each open() builds a new activity.
        assertNotNull(open(JoypleUIType.LOGIN_UI).getSupportFragmentManager().findFragmentByTag("JOYPLE_LOGIN"));
        assertNotNull(open(JoypleUIType.GUEST_ACCOUNT_LINK_UI).getSupportFragmentManager().findFragmentByTag("JOYPLE_GUEST_ACCOUNT_LINK_UI"));
        JoypleMainActivity link = open(JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI);
        assertNotNull(link.getSupportFragmentManager().findFragmentByTag("JOYPLE_FACEBOOK_RESTRICTION_LINK"));
        // the Facebook restriction link screen can't be left with Back
        link.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(link.isFinishing());
    }

    @Test
    public void signUpFormRefusesAMalformedEmail() {
        JoypleMainActivity screen = open(JoypleUIType.LOGIN_UI);
        // The email button and then the register button lead from login to the sign-up fragment;
        // only the second transaction is idled before the tag lookup.
        screen.findViewById(JR.id("joyple_login_email_btn")).performClick();
        screen.findViewById(JR.id("joyple_email_register_btn")).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("JOYPLE_REGISTER"));

        EditText email = screen.findViewById(JR.id("joyple_register_email_edit"));
        email.setText("pilot.example");
        // The IME "next" action is what runs the email check, so setText alone would show no
        // error.
        email.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ShadowLooper.idleMainLooper();
        TextView error = screen.findViewById(JR.id("joyple_register_email_error_text"));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(LanguageDataAdapter.GetInstance().getLocalizeString("errorui_common_invalidemail_label_title"), error.getText().toString());
        // A refused address is also cleared from the field.
        assertEquals("", email.getText().toString());

        email.setText("pilot@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ShadowLooper.idleMainLooper();
        // After a valid address the error line goes INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        assertEquals(View.INVISIBLE, error.getVisibility());
    }
}
