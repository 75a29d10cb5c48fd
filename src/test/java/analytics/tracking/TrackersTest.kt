/*
 * Robolectric tests that drive each tracker from the app graph and check what reaches the recorded
 * analytics service, Chartbeat and Marfeel. Most trackers send events only after consent is given.
 * assertGated checks this by running a block before and after turning consent on. Tab and bookmark
 * events go out without consent, and some calls reach Chartbeat or Marfeel whatever the consent.
 * Events are compared by name and property map in the order sent. Chartbeat and Marfeel record
 * strings named after the method called.
 */
package analytics.tracking

import app.NewsApplication
import inject.AppGraph
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import testing.waitUntil
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import service.AnalyticsService.Event
import tracker.ArticleAnalyticsData
import tracker.LoginProvider
import tracker.LoginTrigger
import tracker.SubscriptionTerm
import tracker.SubscriptionTrigger2
import tracker.TopicAnalyticsData
import tracker.TopicAnalyticsData.TopicType
import tracker.VideoAnalyticsData

@RunWith(RobolectricTestRunner::class)
class TrackersTest {
    /**
     * Read in setUp from the application Robolectric made for the test; the event list, flush
     * count and the Chartbeat and Marfeel call records all hang off it.
     */
    private lateinit var graph: AppGraph
    /**
     * A getter, so each use reads the live list; tests clear it in place to start a fresh
     * comparison.
     */
    private val events get() = graph.analyticsService.events
    private fun names() = events.map { it.name }
    /**
     * The tests assume consent starts off, since several assert that nothing was sent before
     * calling this.
     */
    private fun consent(given: Boolean) = graph.consentRepository.setConsent(given)

    @Before
    fun setUp() {
        // Touches the Robolectric application before NewsApplication.graph is read.
        RuntimeEnvironment.getApplication()
        graph = NewsApplication.graph
    }

    /** Runs calls with consent off (nothing may be sent), then with consent on. */
    private fun assertGated(expected: List<String>, calls: () -> Unit) {
        // Because the block runs twice, effects that skip the consent gate are recorded twice,
        // which is why callers expect List(2) of Chartbeat or Marfeel calls.
        calls()
        assertEquals(emptyList<String>(), names())
        consent(true)
        calls()
        // Only names are compared, in send order. Since the first run sent nothing, callers can
        // index events from 0 to reach the second run's properties.
        assertEquals(expected, names())
    }


    @Test
    fun accountTrackerGatesEventsButAlwaysSetsLoginState() {
        val tracker = graph.registrationTracker
        tracker.trackUserLogin(LoginTrigger.SETTINGS, LoginProvider.EMAIL)
        assertEquals(emptyList<Event>(), events)
        consent(true)
        tracker.trackUserLogin(LoginTrigger.SETTINGS, LoginProvider.EMAIL)
        tracker.trackUserLoginError(LoginTrigger.REGWALL, LoginProvider.GOOGLE, 401)
        tracker.trackProfileCreated(LoginTrigger.SAVED_ARTICLES, LoginProvider.EMAIL)
        tracker.trackProfileCreatedError(LoginTrigger.SAVED_ARTICLES, LoginProvider.EMAIL, 409)
        tracker.trackRegistrationValuePropOpened(LoginTrigger.REGWALL)
        tracker.trackProfileChanged()
        tracker.trackProfileVerified()
        tracker.trackProfileDeleted()
        tracker.trackPasswordReset()
        tracker.trackPasswordResetRequested()
        tracker.trackPasswordUpdated()
        tracker.trackUserLogout()
        // flush adds nothing to the event list, but the service must count it exactly once.
        tracker.flush()
        // Triggers and providers appear as their value strings, e.g. SAVED_ARTICLES becomes 'saved
        // articles'; error codes stay Int.
        val settingsEmail = mapOf("login trigger" to "settings", "login provider" to "email")
        val savedEmail = mapOf("login trigger" to "saved articles", "login provider" to "email")
        // Value-prop opened carries only the trigger. The seven calls without arguments give empty
        // property maps, in call order.
        assertEquals(
            listOf(
                Event("user login", settingsEmail),
                Event("user login error", mapOf("login trigger" to "regwall", "login provider" to "google", "profile error code" to 401)),
                Event("profile created", savedEmail),
                Event("profile created error", savedEmail + ("profile error code" to 409)),
                Event("registration value prop opened", mapOf("login trigger" to "regwall")),
            ) + listOf(
                "profile changed", "profile verified", "profile deleted", "password reset",
                "password reset requested", "password updated", "user logout"
            ).map { Event(it, emptyMap()) },
            events
        )
        assertEquals(1, graph.analyticsService.flushes)
        // Over the whole test, before and after consent, Chartbeat and Marfeel each record exactly
        // two setLoggedIn calls with subscribed false.
        val loggedIn = List(2) { "setLoggedIn(loggedIn=true, subscribed=false)" }
        assertEquals(loggedIn, graph.chartbeatManager.calls)
        assertEquals(loggedIn, graph.marfeelTracker.calls)
    }

