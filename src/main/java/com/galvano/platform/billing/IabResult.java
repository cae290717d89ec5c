/*
 * Wraps the outcome of a billing operation as an integer code plus a message, and holds the code
 * constants used by the store back ends, the billing server and the IAB helper. The constructor
 * shifts a small negative range of codes into the -34xx band and then picks the message. A blank
 * message is replaced by a looked-up description, some code ranges keep the caller's message
 * unchanged, and the rest get the description appended. getResponseDesc builds its lookup tables
 * from app resources on each call, so any path that reaches it needs a non-null Context. Callers
 * read the result back through getResponse, getMessage, isSuccess and isFailure, and no shown
 * method changes either field after construction.
 */
package com.galvano.platform.billing;

import android.content.Context;

import com.bishopsoft.Presto.SDK.Presto;
import com.galvano.android.utils.JoypleLogger;
import com.galvano.platform.JR;

public class IabResult
{
	/**
	 * AMAZON_ codes count down from this base, -4001 to -4007. Because they lie below -3500,
	 * getResponseDesc describes them as "<code>:Unknown IAB Helper Error" when their message is
	 * blank.
	 */
	public static final int AMAZON_ERROR_BASE = -4000;
	/**
	 * ALIPAY_ codes are positive and 4000 or above, so the constructor's pass-through branch for
	 * codes of 1000 and up keeps their messages unchanged.
	 */
	public static final int ALIPAY_ERROR_PURCHASE_FAIL = 4000;
	public static final int ALIPAY_ERROR_USER_CANCELED = 6001;
	public static final int ALIPAY_ERROR_NETWORK_NOT_CONNECTED = 6002;
	public static final int ALIPAY_ERROR_PURCHASE_UNKNOW = 6004;
	public static final int ALIPAY_ERROR_REPEAT_REQUEST = 5000;
	public static final int ALIPAY_PURCHASE_SUCCESS = 9000;
	public static final int ALIPAY_ERROR_PURCHASE_UNKNOW2 = 8000;

	/**
	 * ONESTORE_ codes are all -2000 or lower except ONESTORE_REQUEST_ONRESPONSE_ERROR at 1000.
	 * ONESTORE_DEFAULT_ERROR and ONESTORE_REQUEST_ONRESPONSE_ERROR are also the bounds the
	 * constructor uses to decide which messages pass through unchanged.
	 */
	public static final int ONESTORE_ONERROR_INTERNAL_ERROR = -2001;
	public static final int ONESTORE_ONERROR_WEBVIEW_ERROR = -2100;
	public static final int ONESTORE_ONERROR_USER_REQUEST_CANCELED = -2101;

	public static final int ONESTORE_REQUEST_ONRESPONSE_ERROR = 1000;
	public static final int ONESTORE_DEFAULT_ERROR = -2000;
	public static final int ONESTORE_INVAILD_RESPONSE_DATA	= -2012;

	public static final int ONESTORE_REQUEST_FAILED_INTERNAL_ERROR	= -2201;
	public static final int ONESTORE_REQUEST_FAILED_IAPWEB_ACTIVITY	= -2202;
	public static final int ONESTORE_REQUEST_FAILED_ADD_MATA_DATA	= -2203;
	public static final int ONESTORE_REQUEST_FAILED_NETWORK_UNAVAILABLE	= -2204;
	public static final int ONESTORE_REQUEST_FAILED_VAILDATION_ERROR	= -2205;
	public static final int ONESTORE_REQUEST_FAILED_CHECK_PERMISSIONS	= -2206;
	public static final int ONESTORE_REQUEST_FAILED_BUNDLE_NULL			= -2013;
	public static final int ONESTORE_REQUEST_FAILED_REQUEST_ID_NULL		= -2014;
	public static final int ONESTORE_UNUSUAL_ERROR_CASE					= -2011;

	/**
	 * Holds the final code after the constructor's remapping; isSuccess compares it against
	 * BILLING_RESPONSE_RESULT_OK.
	 */
	int mResponse;
	/**
	 * Holds the message chosen by the constructor. It can be null when the incoming code is in
	 * -418..-420 and the caller passed null, since that branch stores the message exactly as
	 * given.
	 */
	String mMessage;

