/*
 * Gives a list of notice items a concrete, non-generic type.
 */
package com.norvivel.edulive.Model.notice

class NoticeList : ArrayList<NoticeListItem>()
