/*
 * Handles an incoming deep-link URI and always finishes in onCreate. It closes at once if it is
 * the root of its task, has no data, or has a scheme without "joyple". Otherwise it passes the URI
 * to JoypleSchemeManager: host "survey" goes to the survey path and any other host to the default
 * path.
 */
package com.galvano.platform.common.core

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.galvano.platform.common.log.JoypleLogger

class JoypleSchemeActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        JoypleLogger.d("JoypleSchemeActivity onCreate\nData : ${intent.data}")

        val data = intent.data
        if (isTaskRoot || data == null) {
            JoypleLogger.d("isTaskRoot : $isTaskRoot, intent data : ${intent.data} ")
            finish();
            return
        }

        val scheme = data.scheme
        // A null scheme passes this check and is routed by host.
        if (scheme != null && !scheme.contains("joyple")) {
            JoypleLogger.d("isTaskRoot : $isTaskRoot, intent data : ${intent.data} ")
            finish();
            return
        }

        when(data.host) {
            "survey" -> JoypleSchemeManager.sendSchemeResultWithSurvey(this, data)
            else -> JoypleSchemeManager.sendSchemeResultWithDefault(data)
        }

        finish();
    }
}
