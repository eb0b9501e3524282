package com.talnefen.popuprate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Star-rating dialog. Clicking a star records a mark from 1 to 5 and redraws the row; the rate
 * button hands off to popUpDialog with an id chosen from the mark.
 */
public class RateDialog extends DialogFragment implements View.OnClickListener{
    /**
     * These defaults apply until setParams is called, and only values set before onCreateDialog
     * reach the views.
     */
    PopUpDialogsParams params = new PopUpDialogsParams();
    View view;
    PopUpDialog popUpDialog;

    /**
     * 0 means no star has been chosen yet; the rate button treats it like any mark below 4.
     */
    int mark = 0;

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

        // Kept in a field because onClick looks the stars up through it.
        view = inflater.inflate(R.layout.rate_layout, null);
        view.findViewById(R.id.star1).setOnClickListener(this);
        view.findViewById(R.id.star2).setOnClickListener(this);
        view.findViewById(R.id.star3).setOnClickListener(this);
        view.findViewById(R.id.star4).setOnClickListener(this);
        view.findViewById(R.id.star5).setOnClickListener(this);
        Button button = view.findViewById(R.id.buttonRate);
        if (params.getButtonsShape() == PopUpDialogsParams.RECT) {
            button.setBackground(getResources().getDrawable(R.drawable.rect_button));
        } else {
            button.setBackground(getResources().getDrawable(R.drawable.rounded_button));
        }
        // SRC_ATOP tints only the drawable's opaque pixels, so the button keeps its rect or
        // rounded shape.
        button.getBackground().setColorFilter(params.getButtonsColor(), PorterDuff.Mode.SRC_ATOP);
        button.setTextColor(params.getButtonTextColor());
        button.setText(params.getRateButton());
        button.setOnClickListener(this);
        TextView tv1 = view.findViewById(R.id.rateAppTextTitle);
        tv1.setText(params.getRateTitle());
        TextView tv2 = view.findViewById(R.id.whichMarkTitle);
        tv2.setText(params.getRateDescription());

        builder.setView(view);
        return builder.create();
    }

    public void setParams(PopUpDialogsParams params){
        this.params = params;
    }

    /**
     * Stars 1 and 2 and the rate button all call into popUpDialog; without this call the dialog
     * makes one on its activity.
     */
    public void setPopUp(PopUpDialog popUp){
        popUpDialog = popUp;
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        // Each branch gives the first N stars star_copy and the rest star_copy_2, so picking a
        // lower star clears the higher ones.
        if (id == R.id.star1) {
            ((ImageView) view.findViewById(R.id.star1)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star2)).setImageResource(R.drawable.star_copy_2);
            ((ImageView) view.findViewById(R.id.star3)).setImageResource(R.drawable.star_copy_2);
            ((ImageView) view.findViewById(R.id.star4)).setImageResource(R.drawable.star_copy_2);
            ((ImageView) view.findViewById(R.id.star5)).setImageResource(R.drawable.star_copy_2);
            mark = 1;
            popUpDialog.setCurrentID(4);
        } else if (id == R.id.star2) {
            ((ImageView) view.findViewById(R.id.star1)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star2)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star3)).setImageResource(R.drawable.star_copy_2);
            ((ImageView) view.findViewById(R.id.star4)).setImageResource(R.drawable.star_copy_2);
            ((ImageView) view.findViewById(R.id.star5)).setImageResource(R.drawable.star_copy_2);
            mark = 2;
            popUpDialog.setCurrentID(4);
        } else if (id == R.id.star3) {
            ((ImageView) view.findViewById(R.id.star1)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star2)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star3)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star4)).setImageResource(R.drawable.star_copy_2);
            ((ImageView) view.findViewById(R.id.star5)).setImageResource(R.drawable.star_copy_2);
            mark = 3;
        } else if (id == R.id.star4) {
            ((ImageView) view.findViewById(R.id.star1)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star2)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star3)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star4)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star5)).setImageResource(R.drawable.star_copy_2);
            mark = 4;
        } else if (id == R.id.star5) {
            ((ImageView) view.findViewById(R.id.star1)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star2)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star3)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star4)).setImageResource(R.drawable.star_copy);
            ((ImageView) view.findViewById(R.id.star5)).setImageResource(R.drawable.star_copy);
            mark = 5;
        } else if (id == R.id.buttonRate) {
            // The mapping is 0-3 to 4, 4 to 1, and 5 to 3. For example, pressing rate without
            // clicking a star gives 4.
            if (mark < 4) {
                popUpDialog.setCurrentID(4);
            } else if (mark == 4) {
                popUpDialog.setCurrentID(1);
            } else {
                popUpDialog.setCurrentID(3);
            }
            // This dialog is dismissed before the next one is shown.
            dismiss();
            popUpDialog.show();
        }
    }
}
