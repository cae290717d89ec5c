package com.galvano.platform.common.server;

import com.galvano.platform.common.JoypleErrorCode;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.utils.CryptoInfo;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class JoypleServerService {
  private static final String TAG = JoypleUtil.GetClassTagName(JoypleServerService.class);

  /**
   * 글로벌 서버의 내부 정보를 조회한다.
   *
   * @param server   서버 URL
   * @param scope    요청하는 API들의 집합인 scope
   * @param callback 요청 결과를 반환받을 콜백
   */
  public static void RequestGlobalServerInfo(Server server, String scope,
      IJoypleResultCallback<JSONObject> callback) {
    RequestGlobalServerInfo(server, scope, "", callback);
  }

  /**
   * Google User 가 기존회원이면서, 연동정보가 없는 유저인지 Check.
   *
   * @param callback 요청 결과를 반환받을 콜백
   */
  public static void requestExistGoogleUser(IJoypleResultCallback<Boolean> callback) {
    String url = JoypleServer.getInstance().getCommonServerUrl() + "/user/get-google-link-user";

    JoypleHttpRequest joypleHttpRequest = new JoypleHttpRequest.Builder(url)
        .method(HttpMethod.GET)
        .addParameter("gcode", JoypleGameInfoManager.GetInstance().getGameCode())
        .addParameter("jdid", DeviceUtilsManager.GetInstance().getDeviceId())
        .build();

    JoypleHttpCall.call(joypleHttpRequest,
        new ServerResponseHandler(TAG + "requestExistGoogleUser", result -> {
          if (!result.isSuccess()) {
            if (result.getErrorCode() == -100) {
              callback.onResult(JoypleResult.GetSuccessResult(false));
            } else {
              callback.onResult(JoypleResult.GetFailResult(result));
            }
          } else {
            callback.onResult(JoypleResult.GetSuccessResult(true));
          }
        }));
  }

  /**
   * The key that user keys and real names are encrypted with for the servers: POST {common}/key/info
   * with the client secret, answered with the iv (i), the key (k) and the cipher type (t), which the
   * game info keeps. A failure leaves the key unset.
   */
  public static void requestKeyInfo(IJoypleResultCallback<JSONObject> callback) {
    JoypleHttpRequest request = new JoypleHttpRequest.Builder(JoypleServer.getInstance().getCommonServerUrl() + "/key/info")
        .method(HttpMethod.POST)
        .requestType(HttpRequestType.COMMON)
        .addParameter("c", JoypleGameInfoManager.GetInstance().getClientSecret())
        .build();

    JoypleHttpCall.call(request, new ServerResponseHandler(TAG + "requestKeyInfo", result -> {
      if (result.isSuccess()) {
        JSONObject key = result.getContent();
        JoypleGameInfoManager.GetInstance().setCryptoInfo(new CryptoInfo(key.optInt("t"), key.optString("k"), key.optString("i")));
      }
      callback.onResult(result);
    }));
  }

  public static void RequestGlobalServerInfo(Server server, String scope,
      String marketCountryCode,
      IJoypleResultCallback<JSONObject> callback) {
    JoypleServer.getInstance().setBranchUrl(server);

    JoypleHttpRequest httpRequest = new JoypleHttpRequest.Builder(server.getServerURL() + "/v2/config")
        .method(HttpMethod.GET)
        .requestType(HttpRequestType.AUTHORIZATION)
        .addParameter("scope", scope)
        .addParameter("market_country_code", marketCountryCode)
        .addParameter("game_version", JoypleGameInfoManager.GetInstance().getGameVer())
        .build();

    JoypleHttpCall.call(httpRequest, new ServerResponseHandler(TAG + "requestGlobalServerInfo", result -> {
      try {
        if (!result.isSuccess()) {
          callback.onResult(result);
          return;
        }

        if (scope.contains("auth")) {
          JoypleGameInfoManager.GetInstance().setJoypleAuthInfo(result.getContent().getJSONObject("auth"));
        }
        if (scope.contains("domain")) {
          JoypleServer.getInstance().setSevers(result.getContent().getJSONObject("domain"));
          // the encryption key, from the common server now known; the answer waits for it
          requestKeyInfo(key -> callback.onResult(result));
          return;
        }
        callback.onResult(result);
      } catch (Exception e) {
        e.printStackTrace();
        callback.onResult(JoypleResult.GetFailResult(JoypleErrorCode.JSON_PARSER_ERROR, "JOYPLE_SERVER_JSON_PARSE_ERROR"));
      }
    }));
  }
}
