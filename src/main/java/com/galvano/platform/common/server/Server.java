/*
 * Lists the branch servers, each pairing an integer code with a base URL, and resolves a server
 * from either one. getServerURL lets a system property swap in another scheme and host while
 * keeping the path.
 */
package com.galvano.platform.common.server;

public enum Server {
  QA(0, "https://branch-qa.example/gbranch"),
  REVIEW(1, "https://branch-review.example"),
  LIVE(2, "https://branch.example");

  private final String mServerURL;
  private final int mValue;

  Server(int value, String url) {
    this.mValue = value;
    this.mServerURL = url;
  }

  public static Server findByURL(String url) {
    for (Server code : values()) {
      if (url.equals(code.mServerURL)) {
        return code;
      }
    }

    // A URL that matches no server, like an unmatched value below, resolves to QA rather than
    // failing.
    return QA;
  }

  public static Server findByValue(int value) {
    for (Server code : values()) {
      if (value == code.mValue) {
        return code;
      }
    }

    return QA;
  }

  public String getServerURL() {
    String server = System.getProperty("gunship.server");
    return server == null ? mServerURL : mServerURL.replaceFirst("^https://[^/]+", server);
  }

  public int getValue() {
    return mValue;
  }
}
