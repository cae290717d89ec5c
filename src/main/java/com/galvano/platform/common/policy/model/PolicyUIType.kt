package com.galvano.platform.common.policy.model

/**
 * 약관 동의 UI 체크 박스 형태로 보여줄것인지
 * 텍스트 설명 형태로 보여줄것인지 구분하기 위한 구분값이다.
 * DO NOT OBFUSCATE
 */
enum class PolicyUIType {
    CHECK_BOX_TERMS,
    IMPLICIT_TERMS
    ;
    companion object {
        @JvmStatic
        fun valueOfPolicyUIType(themeType: String): PolicyUIType {
            return when (themeType) {
                CHECK_BOX_TERMS.name -> CHECK_BOX_TERMS
                IMPLICIT_TERMS.name -> IMPLICIT_TERMS
                else -> CHECK_BOX_TERMS
            }
        }
    }
}
