/*
 * Base screen that hosts account fragments in one container view and leaves sync flags, fragment
 * hooks and back handling to subclasses. Let onCreate run first, because it sets the fragment
 * manager. Then call setContentViewId before addFragment or switchFragment, since both place
 * fragments into that container. Each fragment is tagged with its fragmentType name, and a switch
 * also pushes that name onto the back stack.
 */
package com.galvano.platform.account.ui.common

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.galvano.platform.common.core.JR
import com.galvano.platform.common.utils.JoypleUtils

abstract class JoypleActivity : FragmentActivity() {
    /**
     * lateinit: assigned in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _fragmentManager: FragmentManager
    /**
     * Stays -1 until setContentViewId is called.
     */
    private var _contentViewId = -1
    abstract val mainFragment: FragmentType

    abstract fun flagEndSync()
    abstract fun flagStartSync(): Boolean
    abstract fun fragmentFinish(
        joypleBaseFragment: BaseFragment
    )

    abstract fun fragmentOnStart(
        joypleBaseFragment: BaseFragment
    )

    abstract fun fragmentPushBack()
    abstract fun fragmentSwitch(joypleBaseFragment: BaseFragment)
    fun addFragment(joypleBaseFragment: BaseFragment) {
        val transaction = _fragmentManager.beginTransaction()
        // fragmentType must be non-null here or the !! throws; its name becomes the fragment's
        // tag.
        transaction.add(
            _contentViewId,
            joypleBaseFragment,
            joypleBaseFragment.fragmentType!!.name
        )
        // A plain commit does not tolerate state loss, so calling this after the state is saved
        // throws IllegalStateException.
        transaction.commit()
    }

    fun hideSoftKeyboard(v: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any setContentView call, which subclasses make after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        _fragmentManager = supportFragmentManager
    }

    override fun onDestroy() {
        super.onDestroy()
        JoypleUtils.resetAsyncJoypleUI()
    }

    fun setContentViewId(viewId: Int) {
        _contentViewId = viewId
    }

    abstract fun setMainVisibility(visibility: Int)

    fun showSoftkeyboard(v: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
    }

    fun switchFragment(joypleBaseFragment: BaseFragment) {
        val transaction = _fragmentManager.beginTransaction()
        val type = joypleBaseFragment.fragmentType
        // Facebook restriction screens are shown without slide animations
        if (type != FragmentType.JOYPLE_FACEBOOK_RESTRICTION &&
            type != FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
            // The first pair animates the forward switch; the second pair plays when this entry is
            // popped off the back stack.
            transaction.setCustomAnimations(JR.anim("layout_leftin"),
                JR.anim("layout_leftout"),
                JR.anim("layout_rightin"),
                JR.anim("layout_rightout"))
        }
        transaction.replace(_contentViewId,
            joypleBaseFragment,
            joypleBaseFragment.fragmentType!!.name)
        // The back-stack entry has the same name as the fragment tag, so both can be found by the
        // fragmentType name.
        transaction.addToBackStack(joypleBaseFragment.fragmentType!!.name)
        // Unlike addFragment, a switch after the state is saved is not rejected, but the switch
        // may not survive a state restore.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        private const val TAG = "JoypleActiviy2"
    }
}
