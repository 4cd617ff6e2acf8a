/*
 * Fixed version 1.7.10 packed into one int, major shifted by 16 plus minor shifted by 8 plus
 * patch, which ordering, equality and hashing all use. Each part must lie in 0..255 or
 * construction throws.
 */
package version

class Version : Comparable<Version> {
  val major: Int = 1
  val minor: Int = 7
  val patch: Int = 10

  /**
   * 1.7.10 packs to 65536 + 1792 + 10 = 67338.
   */
  val code: Int = when {
    major !in (0..255) || minor !in (0..255) ||
      patch !in (0..255) -> throw IllegalArgumentException(
      "Version components are out of range: " + major + "." + minor + "." + patch
    )
    else -> (major shl 16) + (minor shl 8) + patch
  }

  override operator fun compareTo(other: Version): Int {
    return this.code - other.code
  }

  override fun equals(other: Any?): Boolean {
    return this === other || ((other as? Version)?.code == code)
  }

  override fun hashCode(): Int {
    return code
  }

  override fun toString(): String {
    return "$major.$minor.$patch"
  }

  companion object {
    @JvmField
    val CURRENT: Version = Version()
  }
}
