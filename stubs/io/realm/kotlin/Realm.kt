package io.realm.kotlin

import io.realm.kotlin.types.annotations.PrimaryKey
import kotlin.reflect.KClass

/**
 * Stand-in for the Realm object database: it keeps its objects in memory. query finds objects of a
 * class with a query of the form "field == true", "field == false" or "field == $n" (the n-th
 * argument); find returns the matches, first narrows them to one. write runs a write block, in
 * which copyToRealm inserts an object (with UpdatePolicy.ALL replacing one that has the same
 * @PrimaryKey). Objects are kept by reference, so changes made to found objects inside write stay.
 */
class Realm {
    private val objects = mutableListOf<Any>()

    @Synchronized
    fun <R> write(block: Realm.() -> R): R = block()

    fun <T : Any> query(type: KClass<T>, query: String, vararg args: Any?): Query<T> = Query(type, query, args)

    @Synchronized
    fun <T : Any> copyToRealm(obj: T, policy: UpdatePolicy): T {
        val key = primaryKey(obj)
        val index = objects.indexOfFirst { it.javaClass == obj.javaClass && key != null && primaryKey(it) == key }
        if (index >= 0 && policy == UpdatePolicy.ALL) objects[index] = obj else objects += obj
        return obj
    }

    private fun primaryKey(obj: Any): Any? =
        obj.javaClass.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
            ?.apply { isAccessible = true }?.get(obj)

    private fun read(obj: Any, field: String): Any? =
        obj.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(obj)

    inner class Query<T : Any>(private val type: KClass<T>, query: String, private val args: Array<out Any?>) {
        private val field = query.substringBefore("==").trim()
        private val value = query.substringAfter("==").trim()

        private fun expected(): Any? =
            if (value.startsWith("$")) args[value.substring(1).toInt()] else value.toBooleanStrict()

        fun find(): List<T> = synchronized(this@Realm) {
            val expected = expected()
            objects.filter { type.java.isInstance(it) && read(it, field) == expected }.map { type.java.cast(it) }
        }

        fun first(): Single<T> = Single { find().firstOrNull() }
    }

    class Single<T : Any>(private val lookup: () -> T?) {
        fun find(): T? = lookup()
    }
}

/** The update policy of Realm.copyToRealm: ALL replaces a stored object that has the same primary key. */
enum class UpdatePolicy { ALL }
