package nl.ixnotia.cure;

/**
 * One entry of LocalNotificationsData.listNotifications. None of its values is read.
 */
class LocalNotificationEntry {
}
