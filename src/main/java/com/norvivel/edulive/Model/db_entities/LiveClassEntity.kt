/*
 * Room table of live classes, whose key Room generates when inserted as 0.
 */
package com.norvivel.edulive.Model.db_entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LiveClassEntity(
    @PrimaryKey(autoGenerate = true) var id:Int,
    var liveClassId:String,
    var title:String
) {
}
