/*
 * Checks that ServerResponseHandler turns failures into unsuccessful results passed to its
 * callback. The failures are an answer with status 0 and an error object, and a request to an
 * address that is not reachable. A blocking queue collects what the callback receives.
 */
package com.galvano.platform.common.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.common.core.JoypleResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServerResponseHandlerTest {

    @Test
    public void errorAnswerReachesTheCallback() throws Exception {
        BlockingQueue<JoypleResult<JSONObject>> results = new LinkedBlockingQueue<>();
        // With status 0, the error object's errorCode becomes the result code and its errorType
        // becomes the message.
        new ServerResponseHandler("test", results::add).onComplete(
                new JSONObject("{\"status\":0,\"error\":{\"errorCode\":-104,\"errorType\":\"INVALID_GAME\"}}"));
        // take() blocks until the callback has queued a result.
        JoypleResult<JSONObject> result = results.take();
        assertFalse(result.isSuccess());
        assertEquals(-104, result.getErrorCode());
        assertEquals("INVALID_GAME", result.getErrorMessage());
    }

    @Test
    public void unreachableServerReachesTheCallbackAsIoError() throws Exception {
        // Init runs before the HTTP call, unlike the first test, which calls the handler directly.
        JoypleCommonTest.init();
        BlockingQueue<JoypleResult<JSONObject>> results = new LinkedBlockingQueue<>();
        // Port 1 on the loopback address is expected to refuse the connection, which the handler
        // reports as error code -1000.
        JoypleHttpCall.call(new JoypleHttpRequest.Builder("http://127.0.0.1:1/v2/config").build(),
                new ServerResponseHandler("test", results::add));
        // poll returns null if nothing arrives within 20 seconds, and the assertion that follows
        // then fails.
        JoypleResult<JSONObject> result = results.poll(20, TimeUnit.SECONDS);
        assertFalse(result.isSuccess());
        assertEquals(-1000, result.getErrorCode());
    }
}
