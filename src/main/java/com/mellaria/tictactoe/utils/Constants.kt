/*
 * Gathers the shared compile-time values the app refers to by name: delays, counts and limits,
 * layout sizes, integer codes, and many string keys for data entries, intent extras, fragment and
 * dialog arguments, and saved preferences. The object holds no state and has no methods. Every
 * member is a const val, so its value is inlined wherever it is referenced, and a changed value
 * reaches only code compiled against it. Some values depend on each other, as noted below.
 */
package com.mellaria.tictactoe.utils

object Constants {

    const val TAG = "Debug"

    /**
     * TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT_DEFAULT below is set from this value, so changing
     * it changes both.
     */
    const val ROOM_DEFAULT = 1

    const val GAME_DELAY = 1000L
    const val GAME_DELAY_IS_NOT_ONLINE = 3000L
    const val POPUP_DELAY = 300L
    const val SOUND_DELAY = 2000L
    /**
     * Each wait is one step past its matching count: 16000 against the dialog max of 15, and 46000
     * against the game max of 45. Read as milliseconds against seconds, 46000 ms is 46 s, one
     * second longer than 45.
     */
    const val ALERT_DIALOG_COUNT_DOWN_TIMER_WAIT = 16000L
    const val GAME_COUNT_DOWN_TIMER_MAX = 45
    const val GAME_COUNT_DOWN_TIMER_WAIT = 46000L
    const val GAME_DIALOG_COUNT_DOWN_TIMER_MAX = 15
    /**
     * Minute-and-seconds text whose minute is zero; followed by 45 it reads 0:45.
     */
    const val COUNTER_MINUTE_ZERO = "0:"
    const val TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT_KEY = "totalCountGamesForPremiumGamesGift"
    /**
     * Equals ROOM_DEFAULT, which is 1.
     */
    const val TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT_DEFAULT = ROOM_DEFAULT
    /**
     * -1 lies below any real game count, so this marker never equals a counter value.
     */
    const val TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT_ALL_USED = -1
    const val COUNT_PREMIUM_GAMES_GIFT = 5
    const val GAME_SCORE = "gameScore"
    /**
     * The four challenge codes 0 to 3 must stay distinct so that each value maps to exactly one
     * code.
     */
    const val CHALLENGE_START_TIMER = 0
    const val CHALLENGE_TRANSITION_TO_GAME = 1
    const val CHALLENGE_REJECT = 2
    const val CHALLENGE_EXIT = 3

    const val EDIT_TEXT_MAX_LENGTH = 20
    const val TABLE_ROW_LENGTH = 30
    const val BANNER_HEIGHT = 50
    const val COUNT_OPEN_LOBBY_FOR_REVIEW = 5
    const val RATING_TOP_ONE_PLAYER_LIMIT = 1
    const val RATING_TOP_TWENTY_PLAYERS_LIMIT = 20
    const val TOP_AD_BANNER_ID = "YOUR_TOP_AD_BANNER_ID"
    const val LOBBY_AD_REWARDED_ID = "YOUR_LOBBY_AD_REWARDED_ID"
    const val POINTS_AD_BANNER_ID = "YOUR_POINTS_AD_BANNER_ID"
    const val RANKS_AD_BANNER_ID = "YOUR_RANKS_AD_BANNER_ID"
    const val ROOMS_AD_BANNER_ID = "YOUR_ROOMS_AD_BANNER_ID"
    const val GAME_AD_INTERSTITIAL_ID = "YOUR_GAME_AD_INTERSTITIAL_ID"
    const val GAME_AD_BANNER_ID = "YOUR_GAME_AD_BANNER_ID"

    const val CONDITION_FILTER_POINTS = 1
    const val CONDITION_FILTER_PER_WINS = 2
    const val MAX_NUMBER_OF_PLAYERS_IN_ROOM = 100

    /**
     * These strings match entries literally; renaming a value, and not just the constant, changes
     * which entries are read and written.
     */
    const val USERS = "users"
    const val RATING = "rating"
    const val ROOM_NUMBERS = "lobbyRoomNumbers"
    const val BLACK_LIST_KEY = "blackList"
    const val COMPLAIN_USERS_KEY = "complainUsers"
    const val NICKNAME_KEY = "nickname"
    /**
     * Same text as SHARED_PREF_POINTS, although the two constants belong to separate key groups.
     */
    const val POINTS_KEY = "points"
    const val PREM_GAMES_KEY = "countPremiumGames"
    const val WINS_KEY = "wins"
    const val LOSSES_KEY = "losses"
    const val COUNTRY_CODE_KEY = "countryCode"
    const val COUNTRY_KEY = "country"



    /**
     * The country code and the country name defaults form a pair.
     */
    const val COUNTRY_CODE_DEFAULT_VALUE = "UN"
    const val COUNTRY_DEFAULT_VALUE = "United Nations"

    /**
     * For argument and extra keys, a sender and its receiver must use the same constant, or the
     * value is not found.
     */
    const val FRAGMENT_ARG_USER = "user"
    const val FRAGMENT_ARG_CHAT_PATH = "chatPath"
    const val FRAGMENT_ARG_INDEX_MINI_IMAGE = "indexMiniImage"
    const val FRAGMENT_ARG_CURRENT_ROOM_NUMBER = "currentRoomNumber"
    const val FRAGMENT_ARG_MY_PLAYER_ID = "myPlayerId"

