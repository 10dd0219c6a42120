package Hermes.Playfab;

/**
 * Process-wide mutable settings; "NotSet" marks a value not yet assigned, and PLAYFAB_USER_ID is
 * written by LoginAnonymous.
 */
public final class PlayfabSettings {

    //общие настройки игры
    public static String PLAYFAB_TITLE_ID = "NotSet";   //id проекта на плейфабе. По умолчанию не установлено
    public static String PLAYFAB_CATALOG = "NotSet";    //имя общего каталогы (если есть). По умолчанию не установлено
    public static String PLAYFAB_STORE = "NotSet";      //имя конкретного магазина по умолчанию
    public static String PLAYFAB_USER_ID = "NotSet";    //id текущего пользователя
}