	/* Billing Response code start */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	// User pressed back or canceled a dialog
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	// Billing API version is not supported for the type requested
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// Requested product is not available for purchase
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	// Invalid arguments provided to the API. This error can also indicate that
	// the application was
	// not correctly signed or properly set up for in-app billing in Google Play,
	// or does not have the necessary permissions in its manifest
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	// Fatal error during the API action
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	// Failure to purchase since item is already owned
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	// Failure to consume since item is not owned
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final int BILLING_RESPONSE_RESULT_LOW_POINT = 11;
	public static final int BILLIN_RESPONSE_RESULT_AUTH_ERROR = 12;
	public static final int BILLIN_RESPONSE_RESULT_TRANSACTION_ERROR = 13;
	/* Billing Response code end */

	/* Old Billing code Start */
	public static final int BILLING_NOT_CONNECT_MARKET = 15;
	public static final int BILLING_NOT_SUPPORTED_MARKET = 9;
	public static final int BILLING_NETWORK_NOT_CONNECTED = 10;
	/**
	 * The constructor singles out code 14 so that a non-blank caller message is kept as is, with
	 * no description appended.
	 */
	public static final int BILLING_RESPONSE_RESULT_RECEIVE_SMS_PERMISSION_DENIED = 14;
	/* Old Billing code end */

	// Error codes for the Billing Common API call.
	public static final int BILLING_ERROR_BASE =  -3000;

	/**
	 * The common API errors count down one step at a time from the base, from -3001 through -3014.
	 */
	public static final int BILLING_COMMON_BAD_REQUEST = BILLING_ERROR_BASE -  1;
	public static final int BILLING_COMMON_BAD_CLIENT_SECRET = BILLING_ERROR_BASE -  2;
	public static final int BILLING_COMMON_NOT_FOUND = BILLING_ERROR_BASE -  3;
	public static final int BILLING_COMMON_SERVER_UNKNOWN_ERROR = BILLING_ERROR_BASE -  4;
	public static final int BILLING_COMMON_SERVER_DB_ERROR = BILLING_ERROR_BASE -  5;
	public static final int BILLING_COMMON_DUPLICATED_KEY_ERROR = BILLING_ERROR_BASE -  6;
	public static final int BILLING_COMMON_INVALID_VERSION = BILLING_ERROR_BASE -  7;
	public static final int BILLING_COMMON_UNKNOWN_GCODE = BILLING_ERROR_BASE -  8;
	public static final int BILLING_COMMON_NOT_EXISTS_CLIENT_ID = BILLING_ERROR_BASE -  9;
	public static final int BILLING_COMMON_NOT_EXISTS_CLIENT_SECRET = BILLING_ERROR_BASE - 10;
	public static final int BILLING_COMMON_BAD_AUTH_HEADER = BILLING_ERROR_BASE - 11;
	public static final int BILLING_COMMON_INVALID_RESOURCESERVERIP = BILLING_ERROR_BASE - 12;
	public static final int BILLING_COMMON_METHOD_NOT_ALLOWED = BILLING_ERROR_BASE - 13;
	public static final int BILLING_COMMON_ERROR_LIMIT = BILLING_ERROR_BASE - 14;

	// Error codes returned by the billing server.
	public static final int BILLING_ERROR_FROM_SERVER = BILLING_ERROR_BASE - 100;
	public static final int BILLING_ERROR_PAY_KEY_CREATE_ERROR = BILLING_ERROR_BASE - 101; // -3101
	public static final int BILLING_ERROR_NOT_EXISTS_MARKET =  BILLING_ERROR_BASE - 102; // -3102
	public static final int BILLING_ERROR_NOT_EXISTS_PAYMENT_KEY =  BILLING_ERROR_BASE - 103; // -3103
	public static final int BILLING_ERROR_DUPLICATE_PAYMENT_KEY =  BILLING_ERROR_BASE - 104; // -3104
	public static final int BILLING_ERROR_PAY_BLOCK_USER =  BILLING_ERROR_BASE - 105; // -3105
	public static final int BILLING_ERROR_INVALID_RECEIPT =  BILLING_ERROR_BASE - 106; // -3106
	public static final int BILLING_ERROR_DUPLICATE_ORDER_ID =  BILLING_ERROR_BASE - 107; // -3107
	public static final int BILLING_ERROR_INVALID_PRODUCT_ID =  BILLING_ERROR_BASE - 108; // -3108
	public static final int BILLING_ERROR_NOT_RESTORE_PAY =  BILLING_ERROR_BASE - 109; // -3109
	public static final int BILLING_ERROR_DUPLICATE_TRANSACTION =  BILLING_ERROR_BASE - 110; // -3110
	public static final int BILLING_ERROR_NOT_EXISTS_RECEIPT =  BILLING_ERROR_BASE - 111; // -3111
	public static final int BILLING_ERROR_PAYMENT_RECEIVED_RECEIPT =  BILLING_ERROR_BASE - 112; // -3112
	public static final int BILLING_ERROR_EXISTS_PAYMENT_LOG =  BILLING_ERROR_BASE - 113; // -3113
	public static final int BILLING_ERROR_INVALID_PAYMENT_KEY_OWNER =  BILLING_ERROR_BASE - 114; // -3114
	public static final int BILLING_ERROR_DUPLICATE_RECEIPT =  BILLING_ERROR_BASE - 115; // -3115
	public static final int BILLING_ERROR_SERVER_LIMIT =  BILLING_ERROR_BASE - 116; // -3116
	public static final int BILLING_ERROR_INVAILD_ITEM =  BILLING_ERROR_BASE - 118; // -3118

