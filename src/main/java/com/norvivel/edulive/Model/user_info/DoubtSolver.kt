/*
 * Holds a doubt solver's assigned subjects as list elements of any type.
 */
package com.norvivel.edulive.Model.user_info

data class DoubtSolver(val assignedSubjects: List<Any>)
