/*
 * Identifies a video by course, subject and chapter ids, with title, description and image.
 */
package com.norvivel.edulive.Model

class PlayVideo(val id:Int,val courseId:String,val  subjectId:String,val chapterId:String,val title: String,val shortdesc: String,val image: String) {

}
