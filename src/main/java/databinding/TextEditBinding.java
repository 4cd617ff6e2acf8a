/*
 * Inflates the text entry layout without a parent and keeps its root, text field and done view for
 * the screen to use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.talrivo.R;

/** The views of the text entry screen (R.layout.text_edit). */
public final class TextEditBinding {
    public final View rootView;
    public final EditText editText;
    public final View doneScreenImage;

    /**
     * The constructor is private, so inflate is the only way to get one.
     */
    private TextEditBinding(View root) {
        rootView = root;
        editText = root.findViewById(R.id.editText);
        doneScreenImage = root.findViewById(R.id.doneScreenImage);
    }

    public View getRoot() {
        return rootView;
    }

    public static TextEditBinding inflate(LayoutInflater inflater) {
        return new TextEditBinding(inflater.inflate(R.layout.text_edit, null, false));
    }
}