	// Error codes for the NStore API call.
	public static final int NSTORE_ERROR_API_BASE = -3300;

	/**
	 * The offsets are not in declaration order: INVALID_ITEM is -3310, UNKNOWN_ERROR is -3301,
	 * INTERNAL_ERROR is -3320, INVALID_APP is -3330, NOT_AGREE_USERINFO is -3340, INVALID_DETAILS
	 * is -3350, NOT_REPURCHASE_ITEM is -3370 and INVALID_PARAM is -3390.
	 */
	public static final int NSTORE_ERROR_API_INVALID_ITEM = NSTORE_ERROR_API_BASE - 10;
	public static final int NSTORE_ERROR_UNKNOWN_ERROR = NSTORE_ERROR_API_BASE - 1;
	public static final int NSTORE_ERROR_API_INTERNAL_ERROR = NSTORE_ERROR_API_BASE - 20;
	public static final int NSTORE_ERROR_API_INVALID_APP = NSTORE_ERROR_API_BASE - 30;
	public static final int NSTORE_ERROR_API_INVALID_DETAILS = NSTORE_ERROR_API_BASE - 50;
	public static final int NSTORE_ERROR_API_NOT_AGREE_USERINFO = NSTORE_ERROR_API_BASE - 40;
	public static final int NSTORE_ERROR_API_NOT_REPURCHASE_ITEM = NSTORE_ERROR_API_BASE - 70;
	public static final int NSTORE_ERROR_API_INVALID_PARAM = NSTORE_ERROR_API_BASE - 90;

	// Error codes for the NStore store.
	public static final int NSTORE_ERROR_NOT_INSTALLED_STORE = -3305;
	public static final int NSTORE_ERROR_NEED_UPDATE_STORE = -3306;
	public static final int NSTORE_ERROR_STORE_WRONG_PASSWORD = -3305;
	public static final int NSTORE_ERROR_STORE_NETWORK = -3306;
	public static final int NSTORE_ERROR_STORE_USER_CANCELLED = -3308;
	public static final int NSTORE_ERROR_STORE_API = -3302;
	public static final int NSTORE_ERROR_STORE_NOT_SUPPORT_API = -3301;

	// Error codes for the NStore SDK and the billing server.
	public static final int NSTORE_ERROR_SDK_BASE = -3400;
	/**
	 * Shares the value -3400 with NSTORE_ERROR_SDK_BASE.
	 */
	public static final int BILLING_ERROR_FROM_SERVER_SECOND = -3400;
	public static final int NSTORE_ERROR_SDK_PROCEEDING_PAY=-3409;
	public static final int NSTORE_ERROR_SDK_LIMIT =-3410;
	/**
	 * The constructor produces codes -3418 to -3420 from incoming codes -418 to -420.
	 */
	public static final int BILLING_ERROR_GOOGLE_TESTER = -3418;
	public static final int BILLING_ERROR_SUBSCRIPTION_DUPLICATE_RECEIPT = -3419;
	public static final int BILLING_ERROR_ROOTING_NOT_ALLOWED = -3420;


	// Error codes for the NStore store and the IAB helper.
	public static final int NSTORE_ERROR_STORE_BASE = -3500;

