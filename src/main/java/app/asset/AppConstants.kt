/*
 * Holds the string keys for preferences, intent extras and broadcasts, the numeric codes for tabs,
 * row types and requests, and process-wide mutable state for ads, tap timing, gallery lists and
 * the editor selection. Many keys are aliases of one string, so reads and writes under different
 * names reach the same entry. The mutable fields are plain statics that every screen shares, and
 * nothing here persists them.
 */
package app.asset

import com.talrivo.pojos.ColorNameItem
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.ElementType
import com.talrivo.pojos.ImageFileModel

/** Preference keys, broadcast actions, constants and the editor state that the screens share. */
object AppConstants {
    @JvmField
    var adsEnabled: Boolean = true

    // Preference keys, intent extras and broadcast actions: each its own string.
    const val ACTION_CHECK_RESTORE_PURCHASE = "ACTION_CHECK_RESTORE_PURCHASE"
    /**
     * Each const value is inlined into its callers. For preference keys the string is the stored
     * entry name, so changing a value leaves anything saved under the old text unreachable.
     */
    const val ACTION_DELAYED_TASK = "ACTION_DELAYED_TASK"
    const val ACTION_DOWNLOAD_INAPP = "ACTION_DOWNLOAD_INAPP"
    const val ACTION_DOWNLOAD_TEMPLATE = "ACTION_DOWNLOAD_TEMPLATE"
    const val ACTION_FAVOURITE_CLICK = "ACTION_FAVOURITE_CLICK"
    const val ACTION_LANGUAGE_CHANGED = "ACTION_LANGUAGE_CHANGED"
    const val ACTION_LANG_REFRESH_POSTPLUS = "ACTION_LANG_REFRESH_POSTPLUS"
    const val ACTION_OFFER_TIME_START = "ACTION_OFFER_TIME_START"
    const val ACTION_PREMIUM_CHANGED = "ACTION_PREMIUM_CHANGED"
    const val ACTION_PREMIUM_PURCHASED = "ACTION_PREMIUM_PURCHASED"
    const val ACTION_PURCHASE_UPDATE = "ACTION_PURCHASE_UPDATE"
    const val ACTION_READY_FOR_RATE = "ACTION_READY_FOR_RATE"
    const val ACTION_REFRESH = "ACTION_REFRESH"
    const val ACTION_REFRESH_TEMPLATES = "ACTION_REFRESH_TEMPLATES"
    const val ACTION_RESTORE_SUCCESS = "ACTION_RESTORE_SUCCESS"
    const val ACTION_SAVED_SELECTED = "ACTION_SAVED_SELECTED"
    const val ACTION_SHOW_EDIT_SAVED_TOOLTIP = "ACTION_SHOW_EDIT_SAVED_TOOLTIP"
    const val ACTION_SPECIAL_OFFER = "ACTION_SPECIAL_OFFER"
    const val ACTION_STICKER_PURCHASED = "ACTION_STICKER_PURCHASED"
    const val ACTION_UPDATE_FAVOURITE = "ACTION_UPDATE_FAVOURITE"
    const val ACTION_UPDATE_FAVOURITE_SNACK = "ACTION_UPDATE_FAVOURITE_SNACK"
    const val ACTION_UPDATE_FAVOURITE_STATE = "ACTION_UPDATE_FAVOURITE_STATE"
    const val ACTION_UPDATE_REMINDER = "ACTION_UPDATE_REMINDER"
    const val ACTION_UPDATE_STICKER = "ACTION_UPDATE_STICKER"
    const val ACTUAL_SERVER_TIMESTAMP = "ACTUAL_SERVER_TIMESTAMP"
    const val AD_STATUS = "AD_STATUS"
    const val ANDROID_FCM_TOKEN = "ANDROID_FCM_TOKEN"
    const val ANDROID_ONESIGNAL_PLAYERID = "ANDROID_ONESIGNAL_PLAYERID"
    const val APP_UPDATE_COUNT = "APP_UPDATE_COUNT"
    const val BASE64_ENCODED_PUBLIC_KEY = "BASE64_ENCODED_PUBLIC_KEY"
    const val BITLY_ID = "BITLY_ID"
    /**
     * Unlike its neighbours, this stored key differs from the constant name, so searching the
     * preferences file for the name will not find it.
     */
    const val BOOLEAN_LAUNCHED_ONCE = "key_is_install_data_send"
    const val CITY_NAME = "CITY_NAME"
    const val CONSUME_COUNT = "CONSUME_COUNT"
    const val COUNTRY_CODE = "COUNTRY_CODE"
    const val COUNTRY_NAME = "COUNTRY_NAME"
    const val CURRENT_STORE_SERVER_TIME = "CURRENT_STORE_SERVER_TIME"
    const val FEEDBACK_EMAIL = "FEEDBACK_EMAIL"
    const val FINAL_URL = "FINAL_URL"
    const val FROM_WHERE_TO_PURCHASE = "FROM_WHERE_TO_PURCHASE"
    const val INSTA_ID = "INSTA_ID"
    const val INT_LAST_SYNC_CODE = "INT_LAST_SYNC_CODE"
    const val IS_16_9_CREATE = "IS_16_9_CREATE"
    const val IS_LIFETIME_SALE_TYPE = "IS_LIFETIME_SALE_TYPE"
    const val IS_PREMIUM = "IS_PREMIUM"
    /**
     * PREF_SETUP_DONE resolves to this same string, so a billing write here is what the editor
     * reads as setup done. IS_PREMIUM and IS_PURCHASED are separate entries, and nothing in this
     * object keeps the three in step.
     */
    const val IS_PREMIUM_PURCHASED = "IS_PREMIUM_PURCHASED"
    const val IS_PURCHASED = "IS_PURCHASED"
    const val IS_REFERRAL_SENT = "IS_REFERRAL_SENT"
    const val IS_SERVER_TIME_SET = "IS_SERVER_TIME_SET"
    const val IS_SHOW_TOOLTIPS_REEDIT = "IS_SHOW_TOOLTIPS_REEDIT"
    const val IS_SPECIAL_OFFER_SHOWN = "IS_SPECIAL_OFFER_SHOWN"
    const val KEY_APP_OPEN_COUNT = "KEY_APP_OPEN_COUNT"
    const val KEY_FEATURES_SEEN = "KEY_FEATURES_SEEN"
    const val KEY_PLAN_NAME = "KEY_PLAN_NAME"
    const val KEY_PRODUCT_ID = "KEY_PRODUCT_ID"
    const val KEY_UPDATE_PROMPT_COUNT = "KEY_UPDATE_PROMPT_COUNT"
    const val LEFT_SERVER_TIME = "LEFT_SERVER_TIME"
    const val LOCATION_DETAILS = "LOCATION_DETAILS"
    const val LONG_CURRENT_SYNC_TIME = "LONG_CURRENT_SYNC_TIME"
    const val LONG_PREVIOUS_SYNC_TIME = "LONG_PREVIOUS_SYNC_TIME"
    const val OLD_PLAYER_ID = "OLD_PLAYER_ID"
    const val OPEN_COUNT = "OPEN_COUNT"
    const val PLAN_TEXT = "PLAN_TEXT"
    const val POLICY_BASE_LINK = "POLICY_BASE_LINK"
    const val POLICY_URL = "POLICY_URL"
    const val PREF_DEVICE_ID = "PREF_DEVICE_ID"
    const val PREF_LANGUAGE_CODE = "PREF_LANGUAGE_CODE"
    const val PREF_LANGUAGE_NAME = "PREF_LANGUAGE_NAME"
    /** The premium flag that billing writes, read by the editor as "setup done". */
    const val PREF_SETUP_DONE = IS_PREMIUM_PURCHASED
    const val PREF_UPDATE_COUNTER = "PREF_UPDATE_COUNTER"
    const val PREMIUM_PURCHASE_INFO = "PREMIUM_PURCHASE_INFO"
    const val PREMIUM_SKUID = "PREMIUM_SKUID"
    const val PREV_STORE_SERVER_TIME = "PREV_STORE_SERVER_TIME"
    const val PRICE = "PRICE"
    const val PRO_PRIVACY_URL = "PRO_PRIVACY_URL"
    const val PRO_SUCCESS_MESSAGE = "PRO_SUCCESS_MESSAGE"
    const val PURCHASED_PRODUCT_ID = "PURCHASED_PRODUCT_ID"
    const val PURCHASE_DATA = "PURCHASE_DATA"
    const val PURCHASE_DETAILS = "PURCHASE_DETAILS"
    const val PURCHASE_RESET = "PURCHASE_RESET"
    const val PURCHASE_SOURCE_KEY = "PURCHASE_SOURCE_KEY"
    const val PURCHASE_UPDATED = "PURCHASE_UPDATED"
    const val RATE_IMAGE = "RATE_IMAGE"
    const val RATE_LINK = "RATE_LINK"
    const val SALE_END_TIME = "SALE_END_TIME"
    const val SALE_START_TIME = "SALE_START_TIME"
    const val SAVED_ONESIGNAL_PLAYER_ID = "SAVED_ONESIGNAL_PLAYER_ID"
    const val SAVED_VERSION_CODE = "SAVED_VERSION_CODE"
    const val SAVE_COUNT = "SAVE_COUNT"
    const val SAVE_COUNT_NEW = "SAVE_COUNT_NEW"
    const val SAVE_PATH = "SAVE_PATH"
    const val SHOW_RESTORE_SNACKBAR = "SHOW_RESTORE_SNACKBAR"
    const val STATE_CODE = "STATE_CODE"
    const val STATE_NAME = "STATE_NAME"
    const val STRING_FEEDBACK_EMAIL = "STRING_FEEDBACK_EMAIL"
    const val STRING_ONESIGNAL_PLAYER_ID = "STRING_ONESIGNAL_PLAYER_ID"
    /**
     * STRING_RATE_IMAGE and RATE_IMAGE both equal "RATE_IMAGE", so either name addresses one
     * entry.
     */
    const val STRING_RATE_IMAGE = RATE_IMAGE
    const val STRING_SHARE_IMAGE = "STRING_SHARE_IMAGE"
    const val STRING_SUBSCRIPTION_STATUS = "STRING_SUBSCRIPTION_STATUS"
    const val STRING_USER_DETAILS = "STRING_USER_DETAILS"
    const val SYNC_TIMESTAMP = "SYNC_TIMESTAMP"
    const val USER_DETAILS_JSON = "USER_DETAILS_JSON"
    const val USER_ID = "USER_ID"
    const val VERSION_NAME = "VERSION_NAME"

