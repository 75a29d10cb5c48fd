/*
 * Runs one article screen. The view is built first, the article is then fetched off the main
 * thread, and start creates the store and adapter and begins collecting. List events pass from
 * clicks through intentFor to the store, states pass from render through showContent to the
 * adapter, and labels drive ads, navigation and toasts. render and the ad labels share content,
 * isLocked and loadedAds, so both rebuild the adapter's content the same way. Everything tied to
 * the store is dropped in onDestroyView.
 */
package com.jaltevio.article.ui.detail

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.NewsApplication
import app.article.content.ArticleContentAdapter
import app.article.content.ArticleContentCache
import article.R
import collection.ContentCollection
import com.jaltevio.article.fragment.adapter.content.ContentBannerAdvert
import com.jaltevio.article.fragment.adapter.content.ContentExtraMpuAdvert
import com.jaltevio.article.fragment.adapter.content.ContentMpuAdvert
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.VideoContent
import events.ClickSubject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import navigation.FlowNavigator
import navigation.NavFlow
import video.VideoType
import viewcontract.ArticleOpenListener
import ads.ArticleAdView
import android.content.Intent as AndroidIntent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Intent
import com.jaltevio.article.ui.detail.ArticleDetailStore.Label

/**
 * The article screen: loads the article (argument articleId, optional topicKey), builds its
 * store through the app's graph, lists the store's content through ArticleContentAdapter, sends
 * the list's events to the store as intents and acts on the store's labels.
 */
