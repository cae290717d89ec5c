package com.galvano.gunship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadFilesTaskTest.Engine.class)
public class DownloadFilesTaskTest {

    /** The engine's side of the download callbacks. */
    @Implements(DownloadFilesTask.class)
    public static class Engine extends ShadowPausedAsyncTask<String, String, Long> {
        static boolean complete;

        @Implementation
        protected static void native_DownloadingComplete() {
            complete = true;
        }
    }

    @Test
    public void resumesTheMainObbFromTheServerUntilItIsWhole() throws Exception {
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        DownloadFilesTask task = new DownloadFilesTask(context, info);
        task.createFolder();
        assertEquals("1", task.s3eApkExpansionFileNeedDownloadMainObb());

        // A download that stopped 5000 bytes short of the whole file.
        long whole = task.remainFileSize;
        File obb = new File(task.filePath, "main." + info.versionCode + "." + context.getPackageName() + ".obb");
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            file.setLength(whole - 5000);
        }

        task.startDownload();
        assertEquals(whole, (long) task.get());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Engine.complete);
        assertEquals(whole, obb.length());
        assertEquals("0", task.s3eApkExpansionFileNeedDownloadMainObb());
    }
}