    @Test
    fun subscriptionTrackerGatesEventsButAlwaysTellsChartbeatAndMarfeel() {
        val tracker = graph.subscriptionTracker
        val trigger = SubscriptionTrigger2.AD_FREE
        val term = SubscriptionTerm.YEARLY
        assertGated(listOf("subscription success", "payment triggered", "subscription value prop opened", "subscription failed")) {
            tracker.trackSubscriptionSuccess(trigger, term)
            tracker.trackPaymentTriggered(trigger, term)
            tracker.trackSubscriptionValuePropOpened(trigger)
            tracker.trackSubscriptionFailed(trigger, term, 7)
        }
        // The second run's properties: AD_FREE appears as 'ad free' and YEARLY as 'yearly'.
        val props = mapOf("subscription trigger" to "ad free", "subscription term" to "yearly")
        assertEquals(props, events[0].properties)
        // events[2] is the value-prop event, which has the trigger but no term.
        assertEquals(mapOf("subscription trigger" to "ad free"), events[2].properties)
        // The failed event adds the error code 7, as an Int, to the shared trigger and term.
        assertEquals(props + ("subscription error code" to 7), events[3].properties)
        // There are two calls each over both runs of the block, the first of which had consent
        // off. Marfeel records a logged-out, subscribed state.
        assertEquals(List(2) { "trackSubscription()" }, graph.chartbeatManager.calls)
        assertEquals(List(2) { "setLoggedIn(loggedIn=false, subscribed=true)" }, graph.marfeelTracker.calls)
    }

    @Test
    fun bookmarkTrackerSendsEachEventWithTheScreenType() {
        // No consent is given here, yet every bookmark and topic event is expected, each with the
        // page type that was passed in.
        val tracker = graph.bookmarkArticleAnalytics
        tracker.trackAdded("home")
        tracker.trackRemoved("topic")
        tracker.trackTapped("section")
        tracker.trackStarted("topic")
        tracker.trackViewed("topic")
        tracker.trackEnded("topic")
        assertEquals(
            listOf(
                "article bookmarked" to "home", "article removed from bookmarks" to "topic",
                "article bookmark tapped" to "section", "topic started" to "topic", "topic viewed" to "topic",
                "topic ended" to "topic"
            ).map { (name, type) -> Event(name, mapOf("page/screen type" to type)) },
            events
        )
    }

    @Test
    fun homeFeedGatesBookmarksAndSectionNameByConsent() {
        val home = graph.homeFeedTracking
        // Before consent, showing the feed reaches Chartbeat and Marfeel and the bookmark add
        // sends nothing. Page viewed and article opened still go out, but without a section name.
        home.onHomeFeedShown()
        home.onBookmarkAdded()
        home.trackPageViewed()
        home.onArticleViewed(ArticleAnalyticsData("42", "Rates rise"))
        assertEquals(listOf("trackHomeFeed()"), graph.chartbeatManager.calls)
        assertEquals(listOf("trackHomeFeed()"), graph.marfeelTracker.calls)
        assertEquals(
            listOf(
                Event("page viewed", mapOf("page/screen type" to "home")),
                Event("article opened", mapOf("article ID" to "42", "headline" to "Rates rise", "page/screen type" to "home"))
            ),
            events
        )
        // Empties the list so the next assertion sees only events sent after consent.
        events.clear()
        consent(true)
        // The tap repeats until an event is recorded. The assertion below expects exactly one tap
        // event, so taps made before consent applies must send nothing.
        waitUntil {
            home.onBookmarkTapped()
            events.isNotEmpty()
        }
        home.onBookmarkAdded()
        home.onBookmarkRemoved()
        // With consent, page viewed gains the section name 'Home Feed'.
        home.trackPageViewed()
        assertEquals(
            listOf("article bookmark tapped", "article bookmarked", "article removed from bookmarks").map {
                Event(it, mapOf("page/screen type" to "home"))
            } + Event("page viewed", mapOf("page/screen type" to "home", "section name" to "Home Feed")),
            events
        )
    }

