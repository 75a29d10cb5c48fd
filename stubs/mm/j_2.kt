package mm

import kotlin.reflect.KClass

/**
 * Stand-in for the object database known here as j_2: it keeps its objects in memory. b queries
 * objects of a class with a query of the form "field == true", "field == false" or "field == $n"
 * (the n-th argument); d finds the matches, first narrows them to one. r runs a write block, in
 * which A inserts an object (with m_2.ALL replacing one that has the same @PrimaryKey). Objects
 * are kept by reference, so changes made to found objects inside r stay.
 */
class j_2 {
    private val objects = mutableListOf<Any>()

    @Synchronized
    fun <R> r(block: j_2.() -> R): R = block()

    fun <T : Any> b(type: KClass<T>, query: String, vararg args: Any?): Query<T> = Query(type, query, args)

    @Synchronized
    fun <T : Any> A(obj: T, policy: m_2): T {
        val key = primaryKey(obj)
        val index = objects.indexOfFirst { it.javaClass == obj.javaClass && key != null && primaryKey(it) == key }
        if (index >= 0 && policy == m_2.ALL) objects[index] = obj else objects += obj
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

        fun d(): List<T> = synchronized(this@j_2) {
            val expected = expected()
            objects.filter { type.java.isInstance(it) && read(it, field) == expected }.map { type.java.cast(it) }
        }

        fun first(): Single<T> = Single { d().firstOrNull() }
    }

    class Single<T : Any>(private val find: () -> T?) {
        fun d(): T? = find()
    }
}

/** The update policy of j_2.A: ALL replaces a stored object that has the same primary key. */
enum class m_2 { ALL }

/** Marks the field that is a stored class's primary key. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
