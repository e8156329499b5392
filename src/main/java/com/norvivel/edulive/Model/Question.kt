/*
 * One exam question with four option texts and its display order.
 */
package com.norvivel.edulive.Model

class Question(
    var id: String,
    var examId: String,
    var question: String,
    var optionA: String,
    var optionB: String,
    var optionC: String,
    var optionD: String,
    var order: Int
) {

}