    // One setting read and written under several names: one key.
    const val APP_LANGUAGE_CODE = PREF_LANGUAGE_CODE
    /**
     * Saving under APP_LANGUAGE_CODE and then reading SELECTED_LANGUAGE returns the same value,
     * because both are the string "PREF_LANGUAGE_CODE". Renaming the base key moves every alias
     * with it.
     */
    const val STRING_APP_LANGUAGE_CODE = PREF_LANGUAGE_CODE
    const val LANGUAGE_CODE = PREF_LANGUAGE_CODE
    const val SELECTED_LANGUAGE = PREF_LANGUAGE_CODE
    const val APP_LANGUAGE_NAME = PREF_LANGUAGE_NAME
    const val STRING_APP_LANGUAGE = PREF_LANGUAGE_NAME
    const val DEFAULT_LANGUAGE_NAME = PREF_LANGUAGE_NAME
    const val PREF_COUNTRY_CODE = COUNTRY_CODE
    const val STRING_COUNTRY_CODE = COUNTRY_CODE
    const val STRING_COUNTRY_NAME = COUNTRY_NAME
    const val STRING_CITY_NAME = CITY_NAME
    const val STRING_STATE_CODE = STATE_CODE
    const val STRING_STATE_NAME = STATE_NAME
    const val ANDROID_DEVICE_TOKEN = PREF_DEVICE_ID
    const val DEVICE_TOKEN = PREF_DEVICE_ID
    const val STRING_UNIQUE_TOKEN = PREF_DEVICE_ID
    const val KEY_INSTAGRAM_ID = INSTA_ID
    const val PRIVACY_POLICY_LINK = POLICY_URL
    const val KEY_SAVE_PATH = SAVE_PATH
    /**
     * An intent sent with ACTION_PURCHASE_UPDATED matches a filter registered for
     * ACTION_PURCHASE_UPDATE, because the action strings are identical. The same holds for
     * ACTION_FAVORITE_CHANGED and ACTION_UPDATE_FAVOURITE.
     */
    const val ACTION_PURCHASE_UPDATED = ACTION_PURCHASE_UPDATE
    const val ACTION_FAVORITE_CHANGED = ACTION_UPDATE_FAVOURITE

