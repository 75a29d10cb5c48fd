package com.jaltevio.main.ui.main

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's activities are AppCompat activities on the NoActionBar AppTheme.
 */
abstract class BaseActivity : AppCompatActivity()
