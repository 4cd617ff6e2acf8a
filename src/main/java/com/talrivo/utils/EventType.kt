/*
 * Declares eleven event kinds as enum constants; no data or behaviour is attached here.
 */
package com.talrivo.utils

enum class EventType {

    UPDATE_MY_QUOTES,
    QUOTES_UPLOADED,
    LOGOUT,
    DELETE_USER,
    UPDATE_PURCHASE_STATUS,
    NETWORK_EVENT,
    UPDATE_LIST,
    LIST_VIEW_TYPE,
    FINISH_MY_QUOTE_DETAIL,
    CHECK_USER_LOGIN,
    UPLOADING_QUOTES
}
