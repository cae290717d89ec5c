/*
 * Holds one row of a localized-string table as a map from language code to text, reading the
 * current cursor row's column for each code in eLanguageType. It resolves a requested code and
 * falls back to English.
 */
package com.galvano.platform.common.database.model;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class JoypleLanguage
{
	public static final String 	NAME_COLUMN = "name";
	
	public enum eLanguageType
	{
		EN("en"),
		KO("ko"),
		JA("ja"),
		ZH("zh"),
		ZT("zt"),
		DE("de"),
		FR("fr"),
		ID("id"),
		TH("th"),
		ES("es"),
		IT("it"),
		PT("pt"),
		RU("ru"),
		TR("tr"),
		VN("vn"),
		AR("ar");

		private String mLanguageCode;
		
		eLanguageType(String languageCode)
		{
			mLanguageCode = languageCode;
		}
		
		public String getLanguageCode()
		{
			return mLanguageCode;
		}
	}

	private Map<String, String> mLanguageValueMap = new HashMap<>();
	
	public JoypleLanguage(Cursor dbCursor)
	{
		if(dbCursor != null)
		{
			for(eLanguageType type : eLanguageType.values())
			{
				String columnName = type.getLanguageCode();
				String value = dbCursor.getString(dbCursor.getColumnIndex(columnName)); 
				mLanguageValueMap.put(columnName, value);
			}
		}
	}
	
	public String getLanaguageValue(String languageCode)
	{
		// Columns use vn, so a requested vi is remapped; any other code with no value, including a
		// null cell, falls back to the en column.
		if (languageCode.equals("vi")) {
			languageCode = "vn";
		}

		//내부 언어팩에 해당 String이 존재하면 해당 값을 반환하고 없으면 EN반환 
		String value = mLanguageValueMap.get(languageCode);
		if (value == null) {
			return mLanguageValueMap.get(eLanguageType.EN.getLanguageCode());
		}
		
		return value;
	}
}
