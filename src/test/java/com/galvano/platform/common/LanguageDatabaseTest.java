/*
 * Checks lookups in the bundled language and country data. Missing strings fall back to English
 * and then to an empty string or a given default, and countries come back sorted by name.
 */
package com.galvano.platform.common;

import static org.junit.Assert.assertEquals;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.policy.model.JoypleCountry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageDatabaseTest {
    /**
     * The default locale is process-wide, so it is captured when the test object is built and put
     * back after each test.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void lookupsFallBackToEnglishAndEmpty() {
        JoypleCommonTest.init();
        // With Vietnamese as the default locale, "Cancel" is still expected, which is the English
        // text.
        Locale.setDefault(new Locale("vi"));
        LanguageDataAdapter language = LanguageDataAdapter.GetInstance();
        assertEquals("Cancel", language.getLocalizeString("ui_common_cancel_btn_title"));
        // A missing key yields an empty string from getLocalizeString, while getString returns the
        // default it was given.
        assertEquals("", language.getLocalizeString("no_such_key"));
        assertEquals("fallback", language.getString("no_such_key", "fallback"));
    }

    @Test
    public void countriesComeSortedByName() {
        JoypleCommonTest.init();
        // The codes go in as US, KR, JP and come back ordered by country name: Japan, South Korea,
        // United States.
        List<JoypleCountry> countries = CountryDataAdapter.GetInstance().getCountryList(Arrays.asList("US", "KR", "JP"));
        assertEquals(Arrays.asList("Japan", "South Korea", "United States"),
                Arrays.asList(countries.get(0).getName(), countries.get(1).getName(), countries.get(2).getName()));
    }
}