	/**
	 * Shares the value -3500 with NSTORE_ERROR_STORE_BASE. getResponseDesc treats every code at or
	 * below this value as an IAB helper code.
	 */
	public static final int IABHELPER_ERROR_BASE = -3500;
	public static final int IABHELPER_REMOTE_EXCEPTION = -3501;
	public static final int IABHELPER_BAD_RESPONSE = -3502;
	public static final int IABHELPER_VERIFICATION_FAILED = -3503;
	public static final int IABHELPER_SEND_INTENT_FAILED = -3504;
	public static final int IABHELPER_USER_CANCELLED = -3505;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -3506;
	public static final int IABHELPER_MISSING_TOKEN = -3507;
	public static final int IABHELPER_UNKNOWN_ERROR = -3508;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -3509;
	public static final int IABHELPER_INVALID_CONSUMPTION = -3510;
	/**
	 * getResponseDesc's table has no written entry for -3511, so this code is looked up past the
	 * listed texts.
	 */
	public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -3511;

	// Error codes for the Amazon store.
	public static final int AMAZON_ERROR_GETPRODUCTDATA_EMPTY_SKUS = -4001;
	public static final int AMAZON_ERROR_GETPRODUXTDATA_FAIL = -4002;
	public static final int AMAZON_ERROR_PURCHASE_NULL_ITEM = -4003;
	public static final int AMAZON_ERROR_JSONEXCEPTION = -4004;
	public static final int AMAZON_ERROR_PURCHASE_ALREADY_PURCHASED = -4005;
	public static final int AMAZON_ERROR_PURCHASE_INVAILD_SKU = -4006;
	public static final int AMAZON_ERROR_PURCHASE_DAFAULT_FAIL = -4007;
	
	/**
	 * Needs the context only when a description has to be looked up. It may therefore be null only
	 * when the message is non-blank and the code takes a branch that keeps the message as given.
	 */
	public
	IabResult(int response, String message, Context context)
	{
		// For example, -419 becomes -3419 (BILLING_ERROR_SUBSCRIPTION_DUPLICATE_RECEIPT). The
		// message is stored even when it is blank, and no description is looked up.
		if (response <= -418 && response >= -420)
		{
			// -418..-420 map onto -3418..-3420
			mResponse = response + BILLING_ERROR_BASE;
			mMessage = message;
		}
		else
		{
			mResponse = response;
			// Blank means null, empty or whitespace only. For example, code -3503 with message "
			// " gets "-3503:IabPurchase signature verification failed" from the IAB helper table.
			if (message == null || message.trim().length() == 0)
			{
				mMessage = getResponseDesc(response, context);
			}
			else if (response <= ONESTORE_DEFAULT_ERROR || response >= ONESTORE_REQUEST_ONRESPONSE_ERROR || response == BILLING_RESPONSE_RESULT_RECEIVE_SMS_PERMISSION_DENIED)
			{
				// Any code at or below -2000, at or above 1000, or equal to 14 keeps the caller's
				// text and is logged with it. For example, -3106 with "bad receipt" stays "bad
				// receipt".
				JoypleLogger.d("[Billing],  Message = %s :::Code = " + response, message );
				mMessage = message;
			}
			else if (response <= -801 && response >= -805)
			{
				// -801..-805 keep the message as given
				mMessage = message;
			}
			else if (response >= ALIPAY_ERROR_PURCHASE_FAIL && response < 10000)
			{
				mMessage = message;
			}
			//amazon general
			else if ( response <= AMAZON_ERROR_BASE && -5000 < response)
			{
				mMessage = message;
			}
			else
			{
				// Any other code gets its description appended. For example, code -1 with message
				// "oops" becomes "oops (response: -1:Unknown)", because getResponseDesc returns
				// "-1:Unknown" for negative codes above -3500.
				mMessage = message + " (response: " + getResponseDesc(response, context) + ")";
			}
		}
	}


	public
	int getResponse()
	{
		return mResponse;
	}

	public
	String getMessage()
	{
		return mMessage;
	}

	public
	boolean isSuccess()
	{
		// Only code 0 counts as success. Every other value is a failure, including positive ones
		// such as ALIPAY_PURCHASE_SUCCESS (9000).
		return mResponse == BILLING_RESPONSE_RESULT_OK;
	}

	public
	boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public
	String toString()
	{
		// Shows only the message, not the numeric code. When a description was appended, the
		// message already embeds the code's table text.
		return "IabResult: " + getMessage();
	}

