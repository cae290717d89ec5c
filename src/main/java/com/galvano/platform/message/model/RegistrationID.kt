/*
 * Wraps a push registration token together with its provider type.
 */
package com.galvano.platform.message.model

class RegistrationID(val type: TYPE, registrationID: String) {
    enum class TYPE(val value: Int) {
        FCM(0);
    }

    private val registrationID: String

    init {
        this.registrationID = registrationID
    }

    fun getRegistrationID(): String {
        return registrationID
    }

    /**
     * 등록키 타입 구분
     *
     * @param type 0:FCM
     */
    fun isEqualPushType(type: Int): Boolean {
        // Compares with the enum's numeric value; since FCM, valued 0, is the only type,
        // isEqualPushType(0) is true and any other integer is false.
        return (this.type.value == type)
    }
}
