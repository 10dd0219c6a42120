/*
 * Tests PlayfabMgr and Misc against the PlayFabStandIn HTTPS server, which is started once per JVM
 * under the title HERMESTEST. Most tests first log in with a random UUID, which gives them a fresh
 * account with no data, display name or statistics left by other tests. Assertions inspect the
 * requests and answers recorded by the server, mostly through last(). Title and user ID are shared
 * static settings, so a test that changes them puts them back.
 */
package Hermes.Playfab;

import Hermes.Playfab.EnumConst.PlatformEnum;
import com.playfab.PlayFabErrors.PlayFabErrorCode;
import org.junit.BeforeClass;
import org.junit.Test;
import playfab.PlayFabStandIn;

import java.util.*;

import static org.junit.Assert.*;

public class PlayfabMgrTest {

    @BeforeClass
    public static void standIn() throws Exception {
        PlayFabStandIn.start();
        PlayfabSettings.PLAYFAB_TITLE_ID = "HERMESTEST";
    }

    /**
     * Gives the most recent exchange. It needs at least one request recorded, otherwise the index
     * is -1 and the call throws.
     */
    static PlayFabStandIn.Exchange last() {
        return PlayFabStandIn.RECORD.get(PlayFabStandIn.RECORD.size() - 1);
    }

    static void login() {
        assertEquals(PlayFabErrorCode.Success, PlayfabMgr.LoginAnonymous(PlatformEnum.DESKTOP, UUID.randomUUID().toString()));
    }

    @Test
    public void loginCreatesTheAccountOnceAndFindsItNextTime() {
        for (PlatformEnum platform : PlatformEnum.values()) {
            String id = UUID.randomUUID().toString();
            assertEquals(PlayFabErrorCode.Success, PlayfabMgr.LoginAnonymous(platform, id));
            String playFabId = PlayfabSettings.PLAYFAB_USER_ID;
            // DESKTOP logs in by custom ID and ANDROID by Android device ID, each under its own
            // account key on the server.
            assertEquals(platform == PlatformEnum.DESKTOP ? "LoginWithCustomID" : "LoginWithAndroidDeviceID", last().call);
            assertTrue(last().answer.getAsJsonObject("data").get("NewlyCreated").getAsBoolean());

            // Resetting the ID means the check below proves that the second login wrote the same
            // PlayFab ID again, rather than leaving the old value in place.
            PlayfabSettings.PLAYFAB_USER_ID = "NotSet";
            assertEquals(PlayFabErrorCode.Success, PlayfabMgr.LoginAnonymous(platform, id));
            assertFalse(last().answer.getAsJsonObject("data").get("NewlyCreated").getAsBoolean());
            assertEquals(playFabId, PlayfabSettings.PLAYFAB_USER_ID);
        }
    }

    @Test
    public void loginGoesToTheTitleSet() {
        PlayfabSettings.PLAYFAB_TITLE_ID = "HERMESNOWHERE";
        try {
            int before = PlayFabStandIn.RECORD.size();
            assertNotEquals(PlayFabErrorCode.Success, PlayfabMgr.LoginAnonymous(PlatformEnum.DESKTOP, "x"));
            // The login fails without any request reaching the server, because the record's size
            // is unchanged.
            assertEquals(before, PlayFabStandIn.RECORD.size());
        } finally {
            // The title is restored even on failure, so later tests in the same JVM still reach
            // the server.
            PlayfabSettings.PLAYFAB_TITLE_ID = "HERMESTEST";
        }
    }

    @Test
    public void displayNameIsSetReadAndMadeUpWhenMissing() {
        login();
        assertTrue(PlayfabMgr.SetDisplayName("Hermes"));
        assertEquals("Hermes", PlayfabMgr.GetDisplayName());
        // The server accepts only names of 3 to 25 characters, so an empty name is refused and
        // SetDisplayName returns false.
        assertFalse(PlayfabMgr.SetDisplayName(""));

        // A second login creates a new account with no display name, which makes GetDisplayName
        // generate one.
        login();
        String made = PlayfabMgr.GetDisplayName();
        assertTrue(made, made.matches("[A-Z0-9]{" + Misc.MAX_NAME_LENGTH + "}"));
        // A repeated call gives the same name, so the generated name was stored, not just
        // returned.
        assertEquals(made, PlayfabMgr.GetDisplayName());
    }

    @Test
    public void playerDataRoundTrips() {
        login();
        ArrayList<String> keys = new ArrayList<>(Arrays.asList("level", "skin", "absent"));
        // With nothing stored yet, the result is null rather than an empty map.
        assertNull(PlayfabMgr.GetDataGeneral(keys));

        Map<String, String> data = new HashMap<>();
        data.put("level", "3");
        data.put("skin", "red");
        assertEquals(PlayFabErrorCode.Success, PlayfabMgr.SendDataGeneral(data));
        // Keys that were asked for but never stored come back mapped to null, so the expected map
        // gains absent mapped to null.
        data.put("absent", null);
        assertEquals(data, PlayfabMgr.GetDataGeneral(keys));
    }

    @Test
    public void statisticsRoundTripAsText() {
        login();
        Map<String, String> stats = new HashMap<>();
        stats.put("kills", "42");
        // Negative numbers round-trip too. Values leave as text, are sent as integers and come
        // back as text again.
        stats.put("deaths", "-7");
        assertEquals(PlayFabErrorCode.Success, PlayfabMgr.SendPlayerStatistic(stats));
        assertEquals(stats, PlayfabMgr.GetPlayerStatistic());

        int before = PlayFabStandIn.RECORD.size();
        try {
            PlayfabMgr.SendPlayerStatistic(Collections.singletonMap("kills", "4.2"));
            fail("a non-integer statistic was accepted");
        } catch (NumberFormatException expected) {
            // The parse fails before anything is sent, so no request is recorded.
            assertEquals(before, PlayFabStandIn.RECORD.size());
        }
    }

    @Test
    public void serverTimeIsTheServersAnswer() throws Exception {
        login();
        Date time = Misc.GetServerTime();
        assertEquals("GetTime", last().call);
        String answered = last().answer.getAsJsonObject("data").get("Time").getAsString();
        // The returned Date equals the server's Time text parsed with this same pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(answered), time);
    }
}
