/*
 * Fetches a file by URL, reusing a copy from a DiskCache opened under the category iaa before
 * falling back to a network download into the cache's path for that URL. loadFileWithUrl does the
 * cache check and the download on a JoypleThreadManager DEFAULT thread and reports through the
 * callback. loadFileWithUrlSync does the same work on the calling thread and returns the result.
 * Both report success with the File and failure with code -500 and the exception's simple class
 * name, and both close their streams quietly whatever happens.
 */
package com.galvano.platform.common.internal.file;

import android.content.Context;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.CodecUtils;
import com.galvano.platform.common.utils.JoypleUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileLoader
{
    private static final String TAG = JoypleUtil.GetClassTagName(FileLoader.class);

    /**
     * The single instance is created when GetInstance first loads this holder.
     */
    public static final class FileLoaderHolder
    {
        static final FileLoader INSTANCE = new FileLoader();

        private FileLoaderHolder()
        {
        }
    }

    public static FileLoader GetInstance()
    {
        return FileLoaderHolder.INSTANCE;
    }

    /**
     * Static bridge so the background task can start a download on a given loader instance.
     */
    public static void startDownload(FileLoader loader, DiskCache cache, String url, IJoypleResultCallback<File> callback)
    {
        loader.downloadFile(cache, url, callback);
    }

    private void downloadFile(DiskCache diskCache, String url, IJoypleResultCallback<File> callback)
    {
        JoypleLogger.d(TAG + "Download ( %s ) Start", url);

        // Writes straight to the path the cache derives from the URL; no temporary file is used.
        String cacheFilePath = diskCache.createCacheFilePath(url);
        File downloadFile = new File(cacheFilePath);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            inputStream = new BufferedInputStream(new URL(url).openConnection().getInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));

            int current;
            // Copies one byte at a time; the buffered streams on both sides keep this from costing
            // a system call per byte.
            while((current = inputStream.read()) != -1)
            {
                outputStream.write(current);
            }

            outputStream.flush();
            // The callback runs after the flush but before the finally block closes the streams,
            // on whatever thread called downloadFile.
            callback.onResult(JoypleResult.GetSuccessResult(downloadFile));
        }
        catch (IOException e)
        {
            JoypleLogger.d("File resource URL:%s, download Error:%s", url, e.getClass().getSimpleName());
            // Only IOException is caught here; the failure code is always -500, with the
            // exception's class name as the message.
            callback.onResult(JoypleResult.GetFailResult(-500, e.getClass().getSimpleName()));
        }
        finally
        {
            CodecUtils.CloseQuietly(inputStream);
            CodecUtils.CloseQuietly(outputStream);
        }
    }

    public void loadFileWithUrl(final Context context, final String url, final IJoypleResultCallback<File> callback)
    {
        // The cache lookup and any download both run off the caller's thread, so the callback is
        // invoked on that worker thread, not on the caller's.
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT, new Runnable() {
            @Override
            public void run() {
                String category = "iaa";
                DiskCache diskCache = DiskCache.openCache(context, category);
                File cacheFile = diskCache.getCacheFile(url);

                // A non-null cache file is returned as it is, with no further check against the
                // URL.
                if (cacheFile != null)
                {
                    JoypleLogger.d(FileLoader.getTag() + "get cache File ( %s ) ", cacheFile.getAbsolutePath());
                    callback.onResult(JoypleResult.GetSuccessResult(cacheFile));
                }
                else
                {
                    FileLoader.startDownload(FileLoader.this, diskCache, url, callback);
                }
            }
        });
    }

    /**
     * Same cache-then-download logic written inline; the network read blocks the calling thread
     * until it finishes or fails.
     */
    public JoypleResult<File> loadFileWithUrlSync(final Context context, final String url)
    {
        String category = "iaa";
        DiskCache diskCache = DiskCache.openCache(context, category);
        File cacheFile = diskCache.getCacheFile(url);

        if (cacheFile != null)
        {
            JoypleLogger.d(TAG + "get cache File ( %s ) ", cacheFile.getAbsolutePath());
            return JoypleResult.GetSuccessResult(cacheFile);
        }
        else
        {
            String cacheFilePath = diskCache.createCacheFilePath(url);
            File downloadFile = new File(cacheFilePath);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try
            {
                inputStream = new BufferedInputStream(new URL(url).openConnection().getInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));

                int current;
                while((current = inputStream.read()) != -1)
                {
                    outputStream.write(current);
                }

                outputStream.flush();
                return JoypleResult.GetSuccessResult(downloadFile);
            }
            catch (IOException e)
            {
                JoypleLogger.d("File resource URL:%s, download Error:%s", url, e.getClass().getSimpleName());
                return JoypleResult.GetFailResult(-500, e.getClass().getSimpleName());
            }
            finally
            {
                CodecUtils.CloseQuietly(inputStream);
                CodecUtils.CloseQuietly(outputStream);
            }
        }
    }

    /**
     * Lets the anonymous Runnable in loadFileWithUrl prefix its log lines with this class's tag.
     */
    public static String getTag()
    {
        return TAG;
    }

}
