/*
 * Holds in memory the feed settings the reader edits: followed topics, one sort order and an
 * on/off switch, plus a separate set of types picked on screen. Each edit through setEnabled,
 * addSetting or removeSetting marks the state dirty. reset restores the defaults and clears the
 * dirty flag, but it leaves the on-screen selection untouched.
 */
package repository

import entitlement.SubscriptionPlan
import model.PreferenceType

/**
 * The in-feed placements, held in memory: the topics placed in the feed, the feed's order, the
 * types picked on the current screen. reset() restores the defaults.
 */
class InFeedPlacementRepository : ContentPreferences {
    private val settings = mutableListOf<PreferenceType>()
    private val selection = mutableSetOf<PreferenceType>()

    /**
     * Returns a new list on each read, so callers never hold the backing list.
     */
    override val topics: List<PreferenceType> get() = settings.toList()
    override val currentPlan: SubscriptionPlan = SubscriptionPlan.NONE
    /**
     * Joins the titles of followed topics with commas, e.g. "News, Sport".
     */
    override val summary: String
        get() = settings.filterIsInstance<PreferenceType.Topic>().joinToString { it.title }
    override var isEnabled: Boolean = true
        private set
    override var sortOrder: PreferenceType.SortOrder = DEFAULT_ORDER
        private set
    override var isDirty: Boolean = false
        private set
    /**
     * True whenever anything differs from the defaults. isDirty, by contrast, tracks edits since
     * the last reset.
     */
    override val hasChanges: Boolean
        get() = settings.isNotEmpty() || sortOrder != DEFAULT_ORDER || !isEnabled
    /**
     * currentPlan is fixed at NONE, so this is always true.
     */
    override val isLocked: Boolean get() = currentPlan == SubscriptionPlan.NONE
    override val isSelected: Boolean get() = selection.isNotEmpty()
    override val isFollowing: Boolean get() = settings.any { it is PreferenceType.Topic }

    override fun unselectType(type: PreferenceType) {
        selection.remove(type)
    }

    override fun selectType(type: PreferenceType) {
        selection.add(type)
    }

    override fun clearSelection() {
        selection.clear()
    }

    override fun setEnabled(isOn: Boolean) {
        isEnabled = isOn
        isDirty = true
    }

    /**
     * Null removes whichever order is set.
     */
    override fun removeSetting(type: PreferenceType.SortOrder?) {
        // An order other than the current one leaves sortOrder as it is, yet the state is still
        // marked dirty.
        if (type == null || type == sortOrder) sortOrder = DEFAULT_ORDER
        isDirty = true
    }

    /**
     * A sort order replaces the current one. A topic is added only once, and a repeated topic
     * still marks the state dirty.
     */
    override fun addSetting(type: PreferenceType) {
        when (type) {
            is PreferenceType.SortOrder -> sortOrder = type
            is PreferenceType.Topic -> if (type !in settings) settings.add(type)
        }
        isDirty = true
    }

    override fun reset() {
        settings.clear()
        sortOrder = DEFAULT_ORDER
        isEnabled = true
        isDirty = false
    }

    /**
     * Returns up to numberOfTopics ids in random order, or fewer when fewer topics are followed.
     * For example, asking for 3 out of 2 returns both.
     */
    override fun pickRandomTopicIds(numberOfTopics: Int): List<Int> =
        settings.filterIsInstance<PreferenceType.Topic>().map { it.id }.shuffled().take(numberOfTopics)

    private companion object {
        val DEFAULT_ORDER = PreferenceType.SortOrder.LATEST
    }
}
