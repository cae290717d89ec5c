/*
 * Holds the cipher transformation, key and IV (the last two as hex strings) that CryptoUtil's AES
 * methods read, built from a numeric type code.
 */
package com.galvano.platform.common.utils;

public class CryptoInfo {
  private String mEncryptType;
  private String mGKey;
  private String mIvkey;

  public CryptoInfo(int joyCrypt, String gKey, String ivkey) {
    // Type 1 picks AES/CFB8 without padding and type 2 picks CBC with PKCS5. Any other code leaves
    // the type empty, so isValidCrypto returns false.
    mEncryptType = "";
    if (joyCrypt == 1) {
      mEncryptType = "AES/CFB8/NoPadding";
    } else if (joyCrypt == 2) {
      mEncryptType = "AES/CBC/PKCS5Padding";
    }
    mGKey = gKey;
    mIvkey = ivkey;
  }

  public String getEncryptType() {
    return mEncryptType;
  }

  public String getIvkey() {
    return mIvkey;
  }

  public String getgKey() {
    return mGKey;
  }

  public boolean isValidCrypto() {
    return !(ObjectUtils.isEmpty(mEncryptType) ||
            ObjectUtils.isEmpty(mGKey) ||
            ObjectUtils.isEmpty(mIvkey)
    );
  }
}
