/*
 * Renders a locked block, either a paywall or a premium article, whose logo, texts and button
 * visibility depend on the item's lock type and on the paywall type read from PaywallState. bind
 * casts the content to LockedContent and hands its lock type to bindButtons. bindButtons sets the
 * visibility, texts and listeners, then for a PAYWALL lock starts a coroutine in the lifecycle
 * scope to fetch the reset time. Taps on the buttons and the holder appearing post
 * ArticleDetailEvent values to the shared events() stream.
 */
package app.article.holder

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.button.MaterialButton
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.util.SubscriptionTrigger
import paywall.PaywallType
import kotlinx.coroutines.launch
import repository.PaywallState
import t3.Failure
import t3.Success
import logging.AppLog
import z9.R
import extensions.hide
import extensions.show

/**
 * View holder for locked content.
 * Responsible for showing paywall when paywall is active.
 */
class LockedContentHolder(
    view: View,
    private val paywallRepository: PaywallState,
    private val lifecycleScope: LifecycleCoroutineScope
) : ContentHolder(view) {
    /**
     * Views are looked up once, when the holder is created, and reused on every later bind of a
     * recycled holder.
     */
    private val logoView = itemView.findViewById<AppCompatImageView>(R.id.ivLogo)
    private val descriptionView = itemView.findViewById<TextView>(R.id.tvDescription)
    private val resetInfoView = itemView.findViewById<TextView>(R.id.tvResetInfo)
    private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
    private val regSignInButton = itemView.findViewById<MaterialButton>(R.id.btnRegSignIn)
    private val subSignInButton = itemView.findViewById<MaterialButton>(R.id.btnSubSignIn)
    private val subscribeButton = itemView.findViewById<MaterialButton>(R.id.btnSubscribe)
    private val infoView = itemView.findViewById<TextView>(R.id.tvInfo)
    private val captionView = itemView.findViewById<TextView>(R.id.tvCaption)

    override fun bind(articleUi: ArticleUi, content: Content) {
        // The cast throws if any other Content type arrives here, and it smart-casts content so
        // that lockType() can be called.
        content as LockedContent
        bindButtons(content.lockType())
    }

    /**
     * Triggered when [LockedContentHolder] appeared on screen:
     * it's a fully visible paywall (paywall, premium article)
     */
    override fun onAppear() {
        // The paywall type is read again here, at appearance time, instead of being kept from the
        // last bind.
        events().onNext(ArticleDetailEvent.PaywallShown(paywallRepository.type))
    }

    /**
     * A null reset time returns early, leaving the view hidden as bindResetTime left it.
     */
    private fun showResetInfo(termResetTime: String?) {
        termResetTime?.let { resetTime ->
            val template = itemView.context.getString(R.string.paywall_content_reset_info, resetTime)
            val resetInfoText = SpannableStringBuilder(template)
            // The bold span covers the last resetTime.length characters, so the result is only
            // right if the string resource ends with the time. For example, "Resets at 10:00" has
            // length 15 and "10:00" has length 5, so the start is 10 and exactly "10:00" is
            // bolded.
            val timeStartIndex = template.length - resetTime.length
            resetInfoText.setSpan(StyleSpan(Typeface.BOLD), timeStartIndex, resetInfoText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            resetInfoView.text = resetInfoText
            resetInfoView.show()
        }
    }

    private fun bindButtons(lockType: LockedContent.LockType) {
        // The type is read once, so visibility, description and info text in this bind all use the
        // same value.
        val paywallType = paywallRepository.type
        logoView.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_app_logo_no_background))

        updateButtonVisibility(lockType, paywallType)

        descriptionView.text = descriptionText(lockType, paywallType)
        titleView.text = titleText(lockType, paywallType)
        captionView.text = captionText(lockType, paywallType)
        infoView?.text = infoText(paywallType)

        bindResetTime(lockType)

        // Listeners are set again on each bind, and both sign-in buttons post the same event.
        subscribeButton?.setOnClickListener { postSubscribeEvent() }
        regSignInButton?.setOnClickListener { postSignInEvent() }
        subSignInButton?.setOnClickListener { postSignInEvent() }
    }

    private fun bindResetTime(lockType: LockedContent.LockType) {
        // Hidden on each bind, so a recycled holder shows no earlier item's reset time.
        resetInfoView.hide()
        if (lockType == LockedContent.LockType.PAYWALL) {
            // Runs in the lifecycle scope, so the reset time lookup is cancelled with that lifecycle.
            lifecycleScope.launch {
                // Any Throwable from getPaywallMessage is wrapped as Failure and only logged, so
                // the item stays shown without reset info.
                val result = try {
                    Success(paywallRepository.getPaywallMessage())
                } catch (e: Throwable) {
                    Failure(e)
                }
                when (result) {
                    is Success -> {
                        showResetInfo(result.value)
                    }
                    is Failure -> {
                        AppLog.e(result.exception)
                    }
                }
            }
        }
    }

    private fun updateButtonVisibility(lockType: LockedContent.LockType, paywallType: PaywallType) {
        // For a PAYWALL lock: Metered shows both subscription buttons and the info text,
        // Registration shows only the registration sign-in and the info text, and Subscription
        // shows only the subscribe button.
        if (lockType == LockedContent.LockType.PAYWALL) {
            when (paywallType) {
                is PaywallType.Metered -> {
                    regSignInButton.hide()
                    subSignInButton.show()
                    subscribeButton.show()
                    infoView.show()
                }
                PaywallType.Registration -> {
                    subSignInButton.hide()
                    subscribeButton.hide()
                    regSignInButton.show()
                    infoView.show()
                }
                PaywallType.Subscription -> {
                    regSignInButton.hide()
                    subSignInButton.hide()
                    infoView.hide()
                    subscribeButton.show()
                }
                // None changes no visibility, so the views keep whatever state they had before.
                PaywallType.None -> {
                }
            }
        } else {
            // Any non-PAYWALL lock, such as a premium article, shows only the subscribe button.
            regSignInButton.hide()
            subSignInButton.hide()
            infoView.hide()
            subscribeButton.show()
        }
    }

    private fun infoText(paywallType: PaywallType): String {
        return when (paywallType) {
            PaywallType.Registration -> {
                itemView.context.getString(R.string.paywall_content_registration_info)
            }
            else -> {
                // Metered, Subscription and None all land here, and the count shown is the
                // subscription limit minus the registration limit. For example, limits of 10 and 3
                // give 7.
                val extraArticles = paywallRepository.getPaywallLimit(PaywallType.Subscription) - paywallRepository.getPaywallLimit(PaywallType.Registration)
                itemView.context.getString(R.string.paywall_content_subscription_info, extraArticles)
            }
        }
    }

    private fun descriptionText(lockType: LockedContent.LockType, paywallType: PaywallType): String {
        return if (lockType == LockedContent.LockType.PAYWALL) {
            val descriptionResId = when (paywallType) {
                PaywallType.Registration -> R.string.paywall_content_registration_description
                else -> R.string.paywall_content_subscription_description
            }
            // The limit is fetched for the current paywall type. So a Metered paywall fills the
            // subscription description with its own limit.
            itemView.context.getString(descriptionResId, paywallRepository.getPaywallLimit(paywallType))
        } else {
            itemView.context.getString(R.string.premium_article_content_description)
        }
    }

    private fun captionText(lockType: LockedContent.LockType, paywallType: PaywallType): String {
        val captionResId = when {
            // A Subscription paywall or a premium article gets the subscription caption, and every
            // other case, for example a Metered or Registration paywall, gets the registration
            // caption.
            paywallType == PaywallType.Subscription || lockType == LockedContent.LockType.PREMIUM_ARTICLE -> R.string.paywall_content_subscription_caption
            else -> R.string.paywall_content_registration_caption
        }
        return itemView.context.getString(captionResId)
    }

    private fun titleText(lockType: LockedContent.LockType, paywallType: PaywallType): String {
        val titleResId = if (lockType == LockedContent.LockType.PAYWALL) {
            when (paywallType) {
                PaywallType.Registration -> R.string.paywall_content_registration_title
                else -> R.string.paywall_content_subscription_title
            }
        } else {
            R.string.premium_article_content_title
        }
        return itemView.context.getString(titleResId)
    }

    private fun postSignInEvent() {
        events().onNext(ArticleDetailEvent.SignInClicked(SsoEventOrigin.Paywall))
    }

    private fun postSubscribeEvent() {
        events().onNext(ArticleDetailEvent.SubscribeClicked(SubscriptionTrigger.UNLIMITED_ARTICLES))
    }
}
