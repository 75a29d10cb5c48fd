/*
 * Declares a mutable set of content preferences: topic types that can be selected, unselected,
 * added or removed, an on/off switch, a sort order, and flags for lock state and unsaved changes.
 * Properties report the state that the methods change, and reset and clearSelection return it to a
 * starting point.
 */
package repository

import entitlement.SubscriptionPlan
import model.PreferenceType

interface ContentPreferences {

    val topics: List<PreferenceType>
    val currentPlan: SubscriptionPlan
    val summary: String
    val isEnabled: Boolean
    val sortOrder: PreferenceType.SortOrder
    val isDirty: Boolean
    val hasChanges: Boolean

    fun unselectType(type: PreferenceType)
    fun setEnabled(isOn: Boolean)
    /**
     * Takes a nullable SortOrder, whereas addSetting accepts any PreferenceType.
     */
    fun removeSetting(type: PreferenceType.SortOrder?)
    fun addSetting(type: PreferenceType)
    val isLocked: Boolean
    fun reset()
    val isSelected: Boolean
    fun clearSelection()
    fun pickRandomTopicIds(numberOfTopics: Int): List<Int>
    val isFollowing: Boolean
    fun selectType(type: PreferenceType)
}
