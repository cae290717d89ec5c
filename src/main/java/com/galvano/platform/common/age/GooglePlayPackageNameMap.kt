package com.galvano.platform.common.age

import com.galvano.platform.common.JoypleGameInfoManager

/**
 * 게임 코드를 Google Play 패키지 이름으로 매핑하는 유틸리티 클래스
 */
object GooglePlayPackageNameMap {
    /**
     * Key is the game code, value is the Google Play package name.
     */
    private val GAME_CODE_TO_PACKAGE_NAME : Map<Int, String> = mapOf(
        67   to "com.galvano.god",
        119  to "com.evtavex.gunshipbattle",
        123  to "com.galvano.warshipbattle",
        127  to "com.galvano.oceansandempires",
        129  to "com.galvano.gnss",
        131  to "com.galvano.potc",
        133  to "com.galvano.gw",
        159  to "com.aniplex.resu",
        160  to "com.galvano.RuleTheSky",
        162  to "com.galvano.freestyle",
        1590 to "com.galvano.resu",
        30007 to "com.galvano.im",
        8887 to "com.galvano.saga"
    )

    /**
     * The fallback is the same package mapped to game code 8887.
     */
    private const val DEFAULT_PACKAGE_NAME = "com.galvano.saga"

    /**
     * 게임 코드에 해당하는 패키지 이름을 조회함. 매핑되지 않은 경우 기본값(com.galvano.saga)을 반환함.
     * @param gameCode 설정된 게임 코드
     */
    fun getPackageName(gameCode: Int = JoypleGameInfoManager.GetInstance().gameCode): String {
        return GAME_CODE_TO_PACKAGE_NAME[gameCode] ?: DEFAULT_PACKAGE_NAME
    }
}
