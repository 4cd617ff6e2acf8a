/*
 * Declares one callback taking a nullable name, a weight, a ShowAnimatorListener and an m3_2.
 */
package onesignal.outcome

import com.onesignal.m3_2

interface OutcomeCallback {
    fun onOutcome(
        name: String?,
        weight: Int,
        showListener: ShowAnimatorListener,
        outcome: m3_2
    )
}
