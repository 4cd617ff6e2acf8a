/*
 * Pairs an optional name with an OSInfluenceChannel as read-only properties.
 */
package onesignal.outcome

import com.onesignal.influence.domain.OSInfluenceChannel

class InfluenceInfo(val name: String?, val channel: OSInfluenceChannel)
