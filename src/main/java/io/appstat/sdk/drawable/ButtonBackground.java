/*
 * Builds an oval button background: the constructor sets a translucent black fill with a 1dp
 * outline in a second colour, and reload swaps to a denser translucent fill and outline.
 */
package io.appstat.sdk.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import io.appstat.sdk.util.Util;

public class ButtonBackground extends GradientDrawable {

    public ButtonBackground(Context context) {
        setShape(OVAL);
        setColor(Color.parseColor("#19000000"));
        setStroke(Util.convertDpToPixel(context, 1.0F), Color.parseColor("#FF6E6E"));
    }

    public void reload() {
        setColor(Color.parseColor("#33000000"));
        // This stroke width is 1 raw pixel, whereas the constructor converts 1dp to pixels first.
        setStroke(1, Color.parseColor("#33000000"));
    }

}
