/*
 * Builds a white top panel one third of the display tall with a zero top margin, so in a
 * FrameLayout parent it fills the highest band; its single full-width image view stretches any
 * bitmap passed to setImage to fit.
 */
package io.appstat.sdk.mytarget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.appstat.sdk.provider.Hardware;

public class MTHeaderView extends RelativeLayout {
    private ImageView mImageView = null;

    public MTHeaderView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setLayoutParams(getFrameLayoutParams());
        setMarginLayoutParams(this);
        setImageView();
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Integer.parseInt(Hardware.displayHeight(getContext())) / 3);
    }

    private void setMarginLayoutParams(View view) {
        ((MarginLayoutParams) view.getLayoutParams()).topMargin = 0;
    }

    private void setImageView() {
        Context context = getContext();
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image takes 85% of the panel height, leaving white space below it: (int)(640 * 0.85)
        // = 544 on a 1920-pixel display. The division comes before the multiply, so 1000 pixels
        // gives 333, then 283.
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Integer.parseInt(Hardware.displayHeight(getContext())) / 3 * 0.85)));
        addView(mImageView);
    }

    public void setImage(Bitmap bitmap) {
        if(mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }


}
