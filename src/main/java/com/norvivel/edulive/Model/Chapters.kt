/*
 * Holds a chapter's id, its parent course id, title and image string.
 */
package com.norvivel.edulive.Model

class Chapters(val courseId: Int, val id: Int, val title: String, val image: String)
