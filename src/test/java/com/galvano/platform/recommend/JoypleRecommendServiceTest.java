/*
 * Drives JoypleRecommendService against StandInServer as a signed-in user with a current game
 * character. Each test makes a request and waits for its callback result on a queue. It then
 * checks the service's state and the last request StandInServer received at a path. The setup
 * seeds the user key and character that the request parameters and view log are built from, and
 * the teardown removes both again.
 */
package com.galvano.platform.recommend;

import com.galvano.platform.JoypleCommonTest;
import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.recommend.model.JoypleRecommendRequestParam;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recommended items for the signed-in user's current character, from the stand-in bill server. */
@RunWith(RobolectricTestRunner.class)
public class JoypleRecommendServiceTest {
    private final JoypleRecommendService recommend = JoypleRecommendService.GetInstance();
    /**
     * Every service call here gets answers::add as its callback, so results arrive on this queue
     * in call order and answer() takes them one at a time.
     */
    private final BlockingQueue<JoypleResult<Void>> answers = new LinkedBlockingQueue<>();

    @Before
    public void signedIn() throws Exception {
        JoypleCommonTest.init();
        // Points the "bill" server entry at what StandInServer.start() returns; the recommend
        // requests checked below are read back from StandInServer under /recommend paths.
        JoypleServer.getInstance().setSevers(new JSONObject().put("bill", StandInServer.start()));
        JoypleData.getInstance().castAndStoreJoypleObject(JoypleObject.Factory.create(new JSONObject("{user_info:{user_key:'u7'}}")));
        // Character id c1 and level 30 come back below: the level as the "user_game_level" string
        // "30", the id inside the tracking id "similar_item-c1".
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(new JoypleGameCharacter("c1", "s1", "Ace", "pilot", 30, "w1"));
    }

    @After
    public void signedOut() {
        JoypleData.getInstance().clear();
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null);
    }

    private JoypleResult<Void> answer() throws InterruptedException {
        // Gives null if no callback comes within ten seconds, so a lost callback fails the next
        // assertion with a NullPointerException instead of hanging.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void itemsLikeTheOneShownAreLoggedWhenViewedAndGoneAtLogout() throws Exception {
        recommend.RequestInfo(new JoypleRecommendRequestParam("algorithm,similar_item", "shop", "", "gem_100"), answers::add);
        assertTrue(answer().isSuccess());
        // received() lists every request made at the path, so the last entry is the one this call
        // made.
        List<StandInServer.Request> asked = StandInServer.received("/recommend/7/v2/item");
        JSONObject params = asked.get(asked.size() - 1).params;
        assertEquals("u7", params.getString("userkey"));
        assertEquals("30", params.getString("user_game_level"));
        assertEquals(1, recommend.GetItems(ItemType.ITEM).size());
        assertTrue(recommend.GetItems(ItemType.ALGORITHM).isEmpty());
        // once recommendations are in use, a purchase's quantity is kept unless it is one
        recommend.addBuyItemWithPaymentKey("p1", 1);
        recommend.addBuyItemWithPaymentKey("p3", 3);
        assertNull(recommend.getQuantityWithPaymentKey("p1"));
        assertEquals(3, recommend.getQuantityWithPaymentKey("p3").intValue());

        recommend.ViewLog(recommend.GetItems(ItemType.ITEM), answers::add);
        assertTrue(answer().isSuccess());
        List<StandInServer.Request> logs = StandInServer.received("/recommend/7/v2/log/view");
        JSONObject log = logs.get(logs.size() - 1).params.getJSONArray("logs").getJSONObject(0);
        // The tracking id joins the scope and the character id: "similar_item" and "c1" give
        // "similar_item-c1".
        assertEquals("similar_item-c1", log.getString("tracking_id"));
        assertEquals("gem_100", log.getJSONObject("package_kind").getString("product_id"));

        recommend.clear();
        assertTrue(recommend.GetItems(ItemType.ITEM).isEmpty());
    }

    @Test
    public void aRequestNeedsScopeCharacterAndForSimilarItemsTheItem() throws Exception {
        // Each bad request fails with its own code: an empty scope gives -527, "similar_item"
        // without an item gives -525, and no current character gives -526. The character is
        // cleared only before the third call, so the first two fail with it still set.
        recommend.RequestInfo(new JoypleRecommendRequestParam("", null, null, null), answers::add);
        assertEquals(-527, answer().getErrorCode());
        recommend.RequestInfo(new JoypleRecommendRequestParam("similar_item", null, null, null), answers::add);
        assertEquals(-525, answer().getErrorCode());
        JoypleGameInfoManager.GetInstance().setCurGameCharacterInfo(null);
        recommend.RequestInfo(new JoypleRecommendRequestParam("user", null, null, null), answers::add);
        assertEquals(-526, answer().getErrorCode());
    }
}
