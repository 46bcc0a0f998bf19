/*
 * Settings-change listener for the notification adapter that only holds the
 * KotlinNotificationSettingActivity, which stays reachable through its public activity property.
 */
package app.ui.handlers

import app.ui.adapter.NotificationSettingAdapter
import com.belritec.parent.activities.KotlinNotificationSettingActivity

class NotificationSettingListener(val activity: KotlinNotificationSettingActivity) : NotificationSettingAdapter.SettingChangeListener
