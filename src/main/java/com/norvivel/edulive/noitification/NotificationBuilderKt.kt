/*
 * Holds the notification channel id that NotificationBuilder posts to.
 */
@file:JvmName("NotificationBuilderKt")

package com.norvivel.edulive.noitification

const val NotificationChannelId = "TMVAAS_NOTIFICATION_ID"
