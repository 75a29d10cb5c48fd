/*
 * These helpers launch MainActivity and wait until the app's bootstrap releases its idling
 * counter. They then reach the activity's navigation controller and bottom bar, read the names of
 * the tracked analytics events, and search a view tree for a text.
 */
package com.jaltevio.main.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.NewsApplication
import app.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import inject.AppGraph
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import testing.waitUntil

val graph: AppGraph get() = NewsApplication.graph

/** The bootstrap holds the idling counter from attach until MainActivity reports Bootstrapped. */
fun awaitBootstrap() = waitUntil { graph.mainIdlingResource.isIdleNow }

fun launchMain(intent: Intent? = null): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    // setClass points any supplied intent at MainActivity. With a null intent, Robolectric builds
    // its default launch intent.
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent?.setClass(app, MainActivity::class.java)).setup()
    // If bootstrap has not finished within waitUntil's five seconds, the call throws.
    awaitBootstrap()
    return controller
}

val MainActivity.navController: NavController
    get() = (supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).navController

val MainActivity.bottomNav: BottomNavigationView get() = findViewById(R.id.bnvMain)

fun trackedEvents() = graph.analyticsService.events.map { it.name }

/**
 * The search is depth-first in child order and returns the first TextView whose whole text equals
 * the argument.
 */
fun View.findText(text: String): TextView? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}
