/*
 * Assigns each Joyple account screen an integer code, and valueOf(int) maps a code back to its
 * constant.
 */
package com.galvano.platform.account.core;

public enum JoypleUIType
{
    NONE(0),
    LOGIN_UI(1),
    SWITCH_ACCOUNT_UI(2),
    ACCOUNT_SETTING_UI(3),
    ACCOUNT_LINK_UI(4);

    private int loginViewType;

    private JoypleUIType(int loginViewType) { this.loginViewType = loginViewType; }

    public int getLoginUIType() { return this.loginViewType; }

    /**
     * Codes 0 to 4 map to their constants. Any other code, for example 7 or -1, falls back to
     * LOGIN_UI, so this never returns null.
     */
    public static JoypleUIType valueOf(int i)
    {
        JoypleUIType result = null;

        switch (i)
        {
            case 0:
                result = NONE;
                break;
            case 1:
                result = LOGIN_UI;
                break;
            case 2:
                result = SWITCH_ACCOUNT_UI;
                break;
            case 3:
                result = ACCOUNT_SETTING_UI;
                break;
            case 4:
                result = ACCOUNT_LINK_UI;
                break;
            default:
                result = LOGIN_UI;
                break;
        }

        return result;
    }
}
