/*
 * Contract for survey lookups started from an Activity: one call lists available survey ids as
 * strings, the other loads one survey's detail by id, and both return nothing and hand a result
 * wrapper to a callback.
 */
package com.galvano.platform.survey;

import android.app.Activity;

import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.survey.model.SurveyDetail;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IJoypleSurveyHelper {
    void getSurveyAvailableList(@NotNull Activity activity, @NotNull Function1<? super JoypleResult<ArrayList<String>>, Unit> callback);
    void getSurveyDetail(@NotNull Activity activity, @NotNull String surveyId, @NotNull Function1<? super JoypleResult<SurveyDetail>, Unit> callback);
}
