/*
 * Only id is renamed from _id; every other property is filled from the key of the same name. Gson
 * sets fields by reflection, so a missing key can leave a non-null property null.
 */
package com.norvivel.edulive.Model.course

import com.google.gson.annotations.SerializedName
import com.norvivel.edulive.Model.PaymentPlan
import com.norvivel.edulive.Model.ebook.EbookItem

data class FreeCourseItem(
    @SerializedName("_id")
    val id: String,
    val category: Category,
    val ebooks: List<EbookItem>,
    val isActive: Boolean,
    val isFree: Boolean,
    val order: Int,
    val paymentPlans: List<PaymentPlan>,
    val services: List<String>,
    val subjects: List<Subject>,
    val teachers: List<String>,
    val title: String
)
