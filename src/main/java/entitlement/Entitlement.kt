/*
 * An entitlement a user can hold, equal to another when the names match.
 */
package entitlement

data class Entitlement(val name: String)
