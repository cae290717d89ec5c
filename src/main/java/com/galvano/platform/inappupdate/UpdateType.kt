/*
 * Maps integer codes to update types; findByValue returns IMMEDIATE for any unmatched code, such
 * as 7.
 */
package com.galvano.platform.inappupdate

/**
 * 업데이트 타입
 */
enum class UpdateType(val value:Int)
{
  FLEXIBLE(0),
  IMMEDIATE(1);

  companion object
  {
    @JvmStatic
    fun findByValue(value: Int): UpdateType
    {
      return UpdateType.values().firstOrNull { it.value == value } ?: IMMEDIATE
    }
  }
}
