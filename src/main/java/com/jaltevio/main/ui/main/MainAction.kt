/*
 * The main store's bootstrap action; its only case is Bootstrap.
 */
package com.jaltevio.main.ui.main

sealed class MainAction {
    object Bootstrap : MainAction()
}
