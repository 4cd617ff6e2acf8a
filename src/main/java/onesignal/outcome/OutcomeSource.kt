/*
 * Holds mutable, nullable direct and indirect OutcomeSourceBody values, and prints both under the
 * label OSOutcomeSource.
 */
package onesignal.outcome

import onesignal.body.OutcomeSourceBody

class OutcomeSource(var directBody: OutcomeSourceBody?, var indirectBody: OutcomeSourceBody?) {
    override fun toString(): String {
        return "OSOutcomeSource{" +
                "directBody=" + directBody +
                ", indirectBody=" + indirectBody +
                '}'
    }
}
