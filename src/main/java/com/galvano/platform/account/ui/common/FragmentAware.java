/*
 * Declares four host callbacks: three take a BaseFragment to switch, finish or start, and one
 * handles pushing back.
 */
package com.galvano.platform.account.ui.common;

public interface FragmentAware {

	public void fragmentSwitch(BaseFragment target);

	public void fragmentFinish(BaseFragment target);

	public void fragmentOnStart(BaseFragment target);

	public void fragmentPushBack();
}
