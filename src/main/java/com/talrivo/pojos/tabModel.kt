package com.talrivo.pojos

/**
 * One tab of the Create screen: its title and the page id (0 to 2 for the fixed tabs, else the
 * category id).
 */
class tabModel {
    var tabName: String = ""
    var tabId: Int = 0
}
