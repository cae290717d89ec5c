package com.galvano.platform.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.core.JoypleThreadManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.model.JoyplePolicyInfo
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

internal object JoypleUtils {
	private val _asyncJoypleUILock: Any = Any()

	private var _asyncJoypleUI = false

	// Current UTC date in yyyy-MM-dd form
	private val currentTimeData: String
		get() {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
			val sdfToday =
				SimpleDateFormat ("yyyy-MM-dd", Locale.KOREA)
			// UTC keeps the date from shifting with the device time zone near midnight.
			sdfToday.timeZone = TimeZone.getTimeZone("UTC")
			return sdfToday.format(Date())
		}

	internal fun flagEndAsync() {
		synchronized(_asyncJoypleUILock) {
			_asyncJoypleUI = false
			JoypleLogger.d("Ending async Joyple UI")
		}
	}

	private fun flagStartAsync(): Boolean {
		synchronized(_asyncJoypleUILock) {
			// The test and set happen under one lock, so two concurrent callers can never both get
			// true.
			if(!_asyncJoypleUI) {
				_asyncJoypleUI = true
				JoypleLogger.d("Staring async Joyple UI")
				return true
			}
		}
		return false
	}

	fun <T : Any> asyncRunApi(block: () -> T) {
		// No activity is passed, so no progress is shown, and failures are ignored.
		runApi(block = { block() }) { _, _ -> }
	}

	/**
	 * Returns the QA policy test type stored in the player prefs, or null if none is set.
	 *
	 * @param context		context used to open the player prefs
	 * @return				policy test type or null
	 */
	fun enablePolicyTest(context: Context): String? {
		val prefs = context.getSharedPreferences(context.packageName + ".v2.playerprefs", Context.MODE_PRIVATE)
		// Returns null when the key was never set.
		return prefs.getString("joyple_sdk_qa_policy_test_type", null)
	}

	/**
	 * Builds the toast message shown after a push consent change.
	 *
	 * @param isNight whether the message is about night push
	 * @param company company name shown in brackets
	 * @param isAgree whether consent was given or withdrawn
	 * @return the message including the current UTC date
	 */
	fun getPushToastMessage(isNight: Boolean, company: String, isAgree: Boolean): String {
		val stringBuilder = StringBuilder()
		stringBuilder.append("[ ")
		stringBuilder.append(company)
		stringBuilder.append(" ] ")
		val text: String
		if (isAgree) {
			text = if (isNight) {
				LanguageDataAdapter.GetInstance().getLocalizeString("ui_agree_night_push")
			} else {
				"\uad11\uace0\uc131 \uc815\ubcf4 \uc54c\ub9bc \uc218\uc2e0 \ub3d9\uc758\uac00 \ucc98\ub9ac\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
			}
		} else {
			text = if (isNight) {
				LanguageDataAdapter.GetInstance().getLocalizeString("ui_disagree_night_push")
			} else {
				"\uad11\uace0\uc131 \uc815\ubcf4 \uc54c\ub9bc \uc218\uc2e0 \ub3d9\uc758\uac00 \ucca0\ud68c\ub418\uc5c8\uc2b5\ub2c8\ub2e4."
			}
		}
		// Russian puts the date after the message
		if (JoypleGameInfoManager.GetInstance().getJoypleLanguage() == "ru") {
			// The result looks like "[ company ] text(yyyy-MM-dd)". Other languages give "[
			// company ] yyyy-MM-dd text".
			stringBuilder.append(text)
			stringBuilder.append("(")
			stringBuilder.append(currentTimeData)
			stringBuilder.append(")")
		} else {
			stringBuilder.append(currentTimeData)
			stringBuilder.append(" ")
			stringBuilder.append(text)
		}
		return stringBuilder.toString()
	}

	/**
	 * Replaces the {country-code} and {language-code} placeholders in a policy URL
	 * with the upper-cased country code and the current Joyple language.
	 *
	 * @param country country code
	 * @param url URL template containing the placeholders
	 */
	fun replacePolicyUrl(country: String, url: String): String {
		// Locale.ROOT keeps the upper-casing independent of the device locale. For example, "kr"
		// becomes "KR".
		val countryCode = country.uppercase(Locale.ROOT)
		val languageCode: String = JoypleGameInfoManager.GetInstance().getJoypleLanguage().uppercase(Locale.ROOT)
		// Every occurrence is replaced, and the match is case-sensitive.
		val withCountry = url.replace("{country-code}", countryCode, false)
		return withCountry.replace("{language-code}", languageCode, false)
	}

	fun resetAsyncJoypleUI() {
		_asyncJoypleUI = false
	}