    @Test
    fun onboardingTrackerIsGated() {
        val tracker = graph.onboardingTracking
        assertGated(listOf("onboarding displayed", "onboarding dismissed")) {
            tracker.onOnboardingDisplayed()
            tracker.onOnboardingDismissed()
        }
    }

    @Test
    fun paywallTrackerIsGated() {
        val tracker = graph.paywallTracking
        assertGated(listOf("metered paywall hit", "metered regwall hit")) {
            tracker.onMeteredPaywallHit()
            tracker.onMeteredRegwallHit()
        }
    }

    @Test
    fun softNagTrackerIsGated() {
        val tracker = graph.softNagTracker
        assertGated(listOf("soft nag displayed", "soft nag dismissed")) {
            tracker.trackSoftNagDisplayed()
            tracker.trackSoftNagDismissed()
        }
    }

    @Test
    fun premiumTrackerGatesTapsButAlwaysTellsMarfeelOfVisits() {
        val tracker = graph.premiumTracking
        // Four calls yield three event names, and the two trackPremium records below cover both
        // runs, the first without consent.
        assertGated(listOf("premium puzzles tapped", "premium news briefing tapped", "premium edit tapped")) {
            tracker.onPremiumPuzzlesTapped()
            tracker.onPremiumNewsBriefingTapped()
            tracker.onPremiumEditTapped()
            tracker.onPremiumVisited()
        }
        assertEquals(List(2) { "trackPremium()" }, graph.marfeelTracker.calls)
    }

    @Test
    fun tabTrackerSendsEveryTabWithoutConsent() {
        val tabs = graph.tabTracking
        // All six tab events go out without consent, each named '<tab> tab opened' with an empty
        // property map.
        tabs.onHomeFeedTabOpened()
        tabs.onMyNewsTabOpened()
        tabs.onPuzzlesTabOpened()
        tabs.onPodcastsTabOpened()
        tabs.onSettingsTabOpened()
        tabs.onPremiumTabOpened()
        assertEquals(
            listOf("home feed", "my news", "puzzles", "podcasts", "settings", "premium").map { Event("$it tab opened", emptyMap()) },
            events
        )
    }

    /**
     * Every topic tracker here has id '42', title 'Politics' and section 'news'; the tests trace
     * these values into the expected calls.
     */
    private fun topic(type: TopicType) =
        graph.topicTrackerFactory.createTopicTracker(TopicAnalyticsData("42", "Politics", "news", type))

    @Test
    fun topicTrackerSendsTopicEventsOnlyWithConsent() {
        // A tracker made before consent: topic started sends nothing, while page viewed and
        // article opened go out without a section name.
        val off = topic(TopicType.TAG)
        off.trackTopicStarted()
        off.trackPageViewed()
        off.trackArticleOpened(ArticleAnalyticsData("7", "Vote"))
        consent(true)
        // A fresh tracker after consent sends started, viewed and ended. Its page viewed carries
        // the title 'Politics' as section name.
        val on = topic(TopicType.TAG)
        on.trackTopicStarted()
        on.trackTopicViewed()
        on.trackTopicEnded()
        on.trackPageViewed()
        val topicPage = mapOf("page/screen type" to "topic")
        assertEquals(
            listOf(
                Event("page viewed", topicPage),
                Event("article opened", mapOf("article ID" to "7", "headline" to "Vote") + topicPage),
                Event("topic started", topicPage),
                Event("topic viewed", topicPage),
                Event("topic ended", topicPage),
                Event("page viewed", topicPage + ("section name" to "Politics"))
            ),
            events
        )
    }

