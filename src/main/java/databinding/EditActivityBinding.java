/*
 * Looks up the views of the editor layout once, in the constructor, and keeps them as final
 * fields; inflate creates the layout without a parent and then binds it. Several fields are filled
 * from another field rather than by their own lookup, and one view is reached by walking up the
 * tree from the card.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.R;
import com.talrivo.editing.views.BackgroundCardView;
import com.talrivo.editing.views.BackgroundConstrainLayout;
import com.talrivo.editing.views.BackgroundFrameLayout;
import com.skydoves.colorpickerview.ColorPickerView;
import com.talrivo.views.CustomEditText;

import app.editing.gestures.BackgroundImageView;

/**
 * The views of the editor's layout (R.layout.edit_activity). The hex colour field and its overlay
 * are reached under several names; each pair of fields holds the same view.
 */
public final class EditActivityBinding {
    public final ConstraintLayout rootLayer;
    public final Toolbar myToolbar;
    public final View editRootLayout;
    public final BackgroundConstrainLayout layoutParentEdit;
    public final BackgroundFrameLayout editParentFrame;
    public final BackgroundCardView editParentWrapper;
    public final BackgroundImageView canvasView;
    public final FrameLayout editParentLayer;
    public final View selectedViewBorderUI;
    public final View selectedBgBorderUI;
    public final RelativeLayout layoutElements;
    public final ImageView imagePreview;
    public final LinearLayout mainPanel;
    public final LinearLayout panelView;
    public final RecyclerView recyclerViewParentPanel;
    public final LinearLayout elementPanelLayout;
    public final LinearLayout elementEditPanel;
    public final LinearLayout elementToolsPanel;
    public final FrameLayout elementSubPanelContainer;
    public final ColorPickerView colorPickerView;
    public final View layoutTextEditor;
    public final View inputContainer;
    public final View textEditorBackground;
    public final View inputOverlay;
    public final CustomEditText editTextColor;
    public final CustomEditText editTextInput;
    public final CustomEditText inputText;
    public final View hexPrefix;
    public final View hashSymbol;

    private EditActivityBinding(View root) {
        rootLayer = (ConstraintLayout) root;
        myToolbar = root.findViewById(R.id.myToolbar);
        editRootLayout = root.findViewById(R.id.editRootLayout);
        layoutParentEdit = root.findViewById(R.id.layoutParentEdit);
        editParentWrapper = root.findViewById(R.id.editParentWrapper);
        // The frame is not found by id but taken as the grandparent of editParentWrapper, so this
        // must run after that lookup and needs the card nested exactly two levels below the frame;
        // other nesting breaks the cast.
        editParentFrame = (BackgroundFrameLayout) editParentWrapper.getParent().getParent();
        canvasView = root.findViewById(R.id.canvasView);
        editParentLayer = root.findViewById(R.id.editParentLayer);
        selectedViewBorderUI = root.findViewById(R.id.selectedViewBorderUI);
        selectedBgBorderUI = root.findViewById(R.id.selectedBgBorderUI);
        layoutElements = root.findViewById(R.id.layoutElements);
        imagePreview = root.findViewById(R.id.imagePreview);
        mainPanel = root.findViewById(R.id.mainPanel);
        panelView = root.findViewById(R.id.panelView);
        recyclerViewParentPanel = root.findViewById(R.id.recyclerViewParentPanel);
        elementPanelLayout = root.findViewById(R.id.elementPanelLayout);
        elementEditPanel = root.findViewById(R.id.elementEditPanel);
        elementToolsPanel = root.findViewById(R.id.elementToolsPanel);
        elementSubPanelContainer = root.findViewById(R.id.elementSubPanelContainer);
        colorPickerView = root.findViewById(R.id.colorPicker);
        layoutTextEditor = root.findViewById(R.id.layoutTextEditor);
        inputContainer = layoutTextEditor;
        textEditorBackground = root.findViewById(R.id.textEditorBackground);
        inputOverlay = textEditorBackground;
        editTextColor = root.findViewById(R.id.editTextColor);
        // editTextInput and inputText hold the same view as editTextColor, so a listener or text
        // set through any of the three name applies to all.
        editTextInput = editTextColor;
        inputText = editTextColor;
        hexPrefix = root.findViewById(R.id.hexPrefix);
        hashSymbol = root.findViewById(R.id.hashSymbol);
    }

    /**
     * Returns the ConstraintLayout the constructor cast, typed as a plain View.
     */
    public View getRoot() {
        return rootLayer;
    }

    public static EditActivityBinding inflate(LayoutInflater inflater) {
        // Inflated with a null parent and not attached, so the root gets no layout params from a
        // container until the caller sets it as content.
        return bind(inflater.inflate(R.layout.edit_activity, null, false));
    }

    /**
     * Takes an already inflated root, which must be a ConstraintLayout or the cast throws; an id
     * missing from it leaves its field null, except editParentWrapper, whose getParent call then
     * fails at once.
     */
    public static EditActivityBinding bind(View root) {
        return new EditActivityBinding(root);
    }
}
