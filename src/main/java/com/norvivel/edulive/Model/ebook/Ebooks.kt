/*
 * Groups a list of EbookItem entries under one identifier, keeping their order.
 */
package com.norvivel.edulive.Model.ebook

data class Ebooks(
    val _id: String,
    val ebooks: List<EbookItem>
)
