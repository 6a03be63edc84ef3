/*
 * Holds the exact string names sent to analytics, grouped into profile attribute keys, event names
 * and event attribute names. The Java constant names are only handles; the string values are what
 * gets recorded, so changing a value starts a new key and splits history, while renaming a
 * constant does not. LocaProfileHelper uses the Profile keys and LocaHelper uses the Events and
 * Params names.
 */
package com.lanrevio.pixelschallenge.analytics.localytics;

public class LocaKeys {
  /**
   * Keys passed to setProfileAttribute by LocaProfileHelper; several values differ from their
   * constant names, for example CURRENT_SUBLEVEL_FIRST_HINT is sent as
   * CurrentSubLevelSolutionFirstHint.
   */
  public static class Profile{
    public static final String LAST_LEVEL_FULL_COMPLETED = "LastLevelFullCompleted";
    public static final String CURRENT_LEVEL = "CurrentLevel";
    public static final String CURRENT_SUBLEVEL = "CurrentSubLevel";
    public static final String CURRENT_SUBLEVEL_SOLUTION = "CurrentSubLevelSolution";
    public static final String CURRENT_SUBLEVEL_FIRST_HINT = "CurrentSubLevelSolutionFirstHint";
    public static final String CURRENT_SUBLEVEL_SECOND_HINT = "CurrentSubLevelSolutionSecondHint";
    public static final String CURRENT_SUBLEVEL_RANDOM_HINT = "CurrentSubLevelSolutionRandomHint";
    public static final String GENERAL_NOTIFICATIONS = "GeneralNotifications";
    public static final String SYSTEM_NOTIFICATIONS = "SystemNotifications";
    public static final String CURRENT_SUB_LEVEL_UNFINISHED = "CurrentSubLevelUnfinished";
    public static final String IMAGES_WON = "ImagesWon";
    public static final String CURRENT_SUBLEVEL_START_DATE = "CurrentSubLevelStartDate";
    /**
     * LocaProfileHelper sets these four totals as numbers, while TOTAL_TIME_SPENT below is set as
     * a string of the count divided by 1000.
     */
    public static final String LTV_ESTIMATED_AD_REVENUE = "TotalEstimatedAdRevenue";
    public static final String LTV_ESTIMATED_IN_APP_REVENUE = "TotalEstimatedInAppRevenue";
    public static final String TOTAL_PURCHASED_INAPP_NUMBER = "TotalPurchasedInAppNumber";
    public static final String TOTAL_SEEN_ADS = "TotalSeenAds";
    public static final String TOTAL_TIME_SPENT = "TotalTimeSpent";
  }

  public static class Events{
    public static final String APP_LAUNCH = "AppLaunch";
    public static final String APP_SUMMARY = "AppSummary";
    public static final String SUBLEVEL_SUMMARY = "SubLevelSummary";
    /**
     * AdDisplayed and VideoRewardDisplayed are sent through TagManager in LocaHelper, while
     * LTVEstimatedInAppRevenue below goes straight to Localytics.tagEvent with a value argument.
     */
    public static final String AD_DISPLAYED = "AdDisplayed";
    public static final String VIDEO_REWARD_DISPLAYED = "VideoRewardDisplayed";
    public static final String LTV_ESTIMATED_IN_APPREVENUE = "LTVEstimatedInAppRevenue";
  }

  /**
   * Event attribute names; each event pairs them with string values, such as AdFinished with Yes
   * or No.
   */
  public static class Params {
    public static final String WRONG_ANSWERS = "WrongAnswers";
    public static final String TIME_SPENT = "TimeSpent";
    public static final String SUBLEVEL_NUMBER = "SubLevelNumber";
    public static final String SUBLEVEL_FINISHED = "SubLevelfinished";
    public static final String LEVEL_NUM = "LevelNum";
    public static final String SOURCE = "Source";
    public static final String SQUARE_NUMBER = "SquareNumber";
    public static final String LETTERS_NUMBERS = "LettersNumbers";
    public static final String REMOVE_JOKER_USED = "RemoveJokerUsed";
    public static final String ADD_JOKER_USED = "AddJokerUsed";
    public static final String GRID_FINISHED = "GridFinished";
    public static final String AD_TYPE = "AdType";
    public static final String INAPP_DETAILS = "InAppDetails";
    public static final String INAPP_BOUGHT = "InAppBought";
    public static final String COINS_USED = "CoinsUsed";
    public static final String COINS_WON_WITH_WHEEL = "CoinsWonWithWheel";
    public static final String LAUNCHES_USED = "LaunchesUsed";
    public static final String DID_SHARE = "DidShare";
    public static final String AD_FINISHED = "AdFinished";
    public static final String REWARD_TYPE = "RewardType";
    public static final String VALUE = "Value";
    public static final String COINS_SPENT = "CoinsSpent";
    public static final String LAUNCHES_SPENT = "LaunchesSpent";
    /**
     * Attribute names for the in-app purchase event; their values read InAppType and InAppId
     * despite the LTV constant names.
     */
    public static final String LTV_TYPE_KEY = "InAppType";
    public static final String LTV_ID_KEY = "InAppId";
    public static final String ATTEMPTS = "Attempts";

  }
}
