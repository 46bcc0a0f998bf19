/*
 * Gson type token that carries the full generic type of an ArrayList of NotificationSetting.
 */
package app.notif.source

import app.model.NotificationSetting
import com.google.gson.reflect.TypeToken

class NotificationSettingListToken : TypeToken<ArrayList<NotificationSetting>>()
