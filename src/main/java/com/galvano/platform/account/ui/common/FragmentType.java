/*
 * Gives each screen constant two fixed attributes, a MenuType of MAIN or LAYER and a BackType of
 * DEFAULT or PASS, both set once by the constructor. Callers read them through the getters or the
 * public fields directly.
 */
package com.galvano.platform.account.ui.common;

public enum FragmentType {
    JOYPLE_LOGIN (MenuType.MAIN, BackType.DEFAULT),
    JOYPLE_ACCOUNT_SETTING (MenuType.MAIN, BackType.DEFAULT),
    JOYPLE_LINK_ACCOUNT (MenuType.MAIN, BackType.DEFAULT),
    JOYPLE_REGISTER (MenuType.LAYER, BackType.DEFAULT),
    JOYPLE_ENROLL (MenuType.LAYER, BackType.DEFAULT),
    JOYPLE_FIND_PASSWORD (MenuType.LAYER, BackType.DEFAULT),
    /**
     * Only this constant and JOYPLE_CHANGE_PASSWORD_CONFIRM use BackType.PASS; every other
     * constant uses DEFAULT.
     */
    JOYPLE_FIND_PASSWROD_FINISHED (MenuType.LAYER, BackType.PASS),
    JOYPLE_DELETE_ACCOUNT (MenuType.LAYER, BackType.DEFAULT),
    JOYPLE_CHANGE_PASSWORD (MenuType.LAYER, BackType.DEFAULT),
    JOYPLE_CHANGE_PASSWORD_CONFIRM (MenuType.LAYER, BackType.PASS),
    JOYPLE_GUEST_ACCOUNT_LINK_UI (MenuType.MAIN, BackType.DEFAULT),
    JOYPLE_FACEBOOK_RESTRICTION (MenuType.LAYER, BackType.DEFAULT),
    JOYPLE_FACEBOOK_RESTRICTION_LINK (MenuType.MAIN, BackType.DEFAULT);

    public enum MenuType {
        MAIN, LAYER
    }
    public enum BackType {
        DEFAULT, PASS
    }

    public MenuType menuType;
    public BackType backType;

    /**
     * Enum constructors are implicitly private, so these values come only from the constant
     * declarations above.
     */
    FragmentType(MenuType menuType, BackType backType) {
        this.menuType = menuType;
        this.backType = backType;
    }

    public MenuType getMenuType() {
        return menuType;
    }
    public BackType getBackType() {
        return backType;
    }
}
