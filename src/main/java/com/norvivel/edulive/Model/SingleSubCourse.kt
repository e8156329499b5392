/*
 * A plain class, so instances compare by reference; only courseId and subscriptionId can be
 * reassigned.
 */
package com.norvivel.edulive.Model

class SingleSubCourse(
    var courseId: String,
    val courseTitle: String,
    val courseBanner: String,
    var subscriptionId: String,
    val isPaid: Int
)
