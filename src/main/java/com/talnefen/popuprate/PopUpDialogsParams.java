package com.talnefen.popuprate;

import android.graphics.Color;

/**
 * What the rate and send-review dialogs show: string resources for the texts, colours as colour
 * values, and the buttons' shape.
 */
public class PopUpDialogsParams {
    public static final int RECT = 0;
    public static final int ROUNDED = 1;

    private int rateTitle = R.string.rate_title;
    private int rateDescription = R.string.rate_description;
    private int rateButton = R.string.rate_button;
    private int sendReviewTitle = R.string.send_review_title;
    private int sendReviewDescription = R.string.send_review_description;
    private int sendReviewPositive = R.string.send_review_positive;
    private int sendReviewNegative = R.string.send_review_negative;
    private int buttonsColor = Color.rgb(0x1E, 0x88, 0xE5);
    private int buttonTextColor = Color.WHITE;
    private int buttonsShape = ROUNDED;

    public int getRateTitle() {
        return rateTitle;
    }

    public int getRateDescription() {
        return rateDescription;
    }

    public int getRateButton() {
        return rateButton;
    }

    public int getSendReviewTitle() {
        return sendReviewTitle;
    }

    public int getSendReviewDescription() {
        return sendReviewDescription;
    }

    public int getSendReviewPositive() {
        return sendReviewPositive;
    }

    public int getSendReviewNegative() {
        return sendReviewNegative;
    }

    public int getButtonsColor() {
        return buttonsColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getButtonsShape() {
        return buttonsShape;
    }
}
