/*
 * A horizontal row of five clickable labels sharing one picked index; a click repaints all five
 * and stores that index plus one as the rating.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the SmileRating view, which no registry serves: five faces in a row, each a plain
 * coloured box with its name. Tapping a face picks it; getRating() is its number, 1 to 5, and 0
 * before a pick.
 */
public class SmileRating extends LinearLayout {
    private static final int COLOR_FACE = Color.parseColor("#E0E0E0");
    private static final int COLOR_PICKED = Color.parseColor("#FFC107");

    private final TextView[] faces = new TextView[5];
    private int rating;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < faces.length; i++) {
            final int smile = i;
            faces[i] = new TextView(context);
            faces[i].setGravity(Gravity.CENTER);
            faces[i].setTextColor(Color.BLACK);
            faces[i].setPadding(4, 32, 4, 32);
            faces[i].setBackgroundColor(COLOR_FACE);
            faces[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pick(smile);
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(4, 4, 4, 4);
            addView(faces[i], params);
        }
    }

    /** Labels face smile (0 to 4) with the string resource nameRes. */
    public void setNameForSmile(int smile, int nameRes) {
        faces[smile].setText(nameRes);
    }

    public int getRating() {
        return rating;
    }

    private void pick(int smile) {
        rating = smile + 1;
        for (int i = 0; i < faces.length; i++) {
            faces[i].setBackgroundColor(i == smile ? COLOR_PICKED : COLOR_FACE);
        }
    }
}
