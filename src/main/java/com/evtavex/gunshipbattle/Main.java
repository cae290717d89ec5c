package com.evtavex.gunshipbattle;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Wraps each lifecycle hook with traces and intercepts permission codes 16 and 17 before the base
 * class sees them.
 */
public class Main extends com.galvano.gunship.Main {
    private static final String TAG = "GSB-Startup";

    private long started;
    private boolean diagnostic;

    private static boolean isLegacyStartupPermission(int code) {
        // 旧起動時の権限ゲート（OBB/アカウント）の要求コード。
        return code == 16 || code == 17;
    }

    private void trace(String phase) {
        // Tracing stays off unless the marker asset exists, so normal runs log nothing.
        if (!diagnostic) return;
        // elapsed is milliseconds since onCreate began; 1250 means 1.25 seconds in.
        Log.i(TAG, "pid=" + android.os.Process.myPid() + " elapsed=" + (SystemClock.elapsedRealtime() - started) + " " + phase);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        started = SystemClock.elapsedRealtime();
        // Only the asset's presence matters; its contents are never read and the stream closes at
        // once.
        try (InputStream ignored = getAssets().open("startup-diagnostics.enabled")) {
            diagnostic = true;
        } catch (IOException ignored) {
            diagnostic = false;
        }
        // Logged before super.onCreate, so these states reflect launch, not the base class's own
        // requests.
        trace("onCreate.begin restored=" + (savedInstanceState != null)
            + " storage=" + checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            + " accounts=" + checkSelfPermission("android.permission.GET_ACCOUNTS"));
        super.onCreate(savedInstanceState);
        trace("onCreate.end");
    }

    @Override public void onStart() { trace("onStart.begin"); super.onStart(); trace("onStart.end"); }
    @Override public void onResume() { trace("onResume.begin"); super.onResume(); trace("onResume.end"); }
    @Override public void onPause() { trace("onPause.begin"); super.onPause(); trace("onPause.end"); }
    @Override public void onStop() { trace("onStop.begin"); super.onStop(); trace("onStop.end"); }
    @Override public void onDestroy() { trace("onDestroy.begin"); super.onDestroy(); trace("onDestroy.end"); }

    @Override public void JavaExit(String message) {
        if (diagnostic) {
            // The Throwable is never thrown; it only records the stack of the JavaExit caller.
            Log.e(TAG, "JavaExit requested", new Throwable("종료 호출 경로"));
        }
        super.JavaExit(message);
    }

    @Override public void Request_Permission(int code) {
        trace("permission.request code=" + code);
        // Codes 16 and 17 return without calling super, so no prompt is shown for them.
        if (isLegacyStartupPermission(code)) {
            trace("permission.skip legacy OBB/account startup gate");
            return;
        }
        super.Request_Permission(code);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        trace("permission.result code=" + code + " names=" + Arrays.toString(permissions) + " grants=" + Arrays.toString(grantResults));
        // Results for codes 16 and 17 are dropped before the base class can act on them.
        if (isLegacyStartupPermission(code)) return;
        super.onRequestPermissionsResult(code, permissions, grantResults);
        trace("permission.result.end code=" + code);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        trace("activity.result request=" + request + " result=" + result);
        super.onActivityResult(request, result, data);
    }

    /**
     * Always reports no purchases to the base class.
     */
    @Override public String GetPurchases(String type) { return ""; }
    @Override public  void InAppBillingBindService()  {} // 빌링 서비스 바인딩 안함
}
