/*
 * Declares access to content collections and their items: synchronous lookups by id, suspending
 * list reads, and a refresh whose force flag the caller sets.
 */
package repository

import collection.ContentCollection

interface CollectionRepository {
    fun getCollection(id: String): ContentCollection?

    suspend fun getCollectionItems(key: String): List<ContentCollection.Item>
    suspend fun getCollections(): List<ContentCollection>
    fun getCollectionItem(id: String): ContentCollection.Item?

    suspend fun refreshCollections(force: Boolean)
}
