/*
 * Publisher and publication ids and names, with the authenticate, entitlements and asset host
 * addresses.
 */
package app.config

data class PublisherConfig(
    val publicationId: String,
    val publisherId: String,
    val publisherName: String,
    val publicationName: String,
    val authenticateUrl: String,
    val entitlementsUrl: String,
    val assetHost: String
)
