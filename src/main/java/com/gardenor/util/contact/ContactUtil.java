package com.gardenor.util.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gardenor.util.application.IntentUtil;

/**
 * Static utility methods to contact people.
 */
public final class ContactUtil {

    private ContactUtil() {
        // Static utils only
    }

    /**
     * Opens the mail application with a new mail to the support.
     *
     * @param context the context starting the mail application
     * @param address the support mail address
     * @param subject the subject of the mail
     * @return true if a mail application was started, false if none can send mails
     */
    public static boolean sendSupportMail(Context context, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        // The address is given both in the mailto URI and as EXTRA_EMAIL, so clients reading
        // either one get it.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Outside an activity, the mail application needs a task of its own.
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // startActivity is only reached when isIntentAvailable accepts the intent, so no handler
        // means false.
        if (!IntentUtil.isIntentAvailable(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
