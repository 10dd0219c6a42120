/*
 * Walks through the library's public calls in a fixed order, printing each result: it sets the
 * title ID, logs in anonymously as a desktop player, sets and reads a display name, stores and
 * reads player data and statistics, runs four cloud script functions, then reads the server time
 * and a random name. The title ID must be set before the login, and the login must come before
 * every other call, because those calls use the session that the login creates.
 */
import Hermes.Playfab.EnumConst.PlatformEnum;
import Hermes.Playfab.Misc;
import Hermes.Playfab.PlayfabCloudScript;
import Hermes.Playfab.PlayfabMgr;
import Hermes.Playfab.PlayfabSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller's part: sets the title, logs in and calls each helper once, printing what comes back.
 * Run it against the stand-in server with the README's command.
 */
public class Example {
    public static void main(String[] args) {
        PlayfabSettings.PLAYFAB_TITLE_ID = "HERMESDEMO";
        // Java evaluates string concatenation left to right, so LoginAnonymous runs before
        // PLAYFAB_USER_ID is read and the printed ID is the one that login set.
        System.out.println("login: " + PlayfabMgr.LoginAnonymous(PlatformEnum.DESKTOP, "example-player")
                + ", PlayFab ID " + PlayfabSettings.PLAYFAB_USER_ID);

        // On an account's first run there is no display name yet, and GetDisplayName makes one up
        // and keeps it. On later runs the same custom ID finds the same account, which already
        // holds "Hermes".
        System.out.println("display name before: " + PlayfabMgr.GetDisplayName());
        System.out.println("set display name Hermes: " + PlayfabMgr.SetDisplayName("Hermes"));
        System.out.println("display name: " + PlayfabMgr.GetDisplayName());

        Map<String, String> data = new HashMap<>();
        data.put("level", "3");
        data.put("skin", "red");
        System.out.println("send data: " + PlayfabMgr.SendDataGeneral(data));
        // "pet" is never sent, so the returned map holds pet mapped to null next to level 3 and
        // skin red.
        System.out.println("data: " + PlayfabMgr.GetDataGeneral(new ArrayList<>(Arrays.asList("level", "skin", "pet"))));

        Map<String, String> stats = new HashMap<>();
        stats.put("kills", "42");
        // Statistic values are text but must parse as integers. A value like "4.2" throws before
        // any request is sent.
        System.out.println("send statistics: " + PlayfabMgr.SendPlayerStatistic(stats));
        System.out.println("statistics: " + PlayfabMgr.GetPlayerStatistic());

        PlayfabCloudScript.GrantCharacterToUser("knight", "hero");
        PlayfabCloudScript.GiftCurrencyToUser("GD", 100);
        PlayfabCloudScript.ConsumeEnergy(5);
        PlayfabCloudScript.ConsumeCurrency("GD", 30);
        System.out.println("cloud scripts called: grantCharacterToUser, giftCurrencies, consumeEnergy, consumeCurrency");

        System.out.println("server time: " + Misc.GetServerTime());
        System.out.println("random name: " + Misc.GenerateRandomName());
    }
}
