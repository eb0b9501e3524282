/*
 * Builds a white bottom panel one third of the display tall, offset by two thirds so that in a
 * FrameLayout parent it fills the lowest band. Inside it, a coloured strip fills the lower half, a
 * small drawable sits at the bottom-right corner, and an action button straddles the strip's top
 * edge. init adds them in that order, so the button is drawn on top; only the button is kept in a
 * field, for the title and click setters.
 */
package io.appstat.sdk.mytarget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.appstat.sdk.R;
import io.appstat.sdk.provider.Hardware;

public class MTFooterView extends FrameLayout {
    private Button mActionButton = null;

    public MTFooterView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setBackgroundColor(Color.WHITE);
        setLayoutParams(getFrameLayoutParams());
        // Two separately divided thirds are added: 640 + 640 = 1280 on a 1920-pixel-high display,
        // and 333 + 333 = 666 for 1000 pixels.
        setMarginLayoutParams(this,getDisplayHeight() / 3 + getDisplayHeight() / 3);

        setColorView();
        setImageView();
        setButton();
    }


    private void setColorView(){
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundColor(Color.parseColor("#F9757A"));
        frameLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,getDisplayHeight() / 3 / 2));
        // A top margin of half the panel height puts the strip in the lower half, so on 1920
        // pixels it spans 320 to 640 of the 640-pixel panel.
        setMarginLayoutParams(frameLayout,getDisplayHeight() / 3 / 2);
        addView(frameLayout);
    }

    private void setButton(){
        mActionButton = new Button(getContext());
        mActionButton.setText("Установить");
        // Turns off the default all-caps transformation so the label shows exactly as given.
        mActionButton.setTransformationMethod(null);
        mActionButton.setTextSize(20);
        mActionButton.setTextColor(Color.WHITE);
        mActionButton.setBackgroundColor(Color.parseColor("#38B9EC"));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getDisplayHeight() / 3 / 2 / 2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mActionButton.setLayoutParams(layoutParams);
        mActionButton.setPadding(30,0,30,0);

        // The margin is the strip's top minus half the button height: with height 1920 the button
        // is 160 tall with a top margin of 320 - 80 = 240. It spans 240 to 400, so its middle lies
        // on the strip's edge at 320.
        setMarginLayoutParams(mActionButton,getDisplayHeight() / 3 /2 - getDisplayHeight() / 3 / 2 /2 / 2);
        addView(mActionButton);
    }

    private void setImageView(){
        ImageView imageView = new ImageView(getContext());
        imageView.setBackground(getContext().getResources().getDrawable(R.drawable.my));
        // The image is a quarter of the panel height wide and an eighth tall, for example 160 by
        // 80 on a 1920-pixel display.
        LayoutParams layoutParams = new LayoutParams(getDisplayHeight() / 3 / 4, getDisplayHeight() / 3 / 2 / 4);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        imageView.setLayoutParams(layoutParams);

        ((MarginLayoutParams) imageView.getLayoutParams()).rightMargin = 25;
        ((MarginLayoutParams) imageView.getLayoutParams()).bottomMargin = 25;

        addView(imageView);
    }

    private void setMarginLayoutParams(View view, int top){
        ((MarginLayoutParams) view.getLayoutParams()).topMargin = top;
        ((MarginLayoutParams) view.getLayoutParams()).leftMargin = 0;
        ((MarginLayoutParams) view.getLayoutParams()).bottomMargin = 0;
        ((MarginLayoutParams) view.getLayoutParams()).rightMargin = 0;
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,getDisplayHeight() / 3);
    }

    private int getDisplayHeight(){
        return Integer.parseInt(Hardware.displayHeight(getContext()));
    }

    public void setButtonTitle(String text){
        if(mActionButton != null) {
            mActionButton.setText(text);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener onClickListener){
        if(mActionButton != null) {
            // The listener is captured and called on every click, so it must be non-null or the
            // click throws NullPointerException; a later call replaces this wrapper.
            mActionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(view);
                }
            });
        }
    }
}
