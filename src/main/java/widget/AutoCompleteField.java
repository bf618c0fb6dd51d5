package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * The dropdown text field of the forms (the top-up amount list).
 */
public class AutoCompleteField extends MaterialAutoCompleteTextView {
    /**
     * Only the XML-inflation constructor exists, so creating the field in code needs an
     * AttributeSet.
     */
    public AutoCompleteField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
