/*
 * Tests how BillingInitializer.start picks one of two paths, counted through BillingRecorder.runs
 * and BillingConnector.runs. The recorder runs only when the application meta-data gives billing
 * version 5.2.1 and the IapLoggingLib2 flag is not set to false; an older version, the flag off or
 * no version key all run the connector. reset clears ExceptionGuard's disabled set and the
 * initialized flag through reflection, zeroes both counts and points SdkCore at the plain
 * application. A throw during start disables the class in the guard, and a later start then runs
 * neither path.
 */
package app.billing

import android.app.Application
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import app.util.ExceptionGuard
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.core.SdkCore

@RunWith(RobolectricTestRunner::class)
class BillingInitializerTest {
    private lateinit var app: Application

    /**
     * Reads a private field by name through reflection, whatever its visibility.
     */
    private fun field(owner: Any, name: String) =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /** The guard, the started flag and the stand-ins' counts outlive one test: start each test afresh. */
    @Before
    @After
    fun reset() {
        app = RuntimeEnvironment.getApplication()
        (field(ExceptionGuard, "disabled") as MutableSet<*>).clear()
        (field(BillingInitializer, "initialized") as AtomicBoolean).set(false)
        BillingRecorder.runs = 0
        BillingConnector.runs = 0
        // Restores the plain application, because one test hands SdkCore a wrapper whose package
        // manager throws.
        SdkCore.initialize(app)
    }

    /**
     * Replaces the app's meta-data in the shadow package manager. A null version leaves the key
     * out; featureOn false writes the flag as an explicit false.
     */
    private fun metaData(version: String?, featureOn: Boolean = true) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply {
                version?.let { putString("com.google.android.play.billingclient.version", it) }
                if (!featureOn) putBoolean("sdk.features.IapLoggingLib2", false)
            }
    }

    private fun assertRuns(recorder: Int, connector: Int) {
        assertEquals(recorder, BillingRecorder.runs)
        assertEquals(connector, BillingConnector.runs)
    }

    @Test
    fun applicationSetsUpSdkCoreAndStartsBillingLogging() {
        // No meta-data is set here, so onCreate takes the connector path once.
        app.onCreate()
        assertSame(app, SdkCore.applicationContext())
        assertRuns(recorder = 0, connector = 1)
    }

    @Test
    fun startTakesTheRecorderPathForBillingTwoAndUpWithTheFeatureOn() {
        metaData("5.2.1")
        BillingInitializer.start()
        assertRuns(recorder = 1, connector = 0)
    }

    @Test
    fun startTakesTheConnectorPathForOlderBillingFeatureOffOrNoMetaData() {
        // Three cases, each reset first so that the counts and the initialized flag start fresh
        // for every start call.
        for ((version, featureOn) in listOf("1.2.2" to true, "5.2.1" to false, null to true)) {
            reset()
            metaData(version, featureOn)
            BillingInitializer.start()
            assertRuns(recorder = 0, connector = 1)
        }
    }

    @Test
    fun tryInitializeBeforeStartDoesNothing() {
        metaData("5.2.1")
        // Called without a prior start, nothing runs even though the meta-data would select the
        // recorder.
        BillingInitializer.tryInitialize()
        assertRuns(recorder = 0, connector = 0)
    }

    @Test
    fun aThrowIsReportedToTheGuardWhichThenSkipsTheClass() {
        SdkCore.initialize(object : ContextWrapper(app) {
            // Any package manager lookup throws NoClassDefFoundError, as happens when a library
            // class is absent.
            override fun getPackageManager(): PackageManager = throw NoClassDefFoundError("billing library")
        })
        BillingInitializer.start()
        assertTrue(ExceptionGuard.isDisabled(BillingInitializer::class.java))
        // After the throw the connector count is still 1, and the guard now lists the class.
        assertRuns(recorder = 0, connector = 1)
        // The second start is skipped and leaves both counts unchanged.
        BillingInitializer.start()
        assertRuns(recorder = 0, connector = 1)
    }
}
