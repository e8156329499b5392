/*
 * Holds a Gson-parsed leaderboard: the caller's own rank and details plus a list of toppers, each
 * with marks, wrong count, average time per question and a nested user record. Every property
 * starts at zero or null, so keys missing from the JSON leave those defaults.
 */
package com.norvivel.edulive.Model

import com.google.gson.annotations.SerializedName

class LeaderboardItem {



     var userRank:Int=0
 var toppers: List<Topper> ?=null
    class Topper{
        var wrong:Int=0
        var avgTimePerQuestionInSec:Double=0.0
        var obtainedMarks:Double=0.0
        var user:TopperDetails?=null
        /**
         * The JSON key "_id" fills this property.
         */
        @SerializedName("_id")
        var id:String?=null
        var exam:String?=null
        class TopperDetails{
            var name:String?=null
            var institution:String?=null
            @SerializedName("_id")
            var id:String?=null
        }
    }
    val userDetails:UserDetails?=null
    class UserDetails{
        var avatar:String?=null
        var obtainedMarks:Double?=null
        var institution:String?=null

        var name:String?=null
        var avgTimePerQuestionInSec:Double?=null
        @SerializedName("_id")
        var id:String?=null

    }

}
