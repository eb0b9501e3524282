package com.talnefen.popuprate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Final step offering a store review. Both buttons mark the flow as done in shared preferences, so
 * the choice is stored whether or not the user reviews.
 */
public class SendReviewDialog extends DialogFragment implements View.OnClickListener {
    PopUpDialogsParams params = new PopUpDialogsParams();
    PopUpDialog popUpDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated after a configuration change, the dialog gets no setPopUp and takes the flow
        // of its new activity.
        if (popUpDialog == null) {
            popUpDialog = new PopUpDialog(getActivity());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.send_review_layout, null);
        Button button = view.findViewById(R.id.SendButton);
        if (params.getButtonsShape() == PopUpDialogsParams.RECT){
            button.setBackground(getResources().getDrawable(R.drawable.rect_button));
        }
        else{
            button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        button.getBackground().setColorFilter(params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        button.setTextColor(params.getButtonTextColor());
        button.setText(params.getSendReviewPositive());
        button.setOnClickListener(this);
        TextView tv1 = view.findViewById(R.id.thanksTitle);
        tv1.setText(params.getSendReviewTitle());
        TextView tv2 = view.findViewById(R.id.sendReviewText);
        tv2.setText(params.getSendReviewDescription());
        // The decline option is a TextView with a click listener rather than a Button.
        TextView tv3 = view.findViewById(R.id.dontSendButton);
        tv3.setText(params.getSendReviewNegative());
        view.findViewById(R.id.dontSendButton).setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    public void setParams(PopUpDialogsParams params){
        this.params = params;
    }

    public void setPopUp(PopUpDialog popUp){
        popUpDialog = popUp;
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        // popUpDialog supplies the context here; onCreateDialog has set it before any click.
        if (id == R.id.SendButton) {
            String packageName = popUpDialog.getContext().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            // This uses the same preferences file and key as the decline branch: packageName +
            // "PopUpRate" and "popUpDialogDone". apply() writes in the background.
            SharedPreferences.Editor editor = popUpDialog.getContext().getSharedPreferences(popUpDialog.getContext().getPackageName() + "PopUpRate", Context.MODE_PRIVATE).edit();
            editor.putBoolean("popUpDialogDone", true);
            editor.apply();
            dismiss();
        } else if (id == R.id.dontSendButton) {
            SharedPreferences.Editor editor = popUpDialog.getContext().getSharedPreferences(popUpDialog.getContext().getPackageName() + "PopUpRate", Context.MODE_PRIVATE).edit();
            editor.putBoolean("popUpDialogDone", true);
            editor.apply();
            dismiss();
        }
    }
}