class ArticleDetailFragment : Fragment() {
    private val graph get() = NewsApplication.graph
    /**
     * Created with the fragment and subscribed in onCreate, so it outlives each view; the adapter
     * posts the list's events into it.
     */
    private val clicks = ClickSubject<ArticleEvent>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var backgroundView: ImageView
    private lateinit var contentCache: ArticleContentCache
    /**
     * Null until the article loads, and null again after the view is destroyed. Every use goes
     * through ?., so events sent in those gaps are dropped.
     */
    private var store: ArticleDetailStore? = null
    private var adapter: ArticleContentAdapter? = null
    private var articleUi: ArticleUi? = null
    /**
     * The store's last content. It stays null until a state carries content, which is how render
     * spots the first one.
     */
    private var content: List<Content>? = null
    private var isLocked = false
    private val loadedAds = mutableListOf<Content>()
    /**
     * Set by onPause, so onResume refreshes only on a return to the screen and not on the first
     * resume.
     */
    private var paused = false
    /**
     * Set by the Taboola label and kept, so every later content update inserts the Taboola item
     * again.
     */
    private var showTaboola = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clicks.subscribe { event -> intentFor(event)?.let { store?.accept(it) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        backgroundView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; alpha = 0.15f }
        recyclerView = RecyclerView(context).apply {
            id = R.id.rvArticleContent
            layoutManager = LinearLayoutManager(context)
        }
        return FrameLayout(context).apply {
            addView(backgroundView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            addView(recyclerView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentCache = ArticleContentCache(view.context)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll step, so the store receives the reading depth repeatedly,
                // computed as in percentageViewed.
                store?.accept(Intent.Milestones(percentageViewed()))
            }
        })
        val articleId = requireArguments().getString(ARG_ARTICLE_ID).orEmpty()
        val topicKey = arguments?.getString(ARG_TOPIC_KEY)
        viewLifecycleOwner.lifecycleScope.launch {
            // The fetch runs on the graph's io context and the rest resumes on the main thread.
            // The whole coroutine is cancelled if the view is destroyed first.
            val article = withContext(graph.ioContext) { graph.articleRepository.getArticle(articleId, topicKey.orEmpty()) }
            // A missing article is only logged, which leaves the screen empty.
            if (article == null) AppLog.log("Article %s not found", articleId) else start(article, topicKey)
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun start(article: ArticleUi, topicKey: String?) {
        articleUi = article
        val store = graph.articleDetailStoreFactory.create(article, topicKey)
        this.store = store
        showAdapter(article)
        viewLifecycleOwner.lifecycleScope.launch { store.labels.collect { onLabel(it) } }
        viewLifecycleOwner.lifecycleScope.launch { store.states.collect { render(it) } }
        // Sent only after both collectors are launched, so the labels and states it produces
        // already have a collector.
        store.accept(Intent.Ads(null))
    }

    private fun showAdapter(article: ArticleUi) {
        val adapter = ArticleContentAdapter(
            requireContext(),
            graph.userProfile,
            graph.flavorConfig,
            article,
            graph.teadsController,
            clicks,
            contentCache,
            viewLifecycleOwner.lifecycleScope,
            graph.subscriptionRepository,
            graph.networkChecker,
            graph.paywallRepository,
            graph.taboolaController,
            graph.domainChecker
        )
        this.adapter = adapter
        recyclerView.adapter = adapter
        showContent()
    }

    private fun render(state: ArticleDetailStore.State) {
        val firstContent = content == null
        // A state without content leaves the list as it is.
        content = state.content ?: return
        isLocked = state.isLocked
        showContent()
        // Render is sent only once, for the first state that has content.
        if (firstContent) store?.accept(Intent.Render(shouldDisplayBlurredBackground = true, isNewsDigestArticle = false))
    }

    private fun showContent() {
        val content = content ?: return
        // Each update passes the store's content plus the inline ads loaded so far, so a new state
        // does not drop them.
        adapter?.updateContent(content + loadedAds, isLocked)
        adapter?.notifyDataSetChanged()
        if (showTaboola) adapter?.maybeInsertTaboolaItem()
    }

    /**
     * A CoverClicked whose content is not a GalleryContent yields null, and nothing is sent.
     * VideoClicked becomes a JW video intent when the sub type matches JW_VIDEO, and a YouTube
     * intent for any other sub type.
     */
    private fun intentFor(event: ArticleEvent): Intent? = when (event) {
        is ArticleEvent.Recommended -> Intent.Open(event.url, event.id, event.referrer)
        is ArticleDetailEvent.CoverClicked -> (event.content as? GalleryContent)?.let { Intent.Gallery(it) }
        is ArticleDetailEvent.ImageClicked -> Intent.Image(event.content)
        is ArticleDetailEvent.VideoClicked ->
            if (VideoType.JW_VIDEO.matches(event.content.subType)) Intent.JwVideo(event.content) else Intent.YoutubeVideo(event.content)
        is ArticleDetailEvent.PaywallShown -> Intent.PaywallShown(event.paywallType)
        is ArticleDetailEvent.SignInClicked -> Intent.Login(event.origin)
        is ArticleDetailEvent.SubscribeClicked -> Intent.Subscribe(event.trigger)
        is ArticleDetailEvent.TagClicked -> Intent.Tag(event.tag)
        ArticleDetailEvent.LeadMediaClicked -> Intent.LeadMedia
        ArticleDetailEvent.PrimaryTagClicked -> Intent.PrimaryTag
        ArticleDetailEvent.ShareClicked -> Intent.Share
        ArticleDetailEvent.SaveClicked -> Intent.ToggleSave
        ArticleDetailEvent.TextToSpeechClicked -> Intent.TextToSpeech
    }

    /**
     * Labels arrive from the store on the main thread. Sharing takes two trips: ShareRequested is
     * answered with ShareArticle carrying the share strings, and the store's later Share label
     * brings the intent for the chooser. Several labels only show a toast.
     */
    private fun onLabel(label: Label) {
        when (label) {
            is Label.Article -> activity?.title = label.articleUi.title
            is Label.BlurredBackground -> graph.imageLoader().load(label.imageUrl, backgroundView)
            is Label.Paywall -> label.remainingArticles?.let { toast(getString(R.string.article_paywall_remaining, it)) }
            is Label.SoftNag -> toast(getString(R.string.article_soft_nag))
            Label.ReloadContent -> store?.accept(Intent.Reload)
            // Drops every ad, the top one included, then builds a new adapter so the list is
            // rebound without them.
            Label.RemoveAds -> {
                contentCache.clearAds()
                loadedAds.clear()
                articleUi?.let { showAdapter(it) }
            }
            is Label.AdLoaded -> {
                // The top ad is stored under TOP_AD (0). If no content exists yet, the ad just
                // waits in the cache.
                contentCache.putAd(ContentCollection.TOP_AD, label.adView)
                if (content != null) adapter?.refreshAdvertSlot()
            }
            is Label.InlineAdLoaded -> showInlineAd(label.adView, label.contentType)
            Label.Taboola -> {
                showTaboola = true
                showContent()
            }
            is Label.Gallery -> openUrl(label.content.cover()?.url())
            is Label.Image -> openUrl(label.content.url())
            is Label.Video -> openUrl((label.content as? VideoContent)?.url)
            is Label.ShareRequested -> store?.accept(
                Intent.ShareArticle(getString(R.string.article_share_title), getString(R.string.article_share_id_type))
            )
            is Label.Share -> startActivity(AndroidIntent.createChooser(label.intent, getString(R.string.article_share_title)))
            is Label.TextToSpeech -> (activity as? ArticleOpenListener)?.openArticle(label.articleId, label.articleTitle)
            is Label.Subscribe, Label.Upsell -> toast(getString(R.string.article_subscription_needed))
            is Label.TagOpened -> (activity as? FlowNavigator)?.navigate(NavFlow.OpenTopic(label.topicKey, label.title))
            is Label.AuthorClicked -> openUrl(label.author.url)
            is Label.Login -> toast(getString(R.string.article_sign_in_needed))
            is Label.Verify -> toast(getString(R.string.article_verify_needed, label.email.orEmpty()))
            Label.SavedAdded -> graph.actionBarController().setSaved(true)
            Label.SavedRemoved -> graph.actionBarController().setSaved(false)
            is Label.Open -> openArticle(label.intent)
        }
    }

    /**
     * Fills the inline slot of the ad's content type and rebinds the slot that was waiting for it.
     */
    private fun showInlineAd(adView: ArticleAdView, contentType: Int) {
        val adapter = adapter ?: return
        // Content types 8, 17 and 23 pick the MPU, banner and extra MPU slot; any other type is
        // ignored. The slot's pending index is read here, before updateContent changes the list.
        val (advert, pendingIndex) = when (contentType) {
            8 -> ContentMpuAdvert() to adapter.getFirstPendingIndex()
            17 -> ContentBannerAdvert to adapter.getSecondPendingIndex()
            23 -> ContentExtraMpuAdvert to adapter.getThirdPendingIndex()
            else -> return
        }
        // The view goes into the cache under its content type, the same key the slot's player
        // looks it up by.
        contentCache.putAd(contentType, adView)
        loadedAds += advert
        // If no content exists yet, the ad waits in loadedAds and appears with the first render.
        val content = content ?: return
        adapter.updateContent(content + loadedAds, isLocked)
        // Only the slot that was waiting is rebound. An index of -1 means no slot was waiting, and
        // nothing is notified.
        if (pendingIndex >= 0) adapter.notifyItemChanged(pendingIndex)
    }

    private fun openArticle(open: Intent.Open) {
        // An Open without an article id sends its url to another app instead.
        val articleId = open.articleId ?: return openUrl(open.url)
        // The new screen takes this fragment's place in the same container and goes on the back
        // stack, so Back returns here. It is opened without a topic key.
        parentFragmentManager.beginTransaction()
            .replace(id, newInstance(articleId, null))
            .addToBackStack(null)
            .commit()
    }

    private fun openUrl(url: String?) {
        // Null or empty urls are ignored, and a url that no app can open is only logged.
        if (url.isNullOrEmpty()) return
        try {
            startActivity(AndroidIntent(AndroidIntent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            AppLog.logError(e)
        }
    }

    private fun toast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    private fun percentageViewed(): Int {
        val itemCount = adapter?.itemCount ?: 0
        if (itemCount == 0) return 0
        val lastVisible = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Counts the items up to the last visible one against all items, in whole percent. For 20
        // items with item 9 last visible, (9 + 1) * 100 / 20 = 50. With nothing laid out, the
        // position is -1 and the result is 0.
        return (lastVisible + 1) * 100 / itemCount
    }

    /**
     * Counts the reading now while the activity stays resumed (the reader left the article), else
     * once the screen is back.
     */
    override fun onPause() {
        super.onPause()
        val activityResumed = requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        store?.accept(Intent.Pause(percentageViewed(), activityResumed))
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // The first resume after the view is made sends nothing, because start has already asked
        // for ads.
        if (!paused) return
        store?.accept(Intent.AdsRefresh)
        store?.accept(Intent.Refresh)
        store?.accept(Intent.Ads(null))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the store along with the view. The click subject stays subscribed but no longer
        // finds a store.
        store?.dispose()
        store = null
        adapter = null
        content = null
        loadedAds.clear()
        // Reset so that the next view's first resume is not taken for a return.
        paused = false
        showTaboola = false
    }

    companion object {
        const val ARG_ARTICLE_ID = "articleId"
        const val ARG_TOPIC_KEY = "topicKey"

        fun newInstance(articleId: String, topicKey: String?) = ArticleDetailFragment().apply {
            arguments = bundleOf(ARG_ARTICLE_ID to articleId, ARG_TOPIC_KEY to topicKey)
        }
    }
}
