/*
 * The age test builds birth years from the current year, so the derived ages hold in any year. The
 * send-tag test checks that getSendTags answers only the tags that differ from those that
 * saveSendTagsCache stored for the same user.
 */
package com.galvano.platform;

import android.content.Context;

import com.galvano.platform.common.age.AgeRange;
import com.galvano.platform.common.age.AgeRangeUtil;
import com.galvano.platform.common.age.UserState;
import com.galvano.platform.survey.model.Question;
import com.galvano.platform.survey.model.Survey;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Map;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the survey and age-check jobs rest on: what the server's answers turn into. */
@RunWith(RobolectricTestRunner.class)
public class SurveyAndAgeRulesTest {

    @Test
    public void surveyFromTheServerSortsItsQuestionsAndDropsWhatItDoesNotKnow() throws Exception {
        // org.json accepts the unquoted keys and single quotes used here. Questions come back
        // ordered by sort_order_number, a (1) before b (2), whatever their order in the array. The
        // checkbox options are ordered the same way, so option 1 (order 1) comes before option 2
        // (order 9).
        Survey survey = new Survey(new JSONObject("{survey_id:'s1', theme_type:'neon', orientation_type:'vertical',"
                + " question_display_type:'single', personal_info_list:[2,9], policies:[{type:'PRIVACY',agreed:true},{type:'X'}],"
                + " questions:[{question_id:'b', question_type:'checkbox', sort_order_number:2,"
                + "   options:[{option_id:2,sort_order_number:9},{option_id:1,sort_order_number:1}]},"
                + "  {question_id:'a', question_type:'radio_button', sort_order_number:1}]}"));
        assertEquals(Survey.Theme.DARK, survey.getThemeType());
        assertEquals("a", survey.getQuestions().get(0).getQuestionID());
        Question checkbox = survey.getQuestions().get(1);
        assertEquals(Question.QuestionType.CHECKBOX, checkbox.getQuestionType());
        assertEquals(1, checkbox.getOptions().get(0).getOptionID());
        // Of the personal info entries 2 and 9 only one survives, and of the two policies only the
        // PRIVACY one is kept, the other having type X.
        assertEquals(1, survey.getPersonalInfoList().size());
        assertEquals(1, survey.getAgreedPolicies().size());
        assertTrue(survey.getAgreedPolicies().get(0).getAgreed());
    }

    @Test
    public void ageTagsOfTheServerFallback() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Without age_restriction_area the state is UNKNOWN, even though a state tag is given.
        AgeRange outside = AgeRangeUtil.INSTANCE.parseAgeRangeFromTag(new JSONObject("{age_range_state:'REQUIRED'}"));
        assertEquals(UserState.UNKNOWN, outside.getUserState());
        // With the area flag but no state tag the state is MARKET_REQUIRED.
        AgeRange noState = AgeRangeUtil.INSTANCE.parseAgeRangeFromTag(new JSONObject("{age_restriction_area:true}"));
        assertEquals(UserState.MARKET_REQUIRED, noState.getUserState());
        // a range read from the server's tags is one the Play service could not give: the check offers the market then
        assertTrue(noState.isGoogleServiceUnavailable());
        // An age is the current year minus a birth year, so the ends swap: the upper birth year,
        // year - 13, gives the lower age 13, and the lower birth year, year - 17, gives the upper
        // age 17. The lowercase state "supervised" still maps to SUPERVISED.
        AgeRange teen = AgeRangeUtil.INSTANCE.parseAgeRangeFromTag(new JSONObject("{age_restriction_area:true,"
                + " age_range_state:'supervised', birth_year_lower:'" + (year - 17) + "', birth_year_upper:'" + (year - 13) + "'}"));
        assertEquals(UserState.SUPERVISED, teen.getUserState());
        assertEquals(13, teen.getAgeLower());
        assertEquals(17, teen.getAgeUpper());
        // an adult has a lower bound only: its one birth year is turned back into an age too
        AgeRange adult = AgeRangeUtil.INSTANCE.parseAgeRangeFromTag(new JSONObject("{age_restriction_area:true,"
                + " age_range_state:'verified', birth_year_upper:'" + (year - 18) + "'}"));
        assertEquals(18, adult.getAgeLower());
        // -1 marks the missing upper bound.
        assertEquals(-1, adult.getAgeUpper());
        // errorCodeAndMessage answers a Kotlin Pair whose first element is the code, -559 for a
        // denied supervised approval.
        assertEquals(-559, AgeRangeUtil.INSTANCE.errorCodeAndMessage(UserState.SUPERVISED_APPROVAL_DENIED).getFirst().intValue());
    }

    @Test
    public void onlyTagsThatChangedSinceTheLastSendGoAgain() {
        Context context = RuntimeEnvironment.getApplication();
        AgeRange teen = new AgeRange(UserState.SUPERVISED, 13, 17, null, null, false);
        // The first send for a user has no cache, so all three tags of this range come back; once
        // they are saved, the same range yields nothing.
        Map<String, String> first = AgeRangeUtil.INSTANCE.getSendTags(context, teen, "u1");
        assertEquals(3, first.size());
        AgeRangeUtil.INSTANCE.saveSendTagsCache(context, "u1", first);
        assertTrue(AgeRangeUtil.INSTANCE.getSendTags(context, teen, "u1").isEmpty());
        AgeRange verified = new AgeRange(UserState.VERIFIED, 13, 17, null, null, false);
        // Changing only the state sends just that tag again, written in upper case.
        assertEquals(singletonMap("age_range_state", "VERIFIED"), AgeRangeUtil.INSTANCE.getSendTags(context, verified, "u1"));
        // The cache is kept per user id, so u2 still gets tags for the range already saved under
        // u1.
        assertFalse(AgeRangeUtil.INSTANCE.getSendTags(context, teen, "u2").isEmpty());
    }
}