    /** The FAQ page on the content server's host, read from the setting the server addresses come from. */
    val FAQ_URL: String @JvmStatic get() = java.net.URI(System.getProperty("talrivo.api.base", "https://127.0.0.1/api/applications/")).resolve("/faq").toString()
    const val DEVELOPER_PAGE_URL = "https://play.google.com/store/apps/developer?id=Talrivo"
    /**
     * This is a compile-time constant, so it cannot be switched at runtime; changing it needs a
     * rebuild.
     */
    const val DEBUG_MODE = false

    // Tabs of MainActivity: Days, Create, Saved.
    const val MODE_1 = 1
    const val MODE_2 = 2
    /**
     * ActivityActionRunnable uses TAB_SAVED both to select the tab and to index
     * bottomPagerAdapter.fragments, so the tab order and the fragment list order must match.
     */
    const val TAB_CREATE = 1
    const val TAB_SAVED = 2
    const val CREATE_TAB_POSITION = 1
    const val SAVE_FAV_TAB_POSITION = 2
    /**
     * These mutable fields start equal to the constants above but are separate from them:
     * assigning createTab leaves TAB_CREATE at 1.
     */
    @JvmField var createTab = 1
    @JvmField var savedTabIndex = 2
    @JvmField var saveFavTab = 2
    @JvmField var saveFavPosition = 2

