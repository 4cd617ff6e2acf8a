package app.asset

/**
 * Asks a list's owner for more rows: the pagination scroll listeners call onLoadMore when the end
 * of the list comes near; owners implement onLoadMore, or onRefresh which it calls, to fetch the
 * next page.
 */
interface OnRefreshListener {
    fun onRefresh() {}

    fun onLoadMore() {
        onRefresh()
    }
}
