package hn

/**
 * Two values, e.g. a premium item's key and URL.
 */
data class t_2<out A, out B>(val first: A, val second: B)
