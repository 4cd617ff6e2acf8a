package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.talrivo.R;

/** The views of the text entry screen (R.layout.activity_text_edit). */
public final class TextEditBinding {
    public final View rootView;
    public final View backImage;
    public final EditText editText;
    public final View doneScreenImage;

    private TextEditBinding(View root) {
        rootView = root;
        backImage = root.findViewById(R.id.backImage);
        editText = root.findViewById(R.id.editText);
        doneScreenImage = root.findViewById(R.id.doneScreenImage);
    }

    public View getRoot() {
        return rootView;
    }

    public static TextEditBinding inflate(LayoutInflater inflater) {
        return new TextEditBinding(inflater.inflate(R.layout.activity_text_edit, null, false));
    }
}
