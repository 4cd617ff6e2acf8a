/*
 * Runs one deferred action on the edit screen, chosen by an integer code: 0 opens the sticker
 * picker with an empty string, and any other value tells the activity's data adapter that its
 * whole data set changed.
 */
package app.editing.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.editing.EditActivity;

/**
 * Runs one of two actions in {@link EditActivity}: opening the sticker picker
 * or refreshing its adapter.
 */
public final class EditActionTask implements Runnable {

    public final int action;
    public final EditActivity activity;

    public EditActionTask(EditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (action) {

            case 0:{
                EditActivity activity = this.activity;

                activity.openStickerPicker("");

                break;
            }

            // Every code other than 0 lands here, so an unknown code still forces a full adapter
            // refresh rather than doing nothing.
            default:{

                EditActivity activity = this.activity;
                RecyclerView.Adapter adapter = activity.dataAdapter;
                adapter.notifyDataSetChanged();

                break;
            }
        }
    }
}
