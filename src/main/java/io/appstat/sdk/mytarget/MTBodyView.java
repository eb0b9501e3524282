/*
 * Builds a white vertical panel that stacks a one-line title, a grey one-line category, a row with
 * a small five-star rating bar and a vote count, and a centered description. init creates each
 * child once, in that top-to-bottom order, and keeps it in a field. The public setters only push
 * text, a rating or a visibility into those children. The panel is a third of the display height
 * tall and is pushed down by that same third, so in a FrameLayout parent it fills the middle band,
 * for example 640 to 1280 on a 1920-pixel-high display.
 */
package io.appstat.sdk.mytarget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import io.appstat.sdk.provider.Hardware;

public class MTBodyView extends LinearLayout {
    /**
     * Selector values for setViewVisible: CATEGORY toggles only the category line, and RATING
     * toggles the whole rating row, stars and vote count together.
     */
    public static final int CATEGORY = 1;
    public static final int RATING = 2;

    private TextView mTitleTextView = null;
    private TextView mCategoryTextView = null;

    private RatingBar mRatingBar = null;
    private TextView mVotesTextView = null;
    private TextView mDescriptionTextView = null;

    private LinearLayout mRatingLinearLayout = null;

    public MTBodyView(Context context) {
        super(context);
        init();
    }


    private void init(){
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // Layout params must exist before setMarginLayoutParams casts getLayoutParams(), which
        // would fail on null; the FrameLayout type assumes a FrameLayout parent.
        setLayoutParams(getFrameLayoutParams());
        setMarginLayoutParams(this,getDisplayHeight() / 3,0,0);

        setTitleView();
        setCategoryView();
        setRatingView();
        setDescriptionView();
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,getDisplayHeight() / 3);
    }

    private int getDisplayHeight(){
        // Hardware supplies the size as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException and the constructor fails.
        return Integer.parseInt(Hardware.displayHeight(getContext()));
    }

    private int getDisplayWidth(){
        return Integer.parseInt(Hardware.displayWidth(getContext()));
    }

    private void setTitleView(){
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setTextSize(20);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setTextColor(Color.BLACK);
        mTitleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // The title gets a 40 px top gap; the category line below it gets no margin.
        setMarginLayoutParams(mTitleTextView,40,0,0);
        addView(mTitleTextView);
    }

    private void setCategoryView(){
        mCategoryTextView = new TextView(getContext());
        mCategoryTextView.setTextSize(16);
        mCategoryTextView.setMaxLines(1);
        mCategoryTextView.setTextColor(Color.parseColor("#9B9B9B"));
        mCategoryTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(mCategoryTextView);
    }

    private void setRatingView(){
        mRatingLinearLayout = new LinearLayout(getContext());
        mRatingLinearLayout.setBackgroundColor(Color.WHITE);
        mRatingLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRatingLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRatingLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // The cast below needs this style's progress drawable to be a LayerDrawable, or a
        // ClassCastException is thrown; SRC_ATOP then paints gold only where that layer is opaque.
        mRatingBar = new RatingBar(getContext(), null , android.R.attr.ratingBarStyleSmall);
        // Layer 2 holds the filled stars
        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_ATOP);
        mRatingBar.setNumStars(5);
        mRatingBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        mRatingLinearLayout.addView(mRatingBar);

        mVotesTextView = new TextView(getContext());
        mVotesTextView.setTextSize(14);
        mVotesTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        setMarginLayoutParams(mVotesTextView,0,10,0);
        mRatingLinearLayout.addView(mVotesTextView);

        addView(mRatingLinearLayout);
    }

    private void setDescriptionView(){
        mDescriptionTextView = new TextView(getContext());
        mDescriptionTextView.setTextSize(16);
        mDescriptionTextView.setTextColor(Color.BLACK);
        mDescriptionTextView.setGravity(Gravity.CENTER);
        mDescriptionTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Side margins of one eighth of the display width each, for example 135 px on a
        // 1080-pixel-wide screen, leave the centered description three quarters of the width.
        setMarginLayoutParams(mDescriptionTextView,20,getDisplayWidth() / 8,getDisplayWidth() / 8);
        addView(mDescriptionTextView);
    }

    /**
     * Overwrites the margins, in pixels, on the view's existing params and always zeroes the
     * bottom one; the params must already be a MarginLayoutParams or the cast fails.
     */
    private void setMarginLayoutParams(View view, int top, int left, int right){
        ((MarginLayoutParams) view.getLayoutParams()).topMargin = top;
        ((MarginLayoutParams) view.getLayoutParams()).leftMargin = left;
        ((MarginLayoutParams) view.getLayoutParams()).bottomMargin = 0;
        ((MarginLayoutParams) view.getLayoutParams()).rightMargin = right;
    }

    public void setTitle(String text){
        if(mTitleTextView != null) {
            mTitleTextView.setText(text);
        }
    }

    public void setCategory(String text){
        if(mCategoryTextView != null) {
            mCategoryTextView.setText(text);
        }
    }

    /**
     * The rating bar clamps values outside 0 to 5 stars.
     */
    public void setRating(float rating){
        if(mRatingBar != null) {
            mRatingBar.setRating(rating);
        }
    }

    public void setVotes(String text){
        if(mVotesTextView != null) {
            mVotesTextView.setText(text);
        }
    }

    public void setDescription(String text){
        if(mDescriptionTextView != null) {
            mDescriptionTextView.setText(text);
        }
    }

    /**
     * visibility goes straight to View.setVisibility, so pass VISIBLE, INVISIBLE or GONE; any view
     * value other than CATEGORY or RATING changes nothing.
     */
    public void setViewVisible(int view, int visibility){
        if(view == CATEGORY && mCategoryTextView != null) {
            mCategoryTextView.setVisibility(visibility);
        }
        if(view == RATING && mRatingLinearLayout != null) {
            mRatingLinearLayout.setVisibility(visibility);
        }

    }

}
