/*
 * A TextView whose typeface is loaded from an asset path given in its typeface layout attribute.
 */
package wait.what.treble.booster;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefacedTextView extends TextView {
    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the asset lookup is skipped, so previews use the default typeface.
        if (!isInEditMode()) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            // The attribute holds an asset path. When it is absent, the default typeface stays.
            String customFont = ta.getString(R.styleable.TypefacedTextView_typeface);
            ta.recycle();

            if (customFont != null) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), customFont);
                setTypeface(typeface);
            }
        }
    }
}