    const val INTENT_SHOW_INTERSTITIAL_AD = "intent_show_interstitial_ad"
    const val INTENT_IS_NEW_USER = "intent_is_new_user"
    const val INTENT_SIGN_OUT = "intent_sign_out"
    const val INTENT_USER_WITH_PREMIUM_GAMES = "intent_user_with_premium_games"
    const val INTENT_CURRENT_ROOM_NUMBER = "intent_current_room_number"
    const val INTENT_TOP_ONE_RATING_PLAYER = "intent_top_one_rating_player"

    const val ALERT_DIALOG_ARG_PLAYER = "player"
    const val ALERT_DIALOG_ARG_COUNT_PREMIUM_GAMES = "countPremiumGamesArg"
    const val ALERT_DIALOG_ARG_TOTAL_COUNT_GAMES = "totalCountGames"
    const val ALERT_DIALOG_ARG_ROOM = "room"
    const val ALERT_DIALOG_ARG_GAME_SCORE = "score"
    const val ALERT_DIALOG_ARG_CURRENT_GAME = "currentGames"
    const val ALERT_DIALOG_ARG_SHOW_CHALLENGE = "showAlertDialogChallenge"
    const val ALERT_DIALOG_ARG_DIALOG_TYPE = "dialogType"
    const val ALERT_DIALOG_ARG_MY_UID = "myUid"
    const val ALERT_DIALOG_ARG_OPPONENT_UID = "opponentUid"

    const val LOBBY = "lobby"
    const val CHAT_KEY = "chat"

    const val CHAT_GAMES_KEY = "chatGames"
    const val CONNECTION = "connection"
    const val LAST_ONLINE = "lastOnline"
    const val DO_NOT_DISTURB = "doNotDisturb"

    const val WHO_COMPLAINED_KEY = "whoComplained"

    const val TURN = "turn"
    const val CHALLENGE = "challenge"
    const val GAMES = "games"
    const val OFFER_DRAW = "offerDraw"
    const val REVANCHE = "revanche"
    const val WINNER = "winner"
    const val WATCHERS = "watchers"

    const val INTENT_KEY_CURRENT_ROOM = "intent_key_current_room"
    const val INTENT_MY_PLAYER_PARCELABLE = "intent_my_player_parcelable"
    const val INTENT_OPPONENT_PLAYER_PARCELABLE = "intent_opponent_player_parcelable"
    const val INTENT_WATCHER_PLAYER_PARCELABLE = "intent_watcher_player_parcelable"
    const val INTENT_GAME_NAME = "intent_game_name"

    const val MESSAGES_KEY = "messages"
    const val PLAYER_ID_KEY = "playerIdKey"
    const val GAME_NAME_KEY = "gameNameKey"

    /**
     * The pattern is one bracketed character class with no quantifier, so each match is exactly
     * one character from the listed set.
     */
    const val REGEX_REPLACE_ID = "[&+()/*\"':;!?%=|`~{}<>•√π÷×¶∆°¢₽¥€©®™✓£^,@ -.#\$\\u005B\\u005D]"
    const val GAME_DELIMITER = ":"

    const val PLUG_VALUE_TRUE = true
    /**
     * Preference key strings; changing a value leaves entries saved under the old value unread.
     */
    const val SHARED_PREF_TOTAL_COUNT_GAMES_FOR_REVIEW = "total_count_games_for_review"
    const val SHARED_PREF_TOTAL_COUNT_GAMES_FOR_PREMIUM_GAMES_GIFT = "total_count_games_for_premium_games_gift"
    const val SHARED_PREF_COUNT_OPEN_LOBBY = "count_open_lobby"
    const val SHARED_PREF_WAS_CONSENT_FORM_SHOWN = "was_consent_form_shown"
    const val SHARED_PREF_WAS_REDIRECT_TO_PLAY_MARKET_FOR_REVIEW = "was_redirect_to_play_market_for_review"
    const val SHARED_PREF_WAS_RECEIVED_PREMIUM_GAMES_FOR_REDIRECT_TO_PLAY_MARKET_FOR_REVIEW = "was_received_premium_games_for_redirect_to_play_market_for_review"
    const val SHARED_PREF_WAS_ALERT_DIALOG_REVIEW_SHOWN = "was_alert_dialog_review_shown"
    const val SHARED_PREF_RATE_GAME = "rate_game"
    const val SHARED_PREF_RECOMMEND_GAME = "recommend_game"
    const val SHARED_PREF_DISABLE_ADS = "disable_ads"
    const val SHARED_PREF_CHANGE_NAME = "change_name"
    const val SHARED_PREF_DO_NOT_DISTURB = "do_not_disturb"
    const val SHARED_PREF_SIGN_OUT = "sign_out"
    const val SHARED_PREF_PERSONALIZED_ADS = "personalized_ads"
    const val SHARED_PREF_VOLUME = "volume"
    const val SHARED_PREF_MUSIC = "music"
    const val SHARED_PREF_POINTS = "points"
    const val SHARED_PREF_RANKS = "ranks"


    const val UI_FLAGS_HIDE = 5894
    const val UI_FLAGS_SHOW = 256

    const val GAME_HEADER_AND_MENU_DP = 120
    const val TILE_WIDTH = 40

    const val ANONYMOUS = "John Doe"
    const val IS_CHAT_ENABLED_CONFIG_KEY = "is_chat_enabled"
    const val MAX_COUNT_OF_CHAT_MESSAGES_CONFIG_KEY = "max_count_of_chat_messages"
    const val SHARED_PREF_LAST_MESSAGE_ID = "last_message_id"
    /**
     * blockedUsers differs from blackList in BLACK_LIST_KEY, so the two keys name separate
     * entries.
     */
    const val BLOCKED_USERS_KEY = "blockedUsers"
    const val INDEXES = "indexes"
    const val SMILES = "smiles"
}
