/*
 * Loads every row of the Country table from the bundled SQLite database into a static map keyed by
 * the row's name column, then answers country-name lookups from memory. initialize() must run
 * first: until it succeeds, every lookup returns an empty string and getAllCountryList returns an
 * empty list. Each stored JoypleLanguage holds one text per language column, and a lookup picks
 * the text for the SDK's current language or for a language code the caller passes. Country lists
 * are built as code/name pairs and passed through JoypleUtil.ascendingSort before they are
 * returned.
 */
package com.galvano.platform.common.database;

import android.database.Cursor;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.database.model.JoypleLanguage;
import com.galvano.platform.common.policy.model.JoypleCountry;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryDataAdapter {

    /**
     * The instance, and with it the database helper, is created when GetInstance first loads this
     * holder class.
     */
    public static final class CountryDataAdapterHolder
    {
        public static final CountryDataAdapter instance = new CountryDataAdapter();

        private CountryDataAdapterHolder()
        {
        }
    }

    public static CountryDataAdapter GetInstance()
    {
        return CountryDataAdapterHolder.instance;
    }

    private static final String		DB_NAME = "joyple_sdk.db";

    private SQLiteHelper mDbHelper;
    /**
     * Static, so it is shared by every CountryDataAdapter instance, not only the singleton;
     * initialize() replaces it wholesale.
     */
    private static Map<String, JoypleLanguage> mCountryMap;

    /**
     * A failure building the helper is swallowed, leaving mDbHelper null; initialize() then fails
     * inside its own try and the map stays unset.
     */
    public CountryDataAdapter() {
        try
        {
            mDbHelper = new SQLiteHelper(JoypleGameInfoManager.GetInstance().getMainContext(), DB_NAME);
        }
        catch (Exception e)
        {

        }
    }

    public List<JoypleCountry> getAllCountryList()
    {
        List<JoypleCountry> returnList = new ArrayList<>();
        if(mCountryMap == null || mCountryMap.isEmpty()) {
            return JoypleUtil.ascendingSort(returnList);
        }

        JoypleCountry curCountry;
        for (Map.Entry<String, JoypleLanguage> elem : mCountryMap.entrySet())
        {
            String countryCode = elem.getKey();
            JoypleLanguage language = elem.getValue();
            // Each name is resolved in the SDK's current language at call time, so a language
            // change shows up on the next call without reloading.
            String countryName = language.getLanaguageValue(JoypleGameInfoManager.GetInstance().getJoypleLanguage());
            curCountry = new JoypleCountry(countryCode, countryName);
            returnList.add(curCountry);
        }

        return JoypleUtil.ascendingSort(returnList);
    }

    /**
     * Names come from getString, so a code absent from the table is kept with an empty name rather
     * than dropped: for codes A and B where only A is in the table, both come back and B's name is
     * "".
     */
    public List<JoypleCountry> getCountryList(List<String> countryCodeList)
    {
        List<JoypleCountry> returnList = new ArrayList<>();

        JoypleCountry curCountry;
        for (String countryCode : countryCodeList) {
            curCountry = new JoypleCountry(countryCode, getString(countryCode));
            returnList.add(curCountry);
        }

        return JoypleUtil.ascendingSort(returnList);
    }

    public String getLocalizeString(String key)
    {
        if(mCountryMap == null || mCountryMap.isEmpty())
            return "";

        JoypleLanguage lanaguage = mCountryMap.get(key);
        if(lanaguage == null)
        	return "";

        return lanaguage.getLanaguageValue(JoypleGameInfoManager.GetInstance().getJoypleLanguage());
    }
    
    public String getLocalizeStringWithLanguageCode(String key, String languageCode)
    {
        if(mCountryMap == null || mCountryMap.isEmpty())
            return "";

        JoypleLanguage lanaguage = mCountryMap.get(key);
        if(lanaguage == null)
        	return "";

        return lanaguage.getLanaguageValue(languageCode);
    }
    
    /**
     * Falls back only when the lookup gives an empty string, which covers an unloaded map and an
     * unknown key.
     */
    public String getString(String key, String defaultString)
	{
    	String returnValue = getString(key);
    	
    	if(returnValue.isEmpty()) {
    		return defaultString;
    	}
    	else
    	{
    		return returnValue;
    	}
	}

	public String getString(String key)
	{
		return getLocalizeString(key);
	}
	
    public void initialize()
    {
        try
        {
            mDbHelper.initialize();
            Cursor dbCursor = mDbHelper.rawQuery("SELECT * FROM Country", null);
            // The map is assigned only after the helper's initialize succeeds, so a failure there
            // leaves the previous map in place; rows sharing a name overwrite earlier ones.
            mCountryMap = new HashMap<>();
            while (dbCursor.moveToNext())
            {
                JoypleLanguage language = new JoypleLanguage(dbCursor);
                String key = dbCursor.getString(dbCursor.getColumnIndex(JoypleLanguage.NAME_COLUMN));
                mCountryMap.put(key, language);
            }
            dbCursor.close();

            // Closing the helper after reading releases the connection that rawQuery opened; later
            // lookups use only the map.
            mDbHelper.close();
        }
        catch (Exception e)
        {
            //DO NOTHING
        }
    }
}
