package com.galvano.platform.common.server;

import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JoypleServer {
  private static JoypleServer INSTANCE = null;
  private static final String TAG = JoypleUtil.GetClassTagName(JoypleServer.class);
  private static final String KEY_BILL = "bill";
  private static final String KEY_POINT = "point";
  private static final String KEY_GAME_CDN = "game_cdn";
  private static final String KEY_GAME_SERVER = "game_server";
  private static final String KEY_ACCOUNT = "account";
  private static final String KEY_BRANCH = "branch";
  private static final String KEY_COMMON = "sys";
  private static final String KEY_CONTENT = "content";
  private static final String KEY_LOG = "log";
  private static final String KEY_IAA = "iaa";
  private static final String KEY_PUSH = "push";
  private Map<String, String> mCachedServerMap = new HashMap<>();
  private JSONObject rawJson;
  private String rawJsonString;

  /**
   * JoypleServer의 생성자로 JoypleServer 서버들을 보유한다.
   */
  private JoypleServer() {
  }

  /**
   * JoypleServer를 반환한다.
   *
   * @return JoypleServer의 인스턴스
   */
  public static JoypleServer getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new JoypleServer();
    }
    return INSTANCE;
  }

  /**
   * Key 로 서버 주소 반환
   *
   * @param key
   * @return
   */
  private String getServerValueByKey(String key) {
    return mCachedServerMap.containsKey(key) ? mCachedServerMap.get(key) : "";
  }

  /**
   * Account 서버 주소 반환
   *
   * @return
   */
  public String getAccountServerUrl() {
    return getServerValueByKey(KEY_ACCOUNT);
  }

  /**
   * Bill 서버 주소 반환
   *
   * @return
   */
  public String getBillServerUrl() {
    return getServerValueByKey(KEY_BILL);
  }

  /**
   * 해당 글로벌 메인 주소 반환
   *
   * @return
   */
  public String getBranchUrl() {
    return getServerValueByKey(KEY_BRANCH);
  }

  /**
   * 공용 서버 주소 반환
   *
   * @return
   */
  public String getCommonServerUrl() {
    return getServerValueByKey(KEY_COMMON);
  }

  /**
   * Content 서버 주소 반환
   *
   * @return
   */
  public String getContentServerUrl() {
    return getServerValueByKey(KEY_CONTENT);
  }

  /**
   * 게임 CDN 서버 주소 반환
   *
   * @return
   */
  public String getGameCdnServerUrl() {
    return getServerValueByKey(KEY_GAME_CDN);
  }

  /**
   * 게임 서버 주소 반환
   *
   * @return
   */
  public String getGameServerUrl() {
    return getServerValueByKey(KEY_GAME_SERVER);
  }

  /**
   * IAA 서버 주소 반환
   *
   * @return
   */
  public String getIAAServerUrl() {
    return getServerValueByKey(KEY_IAA);
  }

  /**
   * Log 서버 주소 반환
   *  @return
   */
  public String getLogServerUrl() {
    return getServerValueByKey(KEY_LOG);
  }

  /**
   * Point 서버 주소 반환
   *
   * @return
   */
  public String getPointServerUrl() {
    return getServerValueByKey(KEY_POINT);
  }

  /**
   * Push 서버 주소 반환
   *
   * @return
   */
  public String getPushServerUrl() {
    return getServerValueByKey(KEY_PUSH);
  }

  // 설정된 모든 server json pair 반환
  public JSONObject getServersJson() {
    return (ObjectUtils.isEmpty(rawJson) ? null : rawJson);
  }

  // 설정된 모든 server json pair 반환 - string
  public String getServersJsonString() {
    return rawJsonString;
  }

  /**
   * 해당 글로벌 메인 주소 설정
   *
   * @param server
   */
  public void setBranchUrl(Server server) {
    mCachedServerMap.put(KEY_BRANCH, server.getServerURL());
  }

  /**
   * 해당 글로벌 메인 주소 설정
   *
   * @param url
   */
  public void setBranchUrl(String url) {
    mCachedServerMap.put(KEY_BRANCH, url);
  }

  public void setSevers(JSONObject jsonServers) throws Exception {
    rawJson = jsonServers;
    rawJsonString = jsonServers.toString();

    if (mCachedServerMap == null) {
      mCachedServerMap = new HashMap<String, String>();
    }

    Iterator<String> iterator = jsonServers.keys();
    String key = null;

    while (iterator.hasNext()) {
      key = iterator.next();
      String value = jsonServers.getString(key);
      mCachedServerMap.put(key, value);
    }
  }
}
