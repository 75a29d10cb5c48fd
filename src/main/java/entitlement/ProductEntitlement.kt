/*
 * Pairs a store product id with the entitlement it grants; equal when both parts match.
 */
package entitlement

data class ProductEntitlement(val productId: String, val entitlement: Entitlement)
