/*
 * Id and title pair; the subtitle is optional and defaults to null.
 */
package com.norvivel.edulive.Model

data class SelectorItem(val id:String, val title:String, val subTitle:String?=null)
