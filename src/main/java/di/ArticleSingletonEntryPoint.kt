package di

import actionbar.ActionBarController
import cover.CoverLayout
import cover.CoverRepository
import images.ImageLoader
import theme.TextStyleProvider
import theme.ThemeProvider

/**
 * The app-wide objects that the article screen's holders take from the app's graph.
 */
interface ArticleSingletonEntryPoint {
    fun themeProvider(): ThemeProvider
    fun textStyleProvider(): TextStyleProvider
    fun coverRepository(): CoverRepository
    fun coverLayout(): CoverLayout
    fun imageLoader(): ImageLoader
    fun actionBarController(): ActionBarController
}
