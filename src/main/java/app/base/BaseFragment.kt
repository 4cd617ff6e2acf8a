package app.base

/**
 * Base of the main screen's pages (Days, Create, Saved and the template pages) and of the sticker
 * pages.
 */
abstract class BaseFragment : ResourceDownloadFragment()
