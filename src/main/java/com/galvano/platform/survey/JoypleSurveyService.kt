/*
 * Forwards survey requests to a survey implementation that is loaded by class name through
 * reflection, and passes its results straight to the caller's callback. A new helper instance is
 * created on every request, so no module state carries over between calls. When the class cannot
 * be loaded or built, or is not an IJoypleSurveyHelper, each request reports a failure result with
 * code -999 instead. Callers reach the service through the lazily created Instance.
 */
package com.galvano.platform.survey

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.survey.model.SurveyDetail
import java.util.ArrayList

class JoypleSurveyService {
    private var _joypleSurveyHelper: IJoypleSurveyHelper? = null

    // Loads the optional survey module by reflection; null when it is not bundled.
    private fun getJoypleSurveyHelper(): IJoypleSurveyHelper? {
        var surveyModule: Any? = null
        // Any exception from lookup or construction is swallowed, so a missing module is reported
        // only as a null helper.
        try {
            val cls = Class.forName(JOYPLE_SURVEY_CORE_PATH)
            surveyModule = cls.getConstructor().newInstance()
        } catch (e: Exception) {
        }
        // A class that loads but does not implement IJoypleSurveyHelper also ends up as null here.
        return surveyModule as? IJoypleSurveyHelper
    }

    fun getSurveyAvailableList(activity:Activity,
                               callback: (JoypleResult<ArrayList<String>>) -> Unit){
        var surveyModule = getJoypleSurveyHelper()
        if(surveyModule != null) {
            surveyModule.getSurveyAvailableList(activity){result ->
                callback.invoke(result)
            }
        }else{
            // The callback still fires once without a module, so callers always get a result.
            callback.invoke(JoypleResult.GetFailResult(-999,"Not Found Survey!!!"))
        }
    }

    fun getSurveyDetail(activity:Activity,surveyId:String,
                                callback: (JoypleResult<SurveyDetail>) -> Unit){
        var surveyModule = getJoypleSurveyHelper()
        if(surveyModule != null) {
            surveyModule.getSurveyDetail(activity,surveyId){result ->
                callback.invoke(result)
            }
        }else{
            callback.invoke(JoypleResult.GetFailResult(-999,"Not Found Survey!!!"))
        }
    }

    companion object {

        @Suppress("ObjectPropertyName")
        private val TAG = JoypleUtil.GetClassTagName(JoypleSurveyService::class.java)

        private const val JOYPLE_SURVEY_CORE_PATH = "com.galvano.platform.survey.SurveyImpl"

        @JvmStatic
        val Instance: JoypleSurveyService by lazy {
            JoypleSurveyService()
        }
    }
}
