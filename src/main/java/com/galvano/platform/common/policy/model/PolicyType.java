package com.galvano.platform.common.policy.model;

public enum PolicyType {
  NONE,

  /**
   * 서비스 약관 + 광고성 정보 수신 동의
   */
  SERVICE_AD,

  /**
   * 서비스 약관 (필수)
   */
  SERVICE,

  /**
   * 개인 정보 처리 방침 (필수)
   */
  PRIVACY,

  /**
   * 마케팅 정보 수신 정책
   */
  AD,

  /**
   * 야간 푸시 수신 정책
   */
  NIGHT_PUSH,

  /**
   * 청소년 보호 정책
   */
  YOUTH_POLICY,

  /**
   * 개인 정보 수집 정책(광고성)
   */
  PERSONAL_INFO_COLLECTION_AD
}
