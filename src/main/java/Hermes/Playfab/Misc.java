/*
 * Shared helpers for the PlayFab code. One builds a random account name from uppercase letters and
 * digits. The other makes a blocking request for the server time and falls back to the local clock
 * when it gets no usable answer.
 */
package Hermes.Playfab;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels.*;
import com.playfab.PlayFabErrors.*;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class Misc {

    //общие константы и утилиты

    //максимальная длина имени аккаунта
    public static final int    MAX_NAME_LENGTH       = 10;

    /**
     * Each character is drawn on its own, so repeats are possible, and the loop stops at exactly
     * MAX_NAME_LENGTH characters.
     */
    public static String GenerateRandomName()
    {
        String defStrings = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        StringBuilder sb = new StringBuilder();

        Random rand = new Random();

        while( sb.length() < MAX_NAME_LENGTH) {
            // nextFloat is in [0, 1), so the index lands in 0..35; for example 0.5 * 36 = 18 picks
            // 'S'.
            int idx = (int)(rand.nextFloat() * defStrings.length());
            sb.append(defStrings.charAt(idx));
        }

        return sb.toString();
    }

    public static Date GetServerTime()
    {
        //получение даты с сервера

        Date resDate = new Date();

        // resDate already holds the local time, so an error answer or a thrown wait returns the
        // caller's clock instead of null.
        GetTimeRequest timeRequest = new GetTimeRequest();
        FutureTask<PlayFabResult<GetTimeResult>> taskReq = PlayFabClientAPI.GetTimeAsync(timeRequest);

        // run() executes the request on the calling thread, so this blocks until PlayFab answers
        // and isDone is true afterwards.
        taskReq.run();

        if(taskReq.isDone())
        {
            try {
                if(taskReq.get().Error==null)//ошибок не найдено
                {
                    resDate = taskReq.get().Result.Time;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return resDate;
    }
}
