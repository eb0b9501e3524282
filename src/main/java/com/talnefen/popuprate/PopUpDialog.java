package com.talnefen.popuprate;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * The rate flow on a host activity. It opens on the rate dialog; step 3 is the send-review
 * dialog, and steps 1 and 4 end the flow with nothing more shown. Once the send-review dialog has
 * marked the flow done, it opens nothing.
 */
public class PopUpDialog {
    private final FragmentActivity activity;
    private final PopUpDialogsParams params = new PopUpDialogsParams();
    private int currentID = 0;

    public PopUpDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public void setCurrentID(int currentID) {
        this.currentID = currentID;
    }

    public void show() {
        if (activity.getSharedPreferences(activity.getPackageName() + "PopUpRate", Context.MODE_PRIVATE)
                .getBoolean("popUpDialogDone", false)) {
            return;
        }
        if (currentID == 0) {
            RateDialog dialog = new RateDialog();
            dialog.setParams(params);
            dialog.setPopUp(this);
            dialog.show(activity.getSupportFragmentManager(), "RateDialog");
        } else if (currentID == 3) {
            SendReviewDialog dialog = new SendReviewDialog();
            dialog.setParams(params);
            dialog.setPopUp(this);
            dialog.show(activity.getSupportFragmentManager(), "SendReviewDialog");
        }
    }
}