	public static
	String getResponseDesc(int code, Context context)
	{
		// This is the table for codes 0 and up. The text is split on '/', and an entry is picked
		// by the array index equal to the code, so the entries must stay in code order. Several
		// entries come from localized resources, and the whole array is rebuilt with fresh
		// resource lookups on every call.
		String iab_msgs[] = ("0:OK/" + context.getResources().getString(JR.string(Presto.getS("58DA567FA2A528A7556E71EE4358638277D8B1E5DB1D3DBB31DDD911AD1276A29D931446A6A88F59DD9D307B4D57BA58")))
				+ "/2:Unknown" + "/3:" + context.getResources().getString(JR.string(Presto.getS("CABA443ED113E1DA0510FD9D3A9637D76152DC7FB7F005AB5E3A45E6EDA1E2BBE3FFA05B73BF59A9F2AC6F9CF9195BE8"))) + "/4:" + context.getResources().getString(JR.string(Presto.getS("10461DB7841ED6AEA74961DBDB803A022BE1F265C2958D7C914F092509D7040A4C87C4622D2B8C7D1E79167028DBCDE2"))) + "/5:Developer Error" + "/6:" + context.getResources().getString(JR.string(Presto.getS("CABA443ED113E1DA0510FD9D3A9637D76152DC7FB7F005AB5E3A45E6EDA1E2BBE3FFA05B73BF59A9F2AC6F9CF9195BE8"))) + "/" + context.getResources().getString(JR.string(Presto.getS("CA7C0613327F1056B3F96511DEBC8B509B26BC32D236AECD0EBA2181EF50D53EEB037D666C64D0FDFBBBEEE018FA01ED"))) + "/8:" + context.getResources().getString(JR.string(Presto.getS("10461DB7841ED6AEA74961DBDB803A022BE1F265C2958D7C914F092509D7040A4C87C4622D2B8C7D1E79167028DBCDE2"))) + "/" + context.getResources().getString(JR.string(Presto.getS("5B1E5BEB64F282E308A3E667F90504BDB447728B705E3B1BDE5C45A2C38B68E86164B458DF1056DBF394FD22F339DEB7"))) + "/10:" + context.getResources().getString(JR.string(Presto.getS("CABA443ED113E1DA0510FD9D3A9637D76152DC7FB7F005AB5E3A45E6EDA1E2BBE3FFA05B73BF59A9F2AC6F9CF9195BE8"))))
				.split("/");
		// This is the table for IAB helper codes, indexed by how far the code lies below -3500.
		// Index 0 is "0:OK" and index 10 is the -3510 text.
		String iabhelper_msgs[] = ("0:OK" + "/-3501:Remote exception during initialization" + "/-3502:Bad response received" + "/-3503:IabPurchase signature verification failed" + "/-3504:Send intent failed" + "/-3505:" + context.getResources().getString(JR.string(Presto.getS("58DA567FA2A528A7556E71EE4358638277D8B1E5DB1D3DBB31DDD911AD1276A29D931446A6A88F59DD9D307B4D57BA58"))) + "/-3506:Unknown purchase response" + "/-3507:Missing token" + "/-3508:Unknown error" + "/-3509:Subscriptions not available" + "/-3510:Invalid consumption attempt").split("/");

		if (code <= IABHELPER_ERROR_BASE)
		{
			// For example, -3503 gives index 3, which is "-3503:IabPurchase signature verification
			// failed". Codes far below the base also land here: -4001 gives index 501, so it falls
			// through to the unknown text.
			int index = IABHELPER_ERROR_BASE - code;
			if (index >= 0 && index < iabhelper_msgs.length)
			{
				return iabhelper_msgs[index];
			}
			else
			{
				// The fallback embeds the code itself, so an unlisted code such as -3600 still
				// yields "-3600:Unknown IAB Helper Error".
				return String.valueOf(code) + ":Unknown IAB Helper Error";
			}
		}
		else
		{
			// Negative codes above -3500, such as -3101, and codes past the end of the table come
			// back as "<code>:Unknown".
			if (code < 0 || code >= iab_msgs.length)
			{
				return String.valueOf(code) + ":Unknown";
			}
			else
			{
				// Entries built with a code prefix, such as "5:Developer Error", already carry the
				// code, so the constructor appends them as they are.
				return iab_msgs[code];
			}
		}
	}
}
