/*
 * Launches the game activity before each test and talks to it as the engine does: through
 * Native2Java strings of the form flag/Handler/Method/args/eof, and through its public helper
 * methods. A leading 0 is answered at once, while a leading 1 returns an empty string and the work
 * runs only after a second of looper time. Unknown handlers answer with an empty string. The OBB
 * test drives a real download from StandInServer and polls until the engine hears that it
 * finished.
 */
package com.galvano.gunship;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher as the engine sees it: its start, the Common messages and the helpers it calls. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main main;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(com.evtavex.gunshipbattle.Main.class).setup().get();
    }

    private String engine(String message) {
        return main.Native2Java(message);
    }

    @Test
    public void introClipGivesWayToTheEngineViewAndEveryHandlerIsLoaded() {
        VideoView intro = main.findViewById(main.getResources().getIdentifier("videoView", "id", main.getPackageName()));
        // Calls the completion listener as the clip's end would, which swaps the video out for the
        // engine view.
        shadowOf(intro).getOnCompletionListener().onCompletion(null);
        assertSame(main.m_TopLevel, ((android.view.ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        // DA_Common is expected first among the loaded handlers.
        assertTrue(main.activityManager.dummies.get(0) instanceof DA_Common);
        // the launcher skips the legacy permission gate (codes 16 and 17)
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void commonMessages() {
        assertEquals("false", engine("0/Common/IsTablet/eof"));
        assertEquals("noname", engine("0/Common/googleAccount/eof"));
        // The layout id is looked up from the type and name given as message arguments and
        // returned as decimal text.
        assertEquals(String.valueOf(main.getResources().getIdentifier("activity_main", "layout", main.getPackageName())),
                engine("0/Common/GetAndroidResourceId/layout/activity_main/eof"));
        assertEquals("", engine("0/Nobody/Anything/eof"));

        engine("0/Common/googlePlayOpen/com.example.game/eof");
        Intent market = shadowOf(main).getNextStartedActivity();
        // The package argument becomes a market details URI.
        assertEquals("market://details?id=com.example.game", market.getDataString());
    }

    @Test
    public void networkStateFollowsTheConnectivityBroadcast() {
        // Marks the network down directly, so the broadcast that follows is what must bring it
        // back.
        main.onNetworkState(0);
        assertEquals("false", engine("0/Common/Is_NetworkConnect/eof"));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast, and Robolectric's default network is connected, so the
        // answer turns true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", engine("0/Common/Is_NetworkConnect/eof"));
    }

    @Test
    public void aQueuedMessageRunsOnTheOneSecondTimer() {
        assertEquals("", engine("1/Common/googlePlayEstimate/eof"));
        // Nothing has started yet because the queued message waits for the timer.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no argument, the estimate link uses the game's own package.
        assertEquals("market://details?id=com.evtavex.gunshipbattle", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMainObbIsCheckedAndItsRestDownloadedFromTheServer() throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The answer is 1 while the file is absent.
        assertEquals("1", main.NeedDownloadMainObb_data(""));
        // a download that stopped 5000 bytes short of the whole file
        File obb = new File(main.downloadTask.filePath, "main.2005021867.com.evtavex.gunshipbattle.obb");
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(84398517L - 5000);
        }
        // A file shorter than the expected 84398517 bytes still counts as needing a download.
        assertEquals("1", main.NeedDownloadMainObb_data(""));

        main.downloadData("");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Additional game data must be downloaded. Size: 0.00MB", shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Pressing the positive button starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Up to 100 passes of 100 ms of looper time and 50 ms of real sleep, ending early once the
        // engine has heard the completion callback.
        for (int i = 0; i < 100 && !EngineCallbacks.heard.contains("DownloadFilesTask.native_DownloadingComplete()"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The file now has exactly the expected length, and after that the check reports 0.
        assertEquals(84398517L, obb.length());
        assertEquals("0", main.NeedDownloadMainObb_data(""));
    }

    @Test
    public void engineHelpers() {
        main.GotoWebSite("https://game.example/news");
        assertEquals("https://game.example/news", shadowOf(main).getNextStartedActivity().getDataString());
        main.ShareSNS("I won");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share is wrapped in a chooser, and the message is followed by a dash and a Play
        // store link.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I won - https://play.google.com/"));
        assertEquals("com.evtavex.gunshipbattle", main.GetPackageName());
        // The float is rendered without trailing zeros, so 1.5f gives 1.5.
        assertEquals("1.5", main.f2string(1.5f));
        assertEquals(7, main.string2i("7"));
    }
}
