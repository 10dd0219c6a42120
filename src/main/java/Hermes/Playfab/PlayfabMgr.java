/*
 * Wraps the PlayFab client calls the game needs: anonymous login, display name, user data and
 * player statistics. Each method builds a request, runs it on the calling thread so that it blocks
 * until the answer arrives, and turns that answer into a plain value: an error code, a boolean, a
 * string or a map. LoginAnonymous must run first. It sets the SDK title ID and stores the player
 * ID in PlayfabSettings.PLAYFAB_USER_ID, which GetDisplayName and GetDataGeneral then put into
 * their requests. Exceptions from the wait are printed and folded into the returned value instead
 * of being thrown.
 */
package Hermes.Playfab;

import Hermes.Playfab.EnumConst.PlatformEnum;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels.*;
import com.playfab.PlayFabErrors.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import static Hermes.Playfab.Misc.GenerateRandomName;
import static Hermes.Playfab.PlayfabSettings.PLAYFAB_USER_ID;

public class PlayfabMgr {

    //общие функции для работы с плейфабом

    //анонимный логин в плейфаб в зависимости от платформы
    public static PlayFabErrorCode LoginAnonymous(PlatformEnum platformEnum, String IDAnon)
    {
        FutureTask<PlayFabResult<LoginResult>> taskReq = null;
        // Set before the login request is built, so that the request goes to the title configured
        // in PlayfabSettings.
        com.playfab.PlayFabSettings.TitleId = PlayfabSettings.PLAYFAB_TITLE_ID;

        // DESKTOP sends IDAnon as a custom ID and ANDROID sends it as an Android device ID; with
        // CreateAccount set, a login with a new ID registers an account instead of failing.
        if(platformEnum == PlatformEnum.DESKTOP)
        {
            LoginWithCustomIDRequest request;
            request =new LoginWithCustomIDRequest();
            request.CustomId = IDAnon;
            request.CreateAccount = true;

            taskReq = PlayFabClientAPI.LoginWithCustomIDAsync(request);
        }
        else
            if(platformEnum == PlatformEnum.ANDROID)
            {
                LoginWithAndroidDeviceIDRequest request;
                request =new LoginWithAndroidDeviceIDRequest();
                request.AndroidDeviceId = IDAnon;
                request.CreateAccount = true;

                taskReq = PlayFabClientAPI.LoginWithAndroidDeviceIDAsync(request);
            }

            // Success is returned only when the login answers without error; a thrown request gives
            // Unknown.
            PlayFabErrorCode res = PlayFabErrorCode.Success;

            // Sends the login on this thread and blocks until PlayFab answers.
            taskReq.run();

            if(taskReq.isDone()) {
                try {
                    if(taskReq.get().Error == null)
                    {
                        // Later calls that name the player read this stored ID, so they only
                        // target the right account after a successful login.
                        PLAYFAB_USER_ID = taskReq.get().Result.PlayFabId;
                    }
                    else
                    {
                        // The server's own error code is passed back unchanged, so callers can
                        // tell kinds of login failure apart.
                        res = taskReq.get().Error.pfErrorCode;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    res = PlayFabErrorCode.Unknown;
                }
            }

            return res;
        }

        /**
         * Sets the title display name for the logged-in player; returns true only when the answer
         * has no error, and false on an error answer or a thrown wait.
         */
        public static boolean SetDisplayName(String name)
        {
            UpdateUserTitleDisplayNameRequest updName = new UpdateUserTitleDisplayNameRequest();
            updName.DisplayName = name;

            FutureTask<PlayFabResult<UpdateUserTitleDisplayNameResult>> taskReq = PlayFabClientAPI.UpdateUserTitleDisplayNameAsync(updName);

            boolean res = false;

            taskReq.run();

            if(taskReq.isDone()) {
                try {
                    if(taskReq.get().Error==null)//ошибок не найдено
                    {
                        res = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            return res;
        }

        /**
         * Returns the title display name; if it is missing, sets and returns a random one, or ""
         * when that update or the request fails.
         */
        public static String GetDisplayName()
        {
            // null here marks a failed request, because an answered request always leaves a
            // string, possibly an empty one.
            String name = null;

            GetAccountInfoRequest accReq = new GetAccountInfoRequest();
            // Uses the ID stored by LoginAnonymous; before a login it still holds the "NotSet"
            // default.
            accReq.PlayFabId = PLAYFAB_USER_ID;

            FutureTask<PlayFabResult<GetAccountInfoResult>> taskReq = PlayFabClientAPI.GetAccountInfoAsync(accReq);

            taskReq.run();

            if (taskReq.isDone()) {
                try {
                    if (taskReq.get().Error == null)//ошибок не найдено
                    {
                        // A missing display name becomes "", and that empty string is what
                        // triggers the random-name step below.
                        name = taskReq.get().Result.AccountInfo.TitleInfo.DisplayName == null ? "" : taskReq.get().Result.AccountInfo.TitleInfo.DisplayName;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            // Only an account that has no name gets a new random one; a failed request keeps the
            // existing name and returns "".
            if ("".equals(name)) {
                String tempName = GenerateRandomName();

                // If SetDisplayName fails, name stays "" and the empty string is returned.
                boolean res = SetDisplayName(tempName);

                if (res) {
                    name = tempName;
                }
            }
            // Turns the failed-request null into "", so callers never get null.
            return name == null ? "" : name;
        }

        /**
         * Writes all entries as user data in one request; returns the server error code,
         * Unknown when the request throws, or Success.
         */
        public static PlayFabErrorCode SendDataGeneral(Map<String, String> obj)
        {
            UpdateUserDataRequest dataRequest = new UpdateUserDataRequest();
            // Each map entry becomes one user data key with its value, all sent in a single
            // request.
            dataRequest.Data = obj;

            FutureTask<PlayFabResult<UpdateUserDataResult>> taskReq = PlayFabClientAPI.UpdateUserDataAsync(dataRequest);

            PlayFabErrorCode res = PlayFabErrorCode.Success;

            taskReq.run();

            if(taskReq.isDone()) {
                try {
                    if(taskReq.get().Error != null) {
                        res = taskReq.get().Error.pfErrorCode;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    res = PlayFabErrorCode.Unknown;
                }
            }

            return res;
        }

        /**
         * Returns a map with one entry per key in IDArr, holding that key's stored value, or null
         * when the user has no such key. Returns null when the request fails or the user has no
         * data at all. For example, IDArr ["coins", "level"] with only coins="5" stored gives
         * {coins=5, level=null}.
         */
        public static Map<String, String> GetDataGeneral(ArrayList<String> IDArr)
        {
            GetUserDataRequest dataRequest = new GetUserDataRequest();
            dataRequest.PlayFabId = PLAYFAB_USER_ID;
            // A null key list asks for all of the user's data; the requested keys are picked out
            // locally below.
            dataRequest.Keys = null;

            FutureTask<PlayFabResult<GetUserDataResult>> taskReq = PlayFabClientAPI.GetUserDataAsync(dataRequest);

            Map<String, String> result = null;

            taskReq.run();

            if(taskReq.isDone()) {
                try {
                    if (taskReq.get().Error == null)
                    {
                        // An empty data set gives null rather than a map of null values, so
                        // callers must check for null.
                        if(!taskReq.get().Result.Data.isEmpty())
                        {
                            result = new HashMap<String, String>();

                            for(int i=0; i<IDArr.size(); i++) {
                                //ключа может не быть в данных пользователя
                                UserDataRecord record = taskReq.get().Result.Data.get(IDArr.get(i));
                                result.put(IDArr.get(i), record == null ? null : record.Value);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Sends each map entry as a player statistic, from name to integer value, in one request.
         * Every value must parse with Integer.valueOf. "150" becomes 150, while "12a" throws
         * NumberFormatException before anything is sent. Returns Success, the server's error code,
         * or Unknown when the wait throws ExecutionException.
         */
        public static PlayFabErrorCode SendPlayerStatistic(Map<String, String> obj)
        {
            ArrayList<StatisticUpdate> su = new ArrayList<StatisticUpdate>();

            for(Map.Entry<String, String> data : obj.entrySet())
            {
                StatisticUpdate stat = new StatisticUpdate();
                stat.StatisticName = data.getKey();
                stat.Value = Integer.valueOf(data.getValue());
                su.add(stat);
            }

            UpdatePlayerStatisticsRequest updReq = new UpdatePlayerStatisticsRequest();
            // An empty map still sends a request, with an empty statistics list.
            updReq.Statistics = su;

            FutureTask<PlayFabResult<UpdatePlayerStatisticsResult>> taskReq = PlayFabClientAPI.UpdatePlayerStatisticsAsync(updReq);

            PlayFabErrorCode res = PlayFabErrorCode.Success;

            taskReq.run();

            if(taskReq.isDone()) {
                try {
                    if(taskReq.get().Error != null) {
                        res = taskReq.get().Error.pfErrorCode;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    res = PlayFabErrorCode.Unknown;
                }
            }

            return res;
        }


        /**
         * Reads all of the player's statistics as a map from name to value, with each value as its
         * decimal string, e.g. 150 becomes "150"; this matches the string form that
         * SendPlayerStatistic takes. Returns an empty map when the player has no statistics, and
         * null when the request fails or the wait throws.
         */
        public static Map<String, String> GetPlayerStatistic()
        {
            Map<String, String> result = null;

            GetPlayerStatisticsRequest statReq = new GetPlayerStatisticsRequest();

            FutureTask<PlayFabResult<GetPlayerStatisticsResult>> taskReq = PlayFabClientAPI.GetPlayerStatisticsAsync(statReq);

            taskReq.run();

            if(taskReq.isDone())
            {
                try {
                    if(taskReq.get().Error == null){
                        result = new HashMap<String, String>();

                        ArrayList<StatisticValue> stats = taskReq.get().Result.Statistics;

                        for(int i=0; i<stats.size();i++){
                            StatisticValue sv = stats.get(i);
                            // If two statistics share a name, the later one in the list replaces
                            // the earlier one in the map.
                            result.put(sv.StatisticName, String.valueOf(sv.Value));
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

}
