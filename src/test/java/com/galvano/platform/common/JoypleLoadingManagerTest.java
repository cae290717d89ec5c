/*
 * Shows and hides the SDK's loading dialog on one activity. One test checks the dialog's progress
 * image and that hiding dismisses it, and the other checks that shows and hides are counted.
 */
package com.galvano.platform.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.R;
import com.galvano.platform.common.core.JR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JoypleLoadingManagerTest {

    @Test
    public void loadingShowsTheThemesImageAndHides() {
        Activity activity = JoypleCommonTest.init();
        JoypleLoadingManager.GetInstance().showProgress(activity);
        // The loading dialog is the latest one shown, since showProgress opens it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(JoypleLoadingManager.GetInstance().isLoading(activity));
        ImageView image = dialog.findViewById(JR.id("iv_progress"));
        // The progress image's background is built from R.drawable.progress.
        assertEquals(R.drawable.progress, shadowOf(image.getBackground()).getCreatedFromResId());

        JoypleLoadingManager.GetInstance().hideProgress(activity);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingStaysUntilEveryShowIsHidden() {
        Activity activity = JoypleCommonTest.init();
        // Two shows need two hides: after one hide the activity still counts as loading, and only
        // the second hide clears it.
        JoypleLoadingManager.GetInstance().showProgress(activity);
        JoypleLoadingManager.GetInstance().showProgress(activity);
        JoypleLoadingManager.GetInstance().hideProgress(activity);
        assertTrue(JoypleLoadingManager.GetInstance().isLoading(activity));
        JoypleLoadingManager.GetInstance().hideProgress(activity);
        assertFalse(JoypleLoadingManager.GetInstance().isLoading(activity));
    }
}
