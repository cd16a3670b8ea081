/*
 * Defines the signed-in user's profile and the friend-permission type read from raw numbers. parse
 * scans the entries for a matching value, so 2 gives DENY_ANY and 7 gives ALLOW_ANY.
 */
package io.trtc.tuikit.atomicxcore.api

/** Who may add this user as a friend. */
enum class AllowType(val value: Int) {
    /**
     * parse matches on these numbers, so changing one changes how stored values read back.
     */
    ALLOW_ANY(0),
    NEED_CONFIRM(1),
    DENY_ANY(2);

    companion object {
        /** Any number that is no allow type falls back to ALLOW_ANY. */
        @JvmStatic
        fun parse(value: Int): AllowType = entries.firstOrNull { it.value == value } ?: ALLOW_ANY
    }
}

/** The signed-in user's profile. */
data class UserProfile(
    val userID: String?,
    val nickname: String?,
    val avatarURL: String?,
    val selfSignature: String?,
    val gender: Gender,
    val role: Int,
    val level: Int,
    val birthday: Long,
    val allowType: AllowType,
    val customInfo: Map<String, ByteArray>?,
)
