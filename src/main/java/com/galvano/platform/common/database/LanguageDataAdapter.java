/*
 * Loads the Language table the same way the country adapter loads its table: initialize() copies
 * or refreshes the bundled database through SQLiteHelper, reads every row into a static map keyed
 * by the name column, and closes the helper. After that, lookups resolve a key to the text for the
 * SDK's current language or for a given language code. Before a successful initialize(), and for
 * unknown keys, lookups return an empty string.
 */
package com.galvano.platform.common.database;

import android.database.Cursor;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.database.model.JoypleLanguage;

import java.util.HashMap;
import java.util.Map;

public class LanguageDataAdapter {

    private static final String		DB_NAME = "joyple_sdk.db";

    private SQLiteHelper mDbHelper;
    /**
     * Static, shared by all instances; null until initialize() reaches its map creation.
     */
    private static Map<String, JoypleLanguage> mLanguageMap;

    public LanguageDataAdapter() {
        try
        {
            mDbHelper = new SQLiteHelper(JoypleGameInfoManager.GetInstance().getMainContext(), DB_NAME);
        }
        catch (Exception e)
        {

        }
    }

    public String getLocalizeString(String key)
    {
        if(mLanguageMap == null || mLanguageMap.isEmpty())
            return "";

        JoypleLanguage lanaguage = mLanguageMap.get(key);
        if(lanaguage == null)
        	return "";

        return lanaguage.getLanaguageValue(JoypleGameInfoManager.GetInstance().getJoypleLanguage());
    }
    
    public String getLocalizeStringWithLanguageCode(String key, String languageCode)
    {
        if(mLanguageMap == null || mLanguageMap.isEmpty())
            return "";

        JoypleLanguage lanaguage = mLanguageMap.get(key);
        if(lanaguage == null)
        	return "";

        return lanaguage.getLanaguageValue(languageCode);
    }
    
    /**
     * Returns defaultString only when the localized lookup is empty, for example before
     * initialization or for a key absent from the Language table.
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

    public static final class LanguageDataAdapterHolder
    {
        public static final LanguageDataAdapter instance = new LanguageDataAdapter();

        private LanguageDataAdapterHolder()
        {
        }
    }

    public static LanguageDataAdapter GetInstance()
    {
        return LanguageDataAdapterHolder.instance;
    }

    public void initialize()
    {
        try
        {
            mDbHelper.initialize();
            Cursor dbCursor = mDbHelper.rawQuery("SELECT * FROM Language", null);
            // Built only after the helper initializes, so an exception before this point keeps the
            // old map; a later row with the same name replaces the earlier one.
            mLanguageMap = new HashMap<>();
            while (dbCursor.moveToNext())
            {
                JoypleLanguage language = new JoypleLanguage(dbCursor);
                String key = dbCursor.getString(dbCursor.getColumnIndex(JoypleLanguage.NAME_COLUMN));
                mLanguageMap.put(key, language);
            }
            dbCursor.close();

            mDbHelper.close();
        }
        catch (Exception e)
        {
            //DO NOTHING
        }
    }
}
