/*
 * Holds the editor panel's views, looked up once when the binding is built, so callers reach them
 * as fields instead of repeating findViewById.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talrivo.R;

/**
 * The views of the editor's bottom panel (R.layout.editor): the tab row, the lists of fonts,
 * colours and panel items, and two seek bars with their value labels.
 */
public final class EditorBinding {
    public final View root;
    public final TabLayout tabLayout;
    public final RecyclerView fontRecyclerView;
    public final RecyclerView recyclerViewColors;
    public final LinearLayout layoutMultiColors;
    public final RecyclerView contentList;
    public final SeekBar opacitySeekBar;
    public final TextView opacityText;
    public final SeekBar radiusSeekBar;
    public final TextView radiusText;

    /**
     * Each view is looked up by id under view; an id the layout lacks leaves its field null here
     * rather than failing.
     */
    private EditorBinding(View view) {
        root = view;
        tabLayout = view.findViewById(R.id.tabLayout);
        fontRecyclerView = view.findViewById(R.id.fontRecyclerView);
        recyclerViewColors = view.findViewById(R.id.recyclerViewColors);
        layoutMultiColors = view.findViewById(R.id.layoutMultiColors);
        contentList = view.findViewById(R.id.contentList);
        opacitySeekBar = view.findViewById(R.id.opacitySeekBar);
        opacityText = view.findViewById(R.id.opacityText);
        radiusSeekBar = view.findViewById(R.id.radiusSeekBar);
        radiusText = view.findViewById(R.id.radiusText);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The only way to build a binding. With attach true, LayoutInflater returns parent rather than
     * the new layout, so root is then parent and the lookups search all of it.
     */
    public static EditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new EditorBinding(inflater.inflate(R.layout.editor, parent, attach));
    }
}
