/*
 * Exception whose nested enum pairs each permission failure with a negative error code from -600
 * to -606 and a message. The enum exposes its entries through Kotlin's EnumEntries so Kotlin
 * callers can iterate them.
 */
package com.galvano.platform.common.permission;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class JoyplePermissionException extends Exception {

    public enum JoyplePermissionExceptionType {
        PERMISSION_ERROR(-600, "permission defulat error"),
        ACTIVITY_NULL(-601, "activity is null"),
        NOT_BULID_VERSION(-602, "Request Dangerous Permission enabled Build version 23+"),
        PERMISSION_NOT_EXIST(-603, "Not android Dangerous Permission or not exist AndroidManifest.xml"),

        /**
         * Codes -600 to -603 cover setup failures; -604 onward cover user denial, a missing
         * description and the snackbar case.
         */
        USER_DENIED(-604, "The user denied android permission"),
        NOT_DESC(-605, "Not description"),

        SNACKBAR_ALREADY_PERMISSION(-606, "Already permission. not show snack bar"),
        ;

        /**
         * Built once from values() at class load; getEntries returns this same cached list on
         * every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        private final int errorCode;
        private final String errorMessage;


        JoyplePermissionExceptionType(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public static EnumEntries<JoyplePermissionExceptionType> getEntries() {
            return $ENTRIES;
        }

        public final int getErrorCode() {
            return this.errorCode;
        }

        public final String getErrorMessage() {
            return this.errorMessage;
        }
    }
}
