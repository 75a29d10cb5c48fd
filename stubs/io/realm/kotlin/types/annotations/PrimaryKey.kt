package io.realm.kotlin.types.annotations

/** Stand-in for Realm's annotation that marks the field that is a stored class's primary key. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
