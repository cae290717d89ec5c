/*
 * Runs the Compose version of the main account screen against StandInServer, finding controls by
 * their visible English text and ending each flow by reading the activity's result code. setUp()
 * starts the server and loads its config before any screen opens, because the sign-in buttons come
 * from that config. open() keeps the last ActivityController in a field, and resultOf() waits for
 * that activity to finish, destroys it and then reads its result. SDK dialogs that are not part of
 * Compose are reached through ShadowDialog.
 */
package com.galvano.platform.account.ui.compose;

import static com.galvano.platform.common.policy.PolicyTest.await;
import static com.galvano.platform.common.policy.PolicyTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.TextActionsKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.server.Server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComposeMainActivityTest {
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule(EmptyCoroutineContext.INSTANCE);
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = JoypleCommonTest.init();
        // The server must be listening before configure(), which fetches the service URLs and
        // sign-in config from it.
        StandInServer.start();
        // the branch config gives the game's sign-in buttons too: guest, email and Google as bars
        configure();
    }

    private void configure() {
        // Blocks until the QA service URL request answers and fails the test unless it succeeded.
        // The Facebook test calls it again after changing the server's sign-in list.
        assertTrue(await((IJoypleResultCallback<JSONObject> cb) -> Joyple.Common.RequestJoypleServiceURL(game, Server.QA, cb)).isSuccess());
    }

    /**
     * Holds only the most recently opened controller, so resultOf() must come before the next
     * open().
     */
    private ActivityController<ComposeMainActivity> screen;

    private ComposeMainActivity open(JoypleUIType type) {
        Intent intent = new Intent(game, ComposeMainActivity.class).putExtra("joyple_main_ui_type", type.getLoginUIType());
        screen = Robolectric.buildActivity(ComposeMainActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Matches the exact, case-sensitive text of a node that also has a click action. onNode fails
     * when more or fewer than one node matches, so the label must be unique on screen at that
     * moment.
     */
    private void click(String text) {
        compose.waitForIdle();
        ActionsKt.performClick(compose.onNode(FiltersKt.hasText(text, false, false).and(FiltersKt.hasClickAction()), false));
    }

    private void type(String text) {
        // Replaces the text of the one editable node, so each step relies on the screen showing a
        // single text field.
        TextActionsKt.performTextReplacement(compose.onNode(FiltersKt.hasSetTextAction(), false), text);
    }

    private void shows(String text) {
        compose.waitForIdle();
        // Polls until at least one node shows exactly this text. fetchSemanticsNodes is given true
        // so a missing Compose root counts as an error.
        waitFor(() -> !FindersKt.onAllNodesWithText(compose, text, false, false, false).fetchSemanticsNodes(true, "").isEmpty());
    }

    /** The code the screen ends with; the finished screen then goes, as Android takes it away. */
    private int resultOf(Activity finishing) {
        waitFor(finishing::isFinishing);
        // Destroying the controller, as Android would after finish, lets the next open() start
        // clean; the result code is still readable from the shadow afterwards.
        screen.destroy();
        return shadowOf(finishing).getResultCode();
    }

    @Test
    public void guestLoginEndsWithSuccess() {
        ComposeMainActivity screen = open(JoypleUIType.LOGIN_UI);
        click("Signed in as guest");
        // 15010 is the code the screen ends with on a successful login; the email flows expect the
        // same code.
        assertEquals(15010, resultOf(screen));
    }

    @Test
    public void anEmailJoinsThenLogsInInTwoSteps() {
        ComposeMainActivity join = open(JoypleUIType.LOGIN_UI);
        click("Signed in with Email");
        type("new@mail.example");
        // For an address the server does not yet know, "Log in" leads to a "Sign up" choice. The
        // first "Sign up" opens the password step, and the second one submits the password.
        click("Log in");
        click("Sign up");
        shows("Create a password to sign up.");
        type("secret12");
        click("Sign up");
        assertEquals(15010, resultOf(join));

        // A second screen with the same address now gets the password prompt of a known account
        // and logs in.
        ComposeMainActivity login = open(JoypleUIType.LOGIN_UI);
        click("Signed in with Email");
        type("new@mail.example");
        click("Log in");
        shows("Enter your password to log in.");
        type("secret12");
        click("Log in");
        assertEquals(15010, resultOf(login));
    }

    @Test
    public void anAccountIsDeleted() {
        // Logs in through the API first, so the settings screen opens with an account to delete.
        assertTrue(await((IJoypleResultCallback<Void> cb) -> Joyple.Auth.LoginWithJoin(game, "leaver@example.com", "secret12", cb)).isSuccess());
        ComposeMainActivity settings = open(JoypleUIType.ACCOUNT_SETTING_UI);
        click("Delete account");
        shows("Your account will be deactivated immediately.");
        // The first "Delete account" opens the delete screen and the second one, on that screen,
        // asks to delete.
        click("Delete account");
        // Confirms in the two-button dialog, then presses the single button of the dialog that
        // follows it, which the result 15004 and the logged-out state then reflect.
        Dialog confirm = confirm(null, "joyple_dialog_confirm_2_btn");
        confirm(confirm, "joyple_dialog_confirm_1_btn");
        assertEquals(15004, resultOf(settings));
        assertFalse(Joyple.Auth.IsLoggedIn());
    }

    /** Presses a button of the SDK's dialog that shows after the given one (not the loading one). */
    private static Dialog confirm(Dialog before, String button) {
        // waitFor polls the lambda until it returns non-null. Passing the previous dialog keeps
        // the second call from finding the first dialog again, since both carry the same button
        // ids.
        Dialog dialog = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != before && latest.isShowing() && latest.findViewById(JR.id(button)) != null ? latest : null;
        });
        dialog.findViewById(JR.id(button)).performClick();
        return dialog;
    }

    @Test
    public void closeCancelsTheLogin() {
        ComposeMainActivity screen = open(JoypleUIType.LOGIN_UI);
        // Waiting for a known label makes sure the screen is composed before the first clickable
        // node is picked by index.
        shows("Signed in as guest");
        // the title's close button, the first control on the screen
        ActionsKt.performClick(compose.onAllNodes(FiltersKt.hasClickAction(), false).get(0));
        assertEquals(15012, resultOf(screen));
    }

    @Test
    public void emailScreenRefusesAnEmptyOrMalformedAddress() {
        open(JoypleUIType.LOGIN_UI);
        click("Signed in with Email");
        shows("Log in or sign up with email.");
        type("player@");
        // The format error shows while typing, with no button press.
        shows("The email address is not valid.");
        type("");
        // The empty-address error only shows after "Log in" is pressed.
        click("Log in");
        shows("Please enter your email address.");
    }

    @Test
    public void theConfigsSignInsAreTheButtonsAndFacebookOpensItsScreen() throws Exception {
        JSONArray ui = StandInServer.signIn().getJSONArray("ui");
        // Adds a Facebook bar to the server's sign-in list and reloads the config from it. The
        // finally block removes the added last entry, so the shared list is back as before even if
        // the load fails.
        ui.put(new JSONObject().put("login_type_code", 4).put("login_type", "facebook").put("display_type", "BAR"));
        try {
            configure();
        } finally {
            ui.remove(ui.length() - 1);
        }
        open(JoypleUIType.LOGIN_UI);
        // The config's own Google bar still shows, and the Facebook entry adds a "Notice" control
        // that opens its screen.
        shows("Signed in with Google");
        click("Notice");
        shows("Facebook sign-in is ending.");
    }

    @Test
    public void accountSettingsOpenTheDeleteScreen() {
        open(JoypleUIType.ACCOUNT_SETTING_UI);
        // "User key" shows once the settings content has loaded, so the click that follows finds
        // the delete control.
        shows("User key");
        click("Delete account");
        shows("Your account will be deactivated immediately.");
    }
}
