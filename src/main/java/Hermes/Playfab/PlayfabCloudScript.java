/*
 * Calls named PlayFab cloud script functions for the current user. Each public method fills an
 * ExecuteCloudScriptRequest with a function name and one argument object from this package, then
 * hands it to RunCloudScript. RunCloudScript blocks on the call, and when the server answers with
 * an error it sends the identical request once more. None of the methods return a result to the
 * caller, so outcomes show only as printed stack traces.
 */
package Hermes.Playfab;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels.*;
import com.playfab.PlayFabErrors.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class PlayfabCloudScript {

    //внутренний метод для вызова cloudscript функции с определенным набором параметров
    private static void RunCloudScript(ExecuteCloudScriptRequest cloudScript)
    {
        FutureTask<PlayFabResult<ExecuteCloudScriptResult>> tsk;
        // The SDK returns an unstarted FutureTask; the run() below sends the request on this
        // thread and waits for the answer.
        tsk = PlayFabClientAPI.ExecuteCloudScriptAsync(cloudScript);

        tsk.run();

        if(tsk.isDone())
        {
            try {
                if(tsk.get().Error != null) {
                    // The second attempt reuses the same request object, and its result is not
                    // read.
                    PlayFabClientAPI.ExecuteCloudScriptAsync(cloudScript).run();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }


    public static void GrantCharacterToUser(String itemID, String type)
    {
        //вызов функции грантинга ботов-карт/питомцев
            ExecuteCloudScriptRequest cloudScriptRequest;
            cloudScriptRequest = new ExecuteCloudScriptRequest();

            cloudScriptRequest.FunctionName = "grantCharacterToUser";
            // The argument object's fields become the script's parameters, so the item ID is sent
            // both as itemID and as characterName.
            cloudScriptRequest.FunctionParameter = new GrantCharacterToUser(itemID, type);

            RunCloudScript(cloudScriptRequest);
    }

    public static void GiftCurrencyToUser(String type, int amount)
    {
        //вызов функции дарения валюты
        ExecuteCloudScriptRequest cloudScriptRequest;
        cloudScriptRequest = new ExecuteCloudScriptRequest();

        cloudScriptRequest.FunctionName = "giftCurrencies";
        cloudScriptRequest.FunctionParameter = new GiftCurrencyToUser(type, amount);

        RunCloudScript(cloudScriptRequest);
    }

    public static void ConsumeEnergy(int amount)
    {
        //вызов функции траты энергии
        ExecuteCloudScriptRequest cloudScriptRequest;
        cloudScriptRequest = new ExecuteCloudScriptRequest();

        cloudScriptRequest.FunctionName = "consumeEnergy";
        cloudScriptRequest.FunctionParameter = new ConsumeEnergy(amount);

        RunCloudScript(cloudScriptRequest);
    }


    public static void ConsumeCurrency(String type, int amount)
    {
        //вызов функции траты валюты
        ExecuteCloudScriptRequest cloudScriptRequest;
        cloudScriptRequest = new ExecuteCloudScriptRequest();

        cloudScriptRequest.FunctionName = "consumeCurrency";
        cloudScriptRequest.FunctionParameter = new ConsumeCurrencies(type, amount);

        RunCloudScript(cloudScriptRequest);
    }
}
