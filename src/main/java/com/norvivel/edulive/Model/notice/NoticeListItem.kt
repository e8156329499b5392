/*
 * Holds one notice's fields, with all dates kept as unparsed strings.
 */
package com.norvivel.edulive.Model.notice

/**
 * Being a data class, equality and copy cover all nine fields.
 */
data class NoticeListItem(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val expiryDate: String,
    val goal: String,
    val isActive: Boolean,
    val shortDescription: String,
    val title: String,
    val updatedAt: String
)
