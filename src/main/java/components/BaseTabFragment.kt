package components

import app.base.BaseFragment

/**
 * Base of a page that holds its own tab strip and pager of sub-pages.
 */
abstract class BaseTabFragment : BaseFragment()
