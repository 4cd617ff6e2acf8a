/*
 * A singleton whose string form is the literal kotlin.Unit.
 */
package version

object UnitMarker {
    override fun toString(): String = "kotlin.Unit"
}