    // Row view types of the lists; a content row is 0.
    const val LOADER_VIEW_TYPE = 1
    /**
     * Values overlap across groups: 1 is LOADER_VIEW_TYPE, GRID_SPAN_COUNT and MODE_1 alike.
     * Compare a view type only against the row-type constants.
     */
    const val GRID_SPAN_COUNT = 1
    const val GRID_COLUMN_COUNT = 2
    const val ITEMS_PER_PAGE = 3
    const val MODE_4 = 4
    const val MODE_5 = 5

    /** The loading row appended to a paged list. */
    @JvmField val singleData = Data(LOADER_VIEW_TYPE)
    /**
     * Like singleData, this is one DataBean instance shared by every list that appends it, so
     * changing its fields shows up in all those lists at once.
     */
    @JvmField val defaultDataBean = DataBean(LOADER_VIEW_TYPE)
    /** The description header of a day's list. */
    @JvmField val dataFive = Data(MODE_5)

    const val SCROLL_TOP_MIN_POSITION = 10
    const val SCROLL_TOP_THRESHOLD = SCROLL_TOP_MIN_POSITION
    const val MAX_RETRY_COUNT = 10
    /**
     * Starts at MAX_RETRY_COUNT's value but is independent of it: writing here changes only this
     * field.
     */
    @JvmField var maxRetryCount = 10
    const val MAX_SIZE = 100
    const val DEFAULT_QUALITY = 90
    const val REQUEST_CODE_MODIFYING_STICKERS = 1013
    const val STICKER_TEXT_ID = 1014

    // Tap guards: the elapsedRealtime of the last accepted tap.
    @JvmField var serverTimeOffset = 0L
    /**
     * These are two separate guards, both starting at 0, so screens that use different fields do
     * not block each other's taps.
     */
    @JvmField var lastClickTime = 0L
    @JvmField var mLastClickTime = 0L
    @JvmField var useLongDelay = false
    @JvmField var enabled = true
    @JvmField var isLocalCacheClear = false

    // Editor state: the selected layer's view id (-1 for none) and type.
    @JvmField var selectedIndex = -1
    /**
     * NONE here pairs with selectedIndex at -1, since both describe no selected layer; reset them
     * together.
     */
    @JvmField var selectedElementType = ElementType.NONE
    /**
     * Backing store of isModified and hasUnsavedChanges; in this object only markReady and the
     * isModified setter write it.
     */
    @JvmField var isReady = false
    @JvmField var scaleMin = 1f
    @JvmField var scaleMax = 1f
    /**
     * Process-wide lists shared by the screens. Because they are vars, assigning a new list leaves
     * any holder of the old reference seeing the old contents, while clearing in place reaches
     * everyone.
     */
    @JvmField var imageFiles = ArrayList<ImageFileModel>()
    @JvmField var colorNameItems = ArrayList<ColorNameItem>()
    @JvmField var dataList = ArrayList<Data>()

    /**
     * A read-only view of selectedElementType; writes go through the field or
     * setSelectedElementType.
     */
    val elementType: ElementType get() = selectedElementType

    /** The edited flag: set by every change to the canvas. */
    var isModified: Boolean
        get() = isReady
        set(value) { isReady = value }
    /**
     * Example: markReady() sets isReady to true, so isModified and hasUnsavedChanges both read
     * true until something assigns isModified = false.
     */
    val hasUnsavedChanges: Boolean get() = isReady

    @JvmStatic fun markReady() { isReady = true }
    @JvmStatic fun getSelectedIndex() = selectedIndex
    @JvmStatic fun setSelectedIndex(index: Int) { selectedIndex = index }
    @JvmStatic fun getSelectedElementType() = selectedElementType
    @JvmStatic fun setSelectedElementType(type: ElementType) { selectedElementType = type }
}
