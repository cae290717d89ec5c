/*
 * Serves as a base fragment that inflates a given layout and forwards navigation, result, keyboard
 * and sync-flag calls to the JoypleActivity it holds. The activity is given at construction,
 * replaced in onAttach whenever the new context is a JoypleActivity, and then told about the
 * fragment in onCreate. Because retainInstance is set, the same instance outlives activity
 * re-creation.
 */
package com.galvano.platform.account.ui.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.galvano.platform.common.log.JoypleLogger

/**
 * BaseFragment
 *
 * 로그인 관련 Activity에서 사용할 Fragment들의 최상위 클래스로,
 * Activity의 상위에 위치하게 되는 Fragment의 respawn을 제어하기 위해 만들어진 Class이다.
 */

open class BaseFragment(
    private var _joypleActivity: JoypleActivity,
    private val _fragmentType: FragmentType,
    private val _layoutId: Int
) : Fragment() {

    companion object {
        const val TAG = "BaseFragment"
    }

    val fragmentType: FragmentType
        get() = _fragmentType

    val joypleActivity: JoypleActivity
        get() = _joypleActivity

    /**
     * Holds the last inflated layout; it is set only in onCreateView and left as it was when no
     * layout is given.
     */
    var rootView: View? = null

    fun flagEndSync() {
        _joypleActivity.flagEndSync()
    }

    fun flagStartSync(): Boolean {
        return _joypleActivity.flagStartSync()
    }

    fun fragmentSwitch(newFragment: BaseFragment) {
        _joypleActivity.fragmentSwitch(newFragment)
    }

    fun fragmentBack() {
        _joypleActivity.fragmentPushBack()
    }

    fun setMainVisibility(visibility: Int) {
        _joypleActivity.setMainVisibility(visibility)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Ends the activity's sync flag each time a view is created, before any inflation.
        flagEndSync()

        // A layout id of -1 means no layout: nothing is inflated and the fragment gets no view.
        return if (_layoutId != -1) {
            rootView = inflater.inflate(_layoutId, container, false)
            rootView
        } else {
            JoypleLogger.e("[$TAG] Galvano.getStaticContext() is null")
            null
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Follow the activity currently hosting this retained fragment.
        (context as? JoypleActivity)?.let { _joypleActivity = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity가 fragment의 respawning을 제어할 것 이다.
        retainInstance = true
        // Runs after onAttach, so the activity told here is the one now hosting the fragment.
        _joypleActivity.fragmentOnStart(this)
        JoypleLogger.v("[$TAG] onCreate")
    }

    /**
     * Leaves removal of this fragment to the activity.
     */
    fun finish() {
        _joypleActivity.fragmentFinish(this)
    }

    fun setResult(resultCode: Int, intent: Intent? = null) {
        _joypleActivity.setResult(resultCode, intent)
    }

    fun showSoftkeyboard(aView: View) {
        _joypleActivity.showSoftkeyboard(aView)
    }

    fun hideSoftKeyboard(aView: View) {
        _joypleActivity.hideSoftKeyboard(aView)
    }
}
