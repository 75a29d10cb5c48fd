/*
 * Each getter returns a constant string, so changing a value needs a new build. None of them reads
 * resources, settings or the network.
 */
package app.config

/**
 * The site's fixed values that are not Android resources.
 */
object AppValues {
    fun getSiteDomain(): String = "dailynews.example.com"
    fun getSiteCode(): String = "dn"
    fun getSiteAccountId(): String = "dn-account"
    fun getSiteSecret(): String = "dn-site-secret"
    fun getSiteKeyName(): String = "dn-key"
    fun getBrandName(): String = "Daily News"
    fun getAppIdentifier(): String = "com.example.dailynews"
    fun getPublisherId(): String = "dn-publisher"
}