    @Test
    fun topicTypesNavigateToTheirChartbeatAndMarfeelCallsAndSectionNames() {
        consent(true)
        // Each row lists the expected Chartbeat call, Marfeel call, page type and section name.
        // For SECTION, Chartbeat gets section and id joined as 'news_42', with the title as
        // friendly name. TAG and AUTHOR give Chartbeat the id and title, and give Marfeel the
        // title through trackSection.
        val expected = mapOf(
            TopicType.SECTION to listOf("trackSection(sectionName=news_42, friendlyName=Politics)", "trackSection(sectionName=Politics)", "section", "Politics"),
            TopicType.LATEST_NEWS_SECTION to listOf("trackLatestNews()", "trackLatestNews()", "section", "My News Latest"),
            TopicType.SAVED_ARTICLES to listOf("trackSavedArticles()", "trackSavedArticles()", "section", "Saved Articles"),
            TopicType.TAG to listOf("trackTag(id=42, title=Politics)", "trackSection(sectionName=Politics)", "topic", "Politics"),
            TopicType.AUTHOR to listOf("trackAuthor(id=42, title=Politics)", "trackSection(sectionName=Politics)", "topic", "Politics")
        )
        // The recorders are cleared for every type, so each assertion sees one navigation and one
        // page view; the type name labels any failure.
        for ((type, calls) in expected) {
            graph.chartbeatManager.calls.clear()
            graph.marfeelTracker.calls.clear()
            events.clear()
            topic(type).apply {
                trackTopicNavigation()
                trackPageViewed()
            }
            assertEquals(type.name, listOf(calls[0]), graph.chartbeatManager.calls)
            assertEquals(type.name, listOf(calls[1]), graph.marfeelTracker.calls)
            assertEquals(type.name, listOf(Event("page viewed", mapOf("page/screen type" to calls[2], "section name" to calls[3]))), events)
        }
    }

    /**
     * Authors A and B, a click start and a 60..120 range; each test picks the duration.
     */
    private fun video(duration: Int) = graph.videoTrackerFactory.createVideoTracker(
        VideoAnalyticsData(
            "42", "Storm", listOf("A", "B"), "Weather", "v1", "Storm clip",
            VideoAnalyticsData.InitiateMethod.CLICK, duration, 60..120
        )
    )

    @Test
    fun videoTrackerSendsItsEventsWithTheVideoProperties() {
        val tracker = video(90)
        assertGated(
            listOf(
                "video initiated", "video player loaded", "video content started", "video content 25%",
                "video content 50%", "video content 75%", "video content 95%", "video player error",
                "video content completed"
            )
        ) {
            tracker.trackVideoInitiated()
            tracker.trackVideoPlayerLoaded()
            tracker.trackVideoContentStarted()
            // Of these six progress values only 25, 50, 75 and 95 produce events; 10 and 100 send
            // nothing.
            listOf(10, 25, 50, 75, 95, 100).forEach(tracker::trackVideoProgress)
            tracker.trackVideoPlayerError("E42")
            tracker.trackVideoContentCompleted()
        }
        // Authors are joined with '|', the range 60..120 becomes '60-120', and the duration stays
        // the Int 90.
        val props = mapOf(
            "article ID" to "42", "headline" to "Storm", "author name" to "A|B", "primary tag" to "Weather",
            "video content ID" to "v1", "video content title" to "Storm clip", "video initiate method" to "click",
            "video content duration range" to "60-120", "video content duration" to 90
        )
        assertEquals(props, events[0].properties)
        // events[7] is the player error, which adds its code string, and events[8] is the
        // completion with the plain properties.
        assertEquals(props + ("video error code" to "E42"), events[7].properties)
        assertEquals(props, events[8].properties)
    }

    @Test
    fun videoTrackerLeavesDurationOutAtZero() {
        consent(true)
        // At duration 0 both duration and duration range are dropped, even though a range was
        // given, which leaves seven keys.
        video(0).trackVideoInitiated()
        assertEquals(
            setOf("article ID", "headline", "author name", "primary tag", "video content ID", "video content title", "video initiate method"),
            events.single().properties.keys
        )
    }
}
