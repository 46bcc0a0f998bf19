/*
 * Turns a Long into a ScoreSummary with the given min and max, storing the value truncated with
 * toInt(). A null min or max makes invoke throw.
 */
package app.stats

import app.database.model.ScoreSummary

class LongToEntryMapper(
    private val minValue: Int?,
    private val maxValue: Int?
) : (Long) -> ScoreSummary {
    override fun invoke(value: Long) =
        app.database.model.ScoreSummary(null, minValue!!,  maxValue!!, 0,
        value.toInt(), 0, 0, 0)
}