	/**
	 * Starts a Joyple activity through the proxy activity, allowing only one at a time.
	 *
	 * @param activity  activity passed in by the game
	 * @param intentBlock builds the intent of the activity to start
	 * @param activityResultBlock called with the activity result
	 * @param onFail called on failure
	 */
	fun runActivity(
		activity: Activity,
		intentBlock: ( () -> Intent ),
		activityResultBlock: (resultCode:Int, requestCode:Int, intent:Intent?) -> Unit,
		onFail: ( (code: Int, msg: String) -> Unit )
	) {
		// Only one Joyple UI may run at a time. A second call fails at once with -612 and never
		// builds its intent.
		if (!flagStartAsync()) {
			onFail(-612, "Already running Joyple UI")
			return
		}

		JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
			try{
				// The intent is built on the worker thread. A JoypleException it throws keeps its
				// own code in onFail.
				val joypleIntent = intentBlock()
				// The proxy activity is started on the UI thread, after the intent has been built.
				activity.runOnUiThread {
					JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
					JoypleProxyActivity.RunJoypleActivity(activity, joypleIntent, object :
						JoypleProxyActivity.ActivityListenerOnActivityResult() {
						override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
							JoypleLoadingManager.GetInstance().setRunJoypleUI(false)
							// The flag is cleared before the caller's result block runs, so that
							// block can start another Joyple UI without getting -612.
							flagEndAsync()
							activityResultBlock(resultCode, requestCode, data)
						}
					})
				}
			}
			catch (joypleException: JoypleException) {
				joypleException.printStackTrace()
				flagEndAsync()
				onFail(joypleException.errorCode, joypleException.errorMessage)
			} catch (exception: Exception) {
				exception.printStackTrace()
				flagEndAsync()
				onFail(-500, exception.message ?: "" )
			} catch (error: Error) {
				error.printStackTrace()
				flagEndAsync()
				onFail(-500, error.message ?: "" )
			}
		}
	}

	/**
	 * Runs an API block on a background thread.
	 *
	 * @param activity optional activity. If null, the JoypleProgress UI will be skipped.
	 * @param block        the API work to run
	 * @param onFail	called with the error code and message on failure
	 */
	fun runApi(
		activity: Activity? = null,
		block: () -> Unit,
		onFail: (code: Int, msg: String) -> Unit
	) {
		JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
			try{
				// The progress is shown inside the try, so the finally block also hides it if a
				// later step throws.
				activity?.let { JoypleLoadingManager.GetInstance().showProgress(activity) }
				block()
			}
			catch (joypleException: JoypleException) {
				onFail(joypleException.errorCode, joypleException.errorMessage)
			}
			catch (exception: Exception) {
				exception.printStackTrace()
				// Any non-Joyple failure maps to -500. A null message becomes an empty string.
				onFail(-500, exception.message ?: "")
			}
			catch (error: Error) {
				error.printStackTrace()
				onFail(-500, error.message ?: "" )
			}
			finally {
				// This runs on success and after every onFail, so the progress shown at the start
				// is always hidden.
				activity?.let { JoypleLoadingManager.GetInstance().hideProgress(activity) }
			}
		}
	}

	/**
	 * Runs an API block on a background thread.
	 *
	 * @param activity optional activity. If null, the JoypleProgress UI will be skipped.
	 * @param block        the API work to run
	 * @param onFail 	called with the error code and message on failure, with err data
	 */
	fun runApiWithErrData(
		activity: Activity? = null,
		block: () -> Unit,
		onFail: (code: Int, msg: String, data: JSONObject?) -> Unit
	) {
		JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT) {
			try{
				activity?.let { JoypleLoadingManager.GetInstance().showProgress(activity) }
				block()
			}
			catch (joypleException: JoypleException) {
				onFail(joypleException.errorCode, joypleException.errorMessage, joypleException.errorData)
			}
			catch (exception: Exception) {
				exception.printStackTrace()
				onFail(-500, exception.message ?: "", null)
			}
			catch (error: Error) {
				error.printStackTrace()
				onFail(-500, error.message ?: "" , null)
			}
			finally {
				activity?.let { JoypleLoadingManager.GetInstance().hideProgress(activity) }
			}
		}
	}

	/**
	 * Marks all given policies as agreed and stores those with a type as immediate policy info.
	 *
	 * @param   policyInfoList policies to apply
	 */
	fun setImmediatePolicy(policyInfoList: List<JoyplePolicyInfo>) {
		val immediatePolicyInfoList = ArrayList<JoypleUserPolicyInfo>()
		for (joyplePolicyInfo in policyInfoList) {
			joyplePolicyInfo.isAgreePolicy = true
			// Every policy is marked agreed, but only those whose type is not NONE are stored.
			if (joyplePolicyInfo.type != PolicyType.NONE) {
				immediatePolicyInfoList.add(JoypleUserPolicyInfo(joyplePolicyInfo.getJsonData()))
			}
		}
		// The list is stored even when it is empty.
		JoypleGameInfoManager.GetInstance().setImmediatePolicyInfo(immediatePolicyInfoList)
	}

	/**
	 * Turns a failed result into a JoypleException, so runApi's onFail gets its code, message and
	 * data instead of -500.
	 */
	fun <T> throwException(result: JoypleResult<T>) : JoypleResult<T> {
		if(!result.isSuccess) { throw JoypleException(result.errorCode, result.errorMessage, result.errorData) }
		return result
	}

	/**
	 * The same, in the call form result.throwException().
	 */
	@JvmName("throwExceptionOf")
	fun <T> JoypleResult<T>.throwException() : JoypleResult<T> = throwException(this)
}
