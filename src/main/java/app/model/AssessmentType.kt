/*
 * Lists the five assessment types a model value can hold.
 */
package app.model

enum class AssessmentType {
    CA1, SA1, CA2, SA2, OTHER
}
