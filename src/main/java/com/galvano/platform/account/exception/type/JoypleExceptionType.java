package com.galvano.platform.account.exception.type;

/**
 * The kinds of account failure that are not server answers.
 */
public enum JoypleExceptionType {
    FACEBOOK_ERROR,
    FACEBOOK_USER_CANCELED,
    PERMISSION_USER_DENIED,
    USER_LOGIN_CANCELED
}
