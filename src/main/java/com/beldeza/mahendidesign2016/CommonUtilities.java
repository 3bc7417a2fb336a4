package com.beldeza.mahendidesign2016;

import android.content.Context;
import android.content.Intent;

public class CommonUtilities {

    // give your server registration url here
    public static final String SERVER_URL = "http://registration-host.example/fog/rest/api/reg_id";

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "Mahendi Design 2016";

    /**
     * Receivers must register for this exact action string, leading "cc" included, or they will
     * miss the broadcast.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "ccom.beldeza.mahendidesign2016.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Broadcasts to any registered receiver; the message travels under EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
