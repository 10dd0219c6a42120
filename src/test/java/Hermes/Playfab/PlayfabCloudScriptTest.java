/*
 * Checks that each PlayfabCloudScript helper sends exactly one ExecuteCloudScript request with the
 * expected function name and JSON parameter, and that a request answered with an error is sent
 * exactly once more. It reuses the HTTPS server and login of PlayfabMgrTest. It reads requests
 * from the shared PlayFabStandIn.RECORD list, starting at the size taken just before the calls, so
 * requests made by earlier tests are skipped.
 */
package Hermes.Playfab;

import org.junit.BeforeClass;
import org.junit.Test;
import playfab.PlayFabStandIn;

import java.util.List;

import static org.junit.Assert.*;

public class PlayfabCloudScriptTest {

    @BeforeClass
    public static void standIn() throws Exception {
        // This starts the server, which happens only once per JVM, and sets the title to
        // HERMESTEST, so these tests share state with PlayfabMgrTest.
        PlayfabMgrTest.standIn();
    }

    private static List<PlayFabStandIn.Exchange> callsSince(int start) {
        List<PlayFabStandIn.Exchange> record = PlayFabStandIn.RECORD;
        return record.subList(start, record.size());
    }

    private static void assertCall(PlayFabStandIn.Exchange exchange, String function, String argument) {
        assertEquals("ExecuteCloudScript", exchange.call);
        assertEquals(function, exchange.body.get("FunctionName").getAsString());
        // The comparison is on the JSON text, so key order and number format must match exactly,
        // not just the values.
        assertEquals(argument, exchange.body.get("FunctionParameter").toString());
        // An answer with no error field is one the server accepted.
        assertNull(exchange.answer.get("error"));
    }

    @Test
    public void eachCallRunsItsFunctionWithItsArgument() {
        PlayfabMgrTest.login();
        int start = PlayFabStandIn.RECORD.size();
        PlayfabCloudScript.GrantCharacterToUser("knight", "hero");
        PlayfabCloudScript.GiftCurrencyToUser("GD", 100);
        PlayfabCloudScript.ConsumeEnergy(5);
        PlayfabCloudScript.ConsumeCurrency("GD", 30);

        List<PlayFabStandIn.Exchange> calls = callsSince(start);
        assertEquals(4, calls.size());
        // The grant call sends the item ID twice, as itemID and as characterName, so "knight"
        // appears for both and "hero" becomes characterType.
        assertCall(calls.get(0), "grantCharacterToUser", "{\"itemID\":\"knight\",\"characterName\":\"knight\",\"characterType\":\"hero\"}");
        assertCall(calls.get(1), "giftCurrencies", "{\"typeCurrency\":\"GD\",\"amount\":100}");
        assertCall(calls.get(2), "consumeEnergy", "{\"amount\":5}");
        assertCall(calls.get(3), "consumeCurrency", "{\"typeCurrency\":\"GD\",\"amount\":30}");
    }

    @Test
    public void anErrorAnswerIsTriedExactlyOnceMore() {
        PlayfabMgrTest.login();
        // The server never issued this ticket, so it refuses every cloud script call with
        // NotAuthenticated.
        com.playfab.PlayFabSettings.ClientSessionTicket = "a ticket the stand-in no longer knows";
        int start = PlayFabStandIn.RECORD.size();
        PlayfabCloudScript.ConsumeEnergy(5);

        List<PlayFabStandIn.Exchange> calls = callsSince(start);
        // Both requests are the same call and both are refused: one original plus one retry, then
        // the helper stops.
        assertEquals(2, calls.size());
        for (PlayFabStandIn.Exchange exchange : calls) {
            assertEquals("consumeEnergy", exchange.body.get("FunctionName").getAsString());
            assertEquals("NotAuthenticated", exchange.answer.get("error").getAsString());
        }
    }
}
