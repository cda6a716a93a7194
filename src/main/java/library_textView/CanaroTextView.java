package library_textView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view of the menu, header and dialogs. The code names no font for it, so it draws with the
 * theme's text appearance.
 */
public class CanaroTextView extends AppCompatTextView {
    public CanaroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
