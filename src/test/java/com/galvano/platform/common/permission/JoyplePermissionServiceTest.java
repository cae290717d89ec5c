/*
 * Drives JoyplePermissionService under Robolectric. Each request starts JoypleProxyActivity from
 * the game activity, and the proxy either asks for the system permission or opens
 * PermissionActivity to explain it. The answer comes back to a Kotlin callback that stores results
 * in order. The helpers replay Android's part: build the started proxy, answer its permission
 * request, show the explanation screen, click a button and return that screen's result to the
 * proxy. Tests then read the stored result's status, success flag and error code.
 */
package com.galvano.platform.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvano.platform.Joyple;
import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.permission.snackbar.Snackbar;
import com.galvano.platform.common.permission.ui.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class JoyplePermissionServiceTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Every callback result in arrival order; JUnit makes a new test instance, and so a new list,
     * for each test.
     */
    private final List<JoypleResult<JoyplePermissionInfo>> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = JoypleCommonTest.init();
    }

    /**
     * Adapts to the service's Kotlin callback type: each result is appended to results, and Unit
     * is returned as a Function1 must.
     */
    private kotlin.jvm.functions.Function1<JoypleResult<JoyplePermissionInfo>, Unit> callback() {
        return result -> {
            results.add(result);
            return Unit.INSTANCE;
        };
    }

    private JoyplePermissionService service() {
        return JoyplePermissionService.getInstance();
    }

    /** The proxy activity the caller started, created. */
    private Activity proxy() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Fails unless the game activity's next started intent targets JoypleProxyActivity;
        // reading it consumes it, so a later call sees the following one.
        assertEquals(JoypleProxyActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the proxy through create, start and resume; only after that do the lookups
        // below find its permission request or started screen.
        return Robolectric.buildActivity(JoypleProxyActivity.class, started).setup().get();
    }

    /** The user answers the system permission dialog that the proxy opened. */
    private void answerSystemDialog(boolean grant) {
        Activity proxy = proxy();
        ShadowActivity.PermissionsRequest request = shadowOf(proxy).getLastRequestedPermission();
        assertEquals(PHONE, request.requestedPermissions[0]);
        if (grant) {
            // Robolectric's permission state is granted before the result is delivered, so a check
            // made while handling it, and the test's own IsPermissionGranted, see it granted.
            shadowOf(proxy.getApplication()).grantPermissions(PHONE);
        }
        // Delivered by hand since Robolectric shows no dialog; the results array has one entry to
        // match the single requested permission.
        proxy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** The explanation screen the proxy opened, shown; the user taps the view's button. */
    private PermissionActivity explain(String button) {
        Activity proxy = proxy();
        ShadowActivity.IntentForResult forResult = shadowOf(proxy).getNextStartedActivityForResult();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, forResult.intent).setup().get();
        // JR.id looks the view id up by name; the click must finish the screen, or no result would
        // be set for the proxy.
        screen.findViewById(JR.id(button)).performClick();
        assertTrue(screen.isFinishing());
        // Hands the screen's result code and intent to the proxy as onActivityResult would, which
        // is what lets the proxy answer the caller.
        shadowOf(proxy).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    private JoyplePermissionInfo last(boolean success) {
        // The newest result must be for READ_PHONE_STATE with the expected success flag; its
        // content is returned for status checks.
        JoypleResult<JoyplePermissionInfo> result = results.get(results.size() - 1);
        assertEquals(success, result.isSuccess());
        assertEquals("READ_PHONE_STATE", result.getContent().getPermissionName());
        return result.getContent();
    }

    @Test
    public void grantedInTheSystemDialogReachesTheCaller() {
        // The permission starts ungranted in the test app.
        assertFalse(Joyple.AndroidPermission.IsPermissionGranted(activity, PHONE));
        service().requestPermission(activity, PHONE, false, callback());
        answerSystemDialog(true);
        assertEquals(PermissionStatus.USER_ALLOWED, last(true).getPermissionStatus());
        assertTrue(Joyple.AndroidPermission.IsPermissionGranted(activity, PHONE));
    }

    @Test
    public void deniedShowsTheExplanationThenReachesTheCaller() {
        // With the third argument true, a denial leaves the caller unanswered until the
        // explanation screen is closed.
        service().requestPermission(activity, PHONE, true, callback());
        answerSystemDialog(false);
        assertTrue(results.isEmpty());
        PermissionActivity screen = explain("btn_permission_next");
        assertEquals("Confirm", ((TextView) screen.findViewById(JR.id("btn_permission_next"))).getText().toString());
        assertEquals(PermissionStatus.USER_DENIED, last(false).getPermissionStatus());
        // The denial is an error result with code -604, unlike the -603 of an unopened request.
        assertEquals(-604, results.get(0).getErrorCode());
    }

    @Test
    public void explanationClosedReachesTheCaller() {
        // Opens the explanation directly, with no system dialog; closing it by the top exit button
        // is a success with status DETAIL_VIEW_CLOSE.
        service().showDetailPermissionView(activity, PHONE, false, callback());
        explain("btn_permission_top_exit");
        assertEquals(PermissionStatus.DETAIL_VIEW_CLOSE, last(true).getPermissionStatus());
    }

    @Test
    public void snackbarShowsTheTextAndItsActionOpensTheExplanation() {
        service().showPermissionSnack(activity, PHONE, false, callback());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The snackbar is the last child added to the activity's content frame.
        Snackbar snackbar = (Snackbar) content.getChildAt(content.getChildCount() - 1);
        assertTrue(snackbar.isShowing());
        TextView text = snackbar.findViewById(JR.id("sb__text"));
        assertEquals("Contacts: used to sign in with your account.", text.getText().toString());
        assertEquals("Details", ((TextView) snackbar.findViewById(JR.id("sb__action"))).getText().toString());
        // The action button starts the same proxy and explanation flow as the detail view call.
        snackbar.findViewById(JR.id("sb__action")).performClick();
        explain("btn_permission_top_exit");
        assertEquals(PermissionStatus.DETAIL_VIEW_CLOSE, last(true).getPermissionStatus());
    }

    @Test
    public void grantedOrUndeclaredPermissionsAreNotAskedAgain() {
        // CAMERA gets an immediate answer: NOT_OPEND with error -603.
        service().requestPermission(activity, Manifest.permission.CAMERA, false, callback());
        assertEquals(PermissionStatus.NOT_OPEND, results.get(0).getContent().getPermissionStatus());
        assertEquals(-603, results.get(0).getErrorCode());
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        service().requestPermission(activity, PHONE, false, callback());
        assertEquals(PermissionStatus.USER_ALLOWED, last(true).getPermissionStatus());
        // No activity was started for either call: both were answered without the proxy.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void secondDenialWithoutRationaleIsDeniedForever() {
        service().requestPermission(activity, PHONE, false, callback());
        answerSystemDialog(false);
        explain("btn_permission_next");
        assertEquals(PermissionStatus.USER_DENIED, last(false).getPermissionStatus());
        service().requestPermission(activity, PHONE, false, callback());
        answerSystemDialog(false);
        PermissionActivity screen = explain("btn_permission_top_exit");
        assertEquals("Settings", ((TextView) screen.findViewById(JR.id("btn_permission_next"))).getText().toString());
        assertEquals(PermissionStatus.USER_DENIED_DONT_ASK, last(false).getPermissionStatus());
    }
}
