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
 * The views of the editor's bottom panel (R.layout.fragment_panel): the tab row, the lists of
 * fonts, colours and panel items, and the seek bars with their value labels.
 */
public final class EditorBinding {
    public final LinearLayout root;
    public final TabLayout tabLayout;
    public final RecyclerView fontRecyclerView;
    public final RecyclerView recyclerViewColors;
    public final LinearLayout layoutMultiColors;
    public final RecyclerView contentList;
    public final LinearLayout layoutSeekBar;
    public final SeekBar seekBar;
    public final TextView opacityText;
    public final TextView radiusText;
    public final LinearLayout layoutSpacing;
    public final SeekBar letterSpacingSeekBar;
    public final SeekBar lineSpacingSeekBar;

    private EditorBinding(View view) {
        root = (LinearLayout) view;
        tabLayout = view.findViewById(R.id.tabLayout);
        fontRecyclerView = view.findViewById(R.id.fontRecyclerView);
        recyclerViewColors = view.findViewById(R.id.recyclerViewColors);
        layoutMultiColors = view.findViewById(R.id.layoutMultiColors);
        contentList = view.findViewById(R.id.contentList);
        layoutSeekBar = view.findViewById(R.id.layoutSeekBar);
        seekBar = view.findViewById(R.id.seekBar);
        opacityText = view.findViewById(R.id.opacityText);
        radiusText = opacityText;
        layoutSpacing = view.findViewById(R.id.layoutSpacing);
        letterSpacingSeekBar = view.findViewById(R.id.letterSpacingSeekBar);
        lineSpacingSeekBar = view.findViewById(R.id.lineSpacingSeekBar);
    }

    public View getRoot() {
        return root;
    }

    public static EditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new EditorBinding(inflater.inflate(R.layout.fragment_panel, parent, attach));
    }
}
