package Hermes.Playfab.EnumConst;

/**
 * Platform the game runs on; LoginAnonymous picks the kind of anonymous login by it.
 */
public enum PlatformEnum
{
    /**
     * DESKTOP logs in by custom ID, ANDROID by Android device ID.
     */
    DESKTOP,
    ANDROID
}
