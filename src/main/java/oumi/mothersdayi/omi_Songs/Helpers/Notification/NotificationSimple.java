package oumi.mothersdayi.omi_Songs.Helpers.Notification;

/**
 * Base of the app's notifications: the id they are posted under.
 */
public class NotificationSimple {
    public static final int NOTIFICATION_ID = 1;
}
