package com.galvano.platform.account.model;

/**
 * How the profile (account setting) screen ended: the account was withdrawn, a duplicate account
 * was found (its data as the screen gave it), or the screen was closed.
 */
public class JProfileUIState {
    public enum UIStateType {
        WITHDRAW,
        DUPLICATE_ACCOUNT,
        CLOSED
    }

    private final UIStateType mUiStateType;
    private String mUiStateData = "";

    public JProfileUIState(UIStateType uiStateType) {
        mUiStateType = uiStateType;
    }

    public UIStateType getUiStateType() {
        return mUiStateType;
    }

    public String getUiStateData() {
        return mUiStateData;
    }

    public void setUiStateData(String uiStateData) {
        mUiStateData = uiStateData;
    }
}
