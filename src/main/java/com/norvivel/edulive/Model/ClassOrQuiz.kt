/*
 * Pairs an optional class and exam for one list entry. isClass is true only when the class is set
 * and the exam is null.
 */
package com.norvivel.edulive.Model

import com.norvivel.edulive.Model.chapter.Class

class ClassOrQuiz(val classItem: Class?, val quiz: Exam?) {
    var isClass = false

    init {
        when {
            classItem == null -> isClass = false
            quiz == null -> isClass = true
        }
    }
}
