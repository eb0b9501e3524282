/*
 * Builds a button with white text inside a white 5-pixel rectangular outline. The stroke-only
 * paint leaves the inside unfilled, so whatever is behind the button shows through. The
 * constructor applies this look once.
 */
package io.appstat.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.widget.Button;

public class BorderButton extends Button {
    public BorderButton(Context context) {
        super(context);
        init();
    }

    /**
     * Public, so calling it again swaps in a fresh outline drawable and sets the same colours.
     */
    public void init() {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new RectShape());
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setStrokeWidth(5f);
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        setBackground(shapeDrawable);
        setTextColor(Color.WHITE);
    }
}
