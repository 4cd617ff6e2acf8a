/*
 * Starts the editor for the tapped row. It passes the entry at that position from getFavourites()
 * as content_data, with an empty previewPath.
 */
package app.base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talrivo.editing.EditActivity;
import com.talrivo.fragments.TemplatesFragment;

/**
 * Opens the clicked template in the editor.
 */
 public final class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    public final TemplatesFragment fragment;

    public TemplateItemClickListener(TemplatesFragment templatesFragment) {
        this.fragment = templatesFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TemplatesFragment templatesFragment = this.fragment;
        int defaultPosition = TemplatesFragment.DEFAULT_POSITION;
        // A fragment no longer attached has no activity, and then the tap is ignored.
        if (templatesFragment.getActivity() != null) {
            // The position indexes getFavourites(), so that list must line up with the rows shown.
            templatesFragment.startActivity(new Intent(templatesFragment.getActivity(), EditActivity.class).putExtra("content_data", templatesFragment.getFavourites().get(position)).putExtra("previewPath", ""));
        }
    }
}
