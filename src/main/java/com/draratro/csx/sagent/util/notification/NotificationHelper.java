package com.draratro.csx.sagent.util.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draratro.csx.sagent.util.common.DialogType;
import com.draratro.csx.sagent.util.common.ReadType;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;

import java.security.SecureRandom;

/**
 * the helper class for Notification.
 */
public final class NotificationHelper {

    /** not to use notification icon. */
    public static final int NO_ICON = -1;

    /** extra key for whether to use notification. Boolean value. */
    public static final String EXTRA_USE_NOTIFICATION = "use_notification";

    /** extra key for notification icon. Integer value. */
    public static final String EXTRA_NOTIFICATION_ICON = "notification_icon";

    /**
     * Key for notification ID (int).
     */
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * Key for notification timestamp.
     */
    public static final String EXTRA_TIMESTAMP = "com.sonymobile.voiceagent.intent.extra.TIMESTAMP";

    /**
     * Key for notification state.
     */
    public static final String EXTRA_STATE = "com.sonymobile.voiceagent.intent.extra.STATE";

    /**
     * Every scheduled activity shares this request code, so pending intents differ only by action.
     * Scheduling the same action again while one is pending updates the existing PendingIntent with
     * the new extras, and replaces that alarm.
     */
    private static final int ALARM_REQUEST_CODE = 1;

    private NotificationHelper() {
        // Empty
    }

    /**
     * Gets the value of Resource ID for notification icon.
     * @param intent the intent from SAgent.
     * @return The value of Resource ID. If notification icon is not set, "NO_ICON" is returned.
     */
    public static int getNotificationIcon(Intent intent) {
        // Returns NO_ICON when the extra is absent.
        int icon = intent.getIntExtra(EXTRA_NOTIFICATION_ICON, NO_ICON);
        return icon;
    }

    /**
     * Gets the value of DialogType from intent.
     * @param intent the intent from SAgent.
     * @return The value of DialogType. If DialogType is not set, "DialogType.FULL_DISP" is returned.
     */
    public static DialogType getDialogType(Intent intent) {
        // The type is stored as an int under the class name, matching putDisplayExtras. A missing
        // value gives FULL_DISP.
        DialogType dialogType = DialogType.fromInt(
                intent.getIntExtra(DialogType.class.getName(), DialogType.FULL_DISP.getValue()));
        return dialogType;
    }

    /**
     * Gets the value of ReadType from intent.
     * @param intent the intent from SAgent.
     * @return The value of ReadType. If ReadType is not set, "ReadType.READ_ON" is returned.
     */
    public static ReadType getReadType(Intent intent) {
        // Uses the same key scheme as putDisplayExtras. A missing value gives READ_ON.
        ReadType readType = ReadType.valueOf(
                intent.getIntExtra(ReadType.class.getName(), ReadType.READ_ON.getId()));
        return readType;
    }

    /**
     * Start activity.
     *
     * @param context
     *            the context.
     * @param action
     *            target action.
     * @param extras
     *            contains extras information needed for displaying.
     * @throws SAgentException
     *             When the target activity is not found.
     */
    public static void launchActivity(Context context, String action, Bundle extras) {

        Intent intent = new Intent(action);
        intent.putExtras(extras);
        // Marks the start as direct, so shouldUseNotification on the receiving side returns false.
        intent.putExtra(EXTRA_USE_NOTIFICATION, false);
        // NEW_TASK is required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The method does not declare this exception, so SAgentException must be unchecked.
            throw new SAgentException(SAgentErrorCode.UNKNOWN_ERROR, e);
        }
    }

    /**
     * Schedule (after delMs millisec) an Activity to be displayed.
     *
     * @param context the instance of context.
     * @param action the action of the display content.
     * @param extras contains extras information needed for displaying.
     * @param delMs the delay in milliseconds.
     */
    public static void scheduleActivity(Context context, String action, Bundle extras,
            long delMs) {
        // delMs is measured from the current wall-clock time. RTC_WAKEUP wakes the device, and a
        // delay of zero or less fires at once.
        long sunrisetime = System.currentTimeMillis();
        Intent intent = new Intent(action);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_USE_NOTIFICATION, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent piDaily = PendingIntent.getActivity(context, ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, sunrisetime + delMs, piDaily);

    }

    /**
     * show notification.
     *
     * @param context
     *            the context.
     * @param action
     *            target action.
     * @param extras
     *            contains extras information needed for displaying.
     * @param ticker
     *            the ticker for the Notification.
     * @param title
     *            the title for the Notification.
     * @param text
     *            the text for the Notification.
     * @param resourceId
     *            the resourceId for small icon.
     */
    public static void showNotification(Context context, String action, Bundle extras,
            String ticker, String title, String text, int resourceId) {
        // The random value serves as both the notification ID and the PendingIntent request code,
        // so each notification keeps its own extras. Two equal draws would replace the earlier
        // notification.
        int notificationId = new SecureRandom().nextInt();

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(
                resourceId,
                ticker,
                System.currentTimeMillis());

        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Tapping the notification removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent(action);
        intent.putExtras(extras);
        // Lets the launched activity know which notification started it.
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_USE_NOTIFICATION, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Flags 0 means an existing PendingIntent with the same code and action keeps its old
        // extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                0);

        notification.setLatestEventInfo(context, title, text, contentIntent);
        manager.notify(notificationId, notification);
    }

    /**
     * setup extras.
     *
     * @param intent
     *            the extras for the specified contents will be put in the intent.
     * @param dialogType
     *            the value of DialogType.
     * @param readType
     *            the value of ReadType.
     * @param resourceId
     *            the value of resourceId.
     */
    public static void putDisplayExtras(Intent intent, DialogType dialogType, ReadType readType,
            int resourceId) {
        // The keys must match those read by getDialogType, getReadType and getNotificationIcon.
        intent.putExtra(DialogType.class.getName(), dialogType.getValue());
        intent.putExtra(ReadType.class.getName(), readType.getId());
        intent.putExtra(EXTRA_NOTIFICATION_ICON, resourceId);
    }

    /**
     * Checks if silent reading is needed.
     * If the DialogType is "NO_DISP" and ReadType is "READ_ON", Answer will be silently read.
     * @param dialogType the value of DialogType.
     * @param readType the value of ReadType.
     * @return true if the answer is to be read silently. false otherwise.
     */
    public static boolean isSilentRead(DialogType dialogType, ReadType readType) {
        // Both conditions must hold. Any other combination returns false.
        return dialogType == DialogType.NO_DISP &&
                readType == ReadType.READ_ON;
    }

    /**
     * get whether to use notification.
     *
     * @param intent the extras for the specified contents will be put in the intent.
     * @return the value of useNotification. It is default to false;
     */
    public static boolean shouldUseNotification(Intent intent) {
        // False when the extra is absent, as with launchActivity and scheduleActivity.
        return intent.getBooleanExtra(EXTRA_USE_NOTIFICATION, false);
    }
}
