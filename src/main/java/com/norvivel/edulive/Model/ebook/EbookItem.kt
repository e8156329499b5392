/*
 * Holds one ebook entry, and each property name, underscores included, is its serialized key.
 */
package com.norvivel.edulive.Model.ebook

data class EbookItem(
    val __v: Int,
    val _id: String,
    val fileUrl: String,
    val thumbnail: String,
    val title: String
)
