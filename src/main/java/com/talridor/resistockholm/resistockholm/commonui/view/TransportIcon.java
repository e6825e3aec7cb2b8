/*
 * Stacks three children in a FrameLayout: a filled circle that setColor tints, a centred white
 * letter filling the frame, and an icon image that setIcon sizes and tints. Later children draw
 * over earlier ones, so the icon covers the letter and the letter covers the circle. Each setter
 * changes only its own layer, so a caller can show a letter, an icon, or both.
 */
package com.talridor.resistockholm.resistockholm.commonui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talridor.resistockholm.resistockholm.R;

public class TransportIcon extends FrameLayout {

    private ImageView circle;
    private TextView letter;
    private ImageView icon;

    public TransportIcon(Context context){
        super(context);
        init(context);
    }

    public TransportIcon(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(context);
    }

    public TransportIcon(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        init(context);
    }


    private void init(Context context){

        circle = new ImageView(context);
        circle.setImageDrawable(getResources().getDrawable(R.drawable.circle_filled));

        this.addView(circle);

        letter = new TextView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        letter.setLayoutParams(params);
        letter.setTextColor(Color.WHITE);
        letter.setGravity(Gravity.CENTER);

        this.addView(letter);

        icon = new ImageView(context);

        // The icon has no drawable until setIcon is called, so it shows nothing at first.
        this.addView(icon);

    }

    public void setColor(int color){
        // The single-color filter tints with SRC_ATOP mode, so the circle's opaque pixels take the
        // colour while the circle keeps its shape.
        circle.setColorFilter(color);
    }

    public void setLetter(String letterText, int textColor, float textSize){
        letter.setText(letterText);
        letter.setTextColor(textColor);
        // Sp units make the letter scale with the user's font-size setting.
        letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }



    /**
     * margin is in pixels on all four sides and shrinks the icon inside the frame; on a 48 px
     * frame, a margin of 8 leaves the icon 32 by 32 px.
     */
    public void setIcon(Drawable iconDrawable, int tint, int margin){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = margin;
        params.bottomMargin = margin;

        icon.setLayoutParams(params);

        icon.setImageDrawable(iconDrawable);
        icon.setColorFilter(tint);
    }

}
