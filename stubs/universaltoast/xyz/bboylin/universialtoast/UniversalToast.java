// Stands in for UniversalToast (xyz.bboylin.universialtoast): an Android Toast with an optional left icon.
package xyz.bboylin.universialtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class UniversalToast {
    /** Shown in the middle of the screen rather than near the bottom. */
    private static final int EMPHASIZE = 1;
    private final Context context;
    private final String text;
    private final int duration;
    private final int type;
    private int leftIconRes;

    private UniversalToast(Context context, String text, int duration, int type) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.type = type;
    }

    /** duration: Toast.LENGTH_SHORT or LENGTH_LONG; type 1 emphasises. */
    public static UniversalToast makeText(Context context, String text, int duration, int type) {
        return new UniversalToast(context, text, duration, type);
    }

    public UniversalToast setLeftIconRes(int resId) {
        leftIconRes = resId;
        return this;
    }

    public void show() {
        Toast toast = Toast.makeText(context, text, duration);
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(pad / 2);
        view.setCompoundDrawablesWithIntrinsicBounds(leftIconRes, 0, 0, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad);
        view.setBackground(background);
        toast.setView(view);
        if (type == EMPHASIZE) toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
