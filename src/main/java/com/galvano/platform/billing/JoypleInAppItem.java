/*
 * Holds one purchasable item's user key, product id, name, price, item type and developer payload.
 * A static factory picks the concrete subclass from the market that Galvano.getMarket reports.
 * Subclasses supply the money type, a creation result and market-specific extra JSON.
 * toExtraJSONString merges that JSON with the developer payload into a single string. The nested
 * MoneyType maps currencies to integer codes, and InAppItemResult pairs a response code with a
 * message.
 */
package com.galvano.platform.billing;

import android.text.TextUtils;

import com.galvano.platform.GameInfoManager;
import com.galvano.platform.Galvano;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JoypleInAppItem
{
	private String mUserKey;
	private String mProductId;
	private String mName;
	private int mPrice;
	private String mItemType;
	private String mDeveloperPayload;

	public static final String INAPP_ITEM_PRICE = "product_price";
	public static final String INAPP_ITEM_MONEY_TYPE = "money_type";
	public static final String INAPP_ITEM_NAME = "product_name";
	public static final String INAPP_ITEM_ID = "product_id";
	public static final String INAPP_DEVELOP_PAYLOAD = "developer_payload";

	/**
	 * getMarket is checked against GOOGLE, ONESTORE, MYCARD and ALIPAY in turn. Any other market
	 * falls through to GoogleInAppItem, the same class used for GOOGLE.
	 */
	public static JoypleInAppItem createJoypleInAppItem(String userKey, String itemType, String productId, String name, int price, String developerPayload)
	{
		if(Galvano.getMarket() == GameInfoManager.Market.GOOGLE)
		{
			return new GoogleInAppItem(userKey, itemType,productId, name, price, developerPayload);
		}
		else if(Galvano.getMarket() == GameInfoManager.Market.ONESTORE)
		{
			return new OneStoreInAppItem(userKey, itemType,productId, name, price, developerPayload);
		}
		else if(Galvano.getMarket() == GameInfoManager.Market.MYCARD)
		{
			return new MyCardInAppItem(userKey, itemType,productId, name, price, developerPayload);
		}
		else if(Galvano.getMarket() == GameInfoManager.Market.ALIPAY)
		{
			return new AlipayInAppItem(userKey, itemType,productId, name, price, developerPayload);
		}
		else
		{
			return new GoogleInAppItem(userKey, itemType,productId, name, price, developerPayload);
		}
	}

	/**
	 * The argument order is userKey, itemType, productId, which differs from the field order.
	 * Subclasses must pass itemType second.
	 */
	protected JoypleInAppItem(String userKey, String itemType, String productId, String name, int price, String devPayload)
	{
		mUserKey = userKey;
		mProductId = productId;
		mName = name;
		mPrice = price;
		mItemType = itemType;
		mDeveloperPayload = devPayload;
	}

	public String getmUserKey()
	{
		return mUserKey;
	}

	public String getProductId()
	{
		return mProductId;
	}

	public String getName()
	{
		return mName;
	}

	public int getPrice()
	{
		return mPrice;
	}

	public String getItemType()
	{
		return mItemType;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/**
	 * These abstract members are package-private, so only subclasses in this package can implement
	 * them.
	 */
	abstract MoneyType getMoneyType();

	abstract InAppItemResult getCreateResult();
	
	abstract JSONObject toExtraJSON() throws JSONException;

	/**
	 * Returns an empty string if building the JSON throws, so callers never get null. For example,
	 * if toExtraJSON returns null and the payload is "abc", the result is
	 * {"developer_payload":"abc"}. A null or empty payload adds no key. Any developer_payload the
	 * subclass already set is overwritten.
	 */
	public String toExtraJSONString()
	{
		String extraInfo = "";
		try
		{
			JSONObject jsonObj = toExtraJSON();
			if(jsonObj == null)
			{
				jsonObj = new JSONObject();
			}

			if(!TextUtils.isEmpty(mDeveloperPayload))
			{
				jsonObj.put(INAPP_DEVELOP_PAYLOAD, mDeveloperPayload);
			}
			extraInfo = jsonObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return extraInfo;
	}

	/**
	 * The codes are not contiguous: 2 is unused and NONE is -1, so getValue cannot be treated as
	 * an ordinal.
	 */
	public static enum MoneyType
	{
		// USD 0
		// KRW 1
		// NTD 3
		// CNY 4
		
		NONE(-1),
		USD(0),
		KRW(1),
		NTD(3),
		CNY(4),
		CNY_P(5);

		int value;
		MoneyType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * This is an inner class, not a static one, so each result must be created from an existing
	 * item instance.
	 */
	public class InAppItemResult
	{
		/**
		 * The -1 default is always replaced, because the only constructor assigns the response.
		 */
		private int response = -1;
		private String message;

		public InAppItemResult(int response, String message)
		{
			this.response = response;
			this.message = message;
		}

		public int getResponse()
		{
			return response;
		}

		public String getMessage()
		{
			return message;
		}
		
		/**
		 * Only a response of 0 counts as success. Both -1 and any positive code return false.
		 */
		public boolean isSuccess()
		{
			if(response == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
}
