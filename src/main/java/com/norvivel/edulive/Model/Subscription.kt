/*
 * Read-only id, title and banner; as a plain class, instances compare by reference.
 */
package com.norvivel.edulive.Model

class Subscription (val id:String, val title:String, val banner:String)
