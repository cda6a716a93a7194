/*
 * The four coloured kinds share one builder and differ only in the colour constant and the
 * framework drawable they pass; plain returns the stock makeText toast with no custom view.
 */
package fenvinor.wallr100;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts of four kinds (success, error, info, warning), each on its own colour with an optional icon, and a plain one.
 * Every method returns the toast; the caller shows it.
 */
public final class ToastHelper {

    /**
     * Parsed once when the class loads into ARGB ints from #RRGGBB strings, so every toast reuses
     * them.
     */
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    private static final int ERROR_COLOR = Color.parseColor("#D32F2F");
    private static final int INFO_COLOR = Color.parseColor("#1976D2");
    private static final int WARNING_COLOR = Color.parseColor("#F57C00");

    private ToastHelper() {
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return coloured(context, message, duration, SUCCESS_COLOR, android.R.drawable.checkbox_on_background, withIcon);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return coloured(context, message, duration, ERROR_COLOR, android.R.drawable.ic_delete, withIcon);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return coloured(context, message, duration, INFO_COLOR, android.R.drawable.ic_dialog_info, withIcon);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return coloured(context, message, duration, WARNING_COLOR, android.R.drawable.ic_dialog_alert, withIcon);
    }

    public static Toast plain(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    private static Toast coloured(Context context, CharSequence message, int duration, int color, int icon, boolean withIcon) {
        // makeText sets the message and duration; its default view is then swapped for the
        // TextView built below.
        Toast toast = Toast.makeText(context, message, duration);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        // Padding is in raw pixels, not dp: 32 left and right, 24 top and bottom, so the box looks
        // smaller on denser screens.
        view.setPadding(32, 24, 32, 24);
        if (withIcon) {
            // The icon takes the left slot; the three zeros leave top, right and bottom empty, and
            // 16 pixels separate it from the text.
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            view.setCompoundDrawablePadding(16);
        }
        // The message lives in this TextView; the text set by makeText is no longer shown.
        toast.setView(view);
        return toast;
    }
}
