/*
 * Sends a tapped edit-mode item to the matching action on the edit screen, keyed by the item's
 * numeric id. Ids 1, 2, 3 and 4 first hide the element panel. If an element is selected
 * (AppConstants.selectedIndex is not -1), they also reset the shared selection state and hide the
 * element edit and tools panels before starting their own action. Id 0 instead selects every
 * background sticker, unless the open edit panel is already a background panel. Id 2 does not act
 * at once: it posts an EditActionTask with code 0 to the root layout. Ids outside 0 to 4 match no
 * case and do nothing.
 */
package app.editing.listeners;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talrivo.editing.EditActivity;
import com.talrivo.editing.enums.PanelType;
import com.talrivo.pojos.Data;
import com.talrivo.pojos.ElementType;

import app.asset.AppConstants;
import app.editing.gestures.StickerView;

/**
 * Runs the edit action that belongs to the id of the given {@link Data} item
 * in {@link EditActivity}.
 */
public final class EditModeTask implements Runnable {

    public final Data data;
    public final EditActivity activity;

    public EditModeTask(Data data, EditActivity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public final void run() {

        Data data = this.data;
        EditActivity activity = this.activity;

        switch (data.getId()) {

            case 1:

                activity.hideElementPanel();

                // An index of -1 means nothing is selected; the reset and panel hiding run only
                // when something is selected, so with no selection the panels are left as they
                // are.
                if (AppConstants.selectedIndex != -1) {

                    // The shared static selection goes back to its empty state, index -1 with
                    // ElementType.NONE, before the activity clears its own selection, so both
                    // agree.
                    AppConstants.selectedIndex = -1;

                    AppConstants.setSelectedElementType(ElementType.NONE);

                    activity.clearSelection();

                    if (activity.binding.elementEditPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementEditPanel.setVisibility(View.GONE);
                    }
                    if (activity.binding.elementToolsPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementToolsPanel.setVisibility(View.GONE);
                    }
                }

                // launchRequest is called with request code 1112, false and 0; id 4 follows the
                // same path with code 1114.
                activity.launchRequest(1112, false, 0);
                break;

            case 3:

                activity.hideElementPanel();

                if (AppConstants.selectedIndex != -1) {

                    AppConstants.selectedIndex = -1;

                    AppConstants.setSelectedElementType(ElementType.NONE);

                    activity.clearSelection();

                    if (activity.binding.elementEditPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementEditPanel.setVisibility(View.GONE);
                    }
                    if (activity.binding.elementToolsPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementToolsPanel.setVisibility(View.GONE);
                    }
                }

                // Opens the text editor with false and a null second argument.
                activity.openTextEditor(false, null);

                break;

            case 0:

                // When no edit panel exists yet, the null check makes this false, so the
                // background stickers still get selected.
                boolean isBackgroundPanel = activity.editPanel != null &&
                        activity.editPanel.getPanelType() == PanelType.BACKGROUND;

                if (!isBackgroundPanel) {
                    // Any open sub-panel fragment is dismissed before the background selection
                    // starts.
                    activity.dismissSubPanelFragment(false);

                    ViewGroup parentLayer = activity.binding.editParentLayer;
                    int childCount = parentLayer.getChildCount();

                    // Select every background element on the edit layer
                    for (int i = 0; i < childCount; i++) {

                        View childView = parentLayer.getChildAt(i);

                        // Only StickerView children carry an element type; any other view in the
                        // layer is skipped.
                        if (childView instanceof StickerView) {

                            StickerView stickerView = (StickerView) childView;

                            if (stickerView.getElementType() == ElementType.BACKGROUND) {

                                // Each background sticker is passed to selectSticker in child
                                // order; with several of them, each one is selected in turn.
                                activity.selectSticker(stickerView, false, null);
                            }
                        }
                    }
                }

                break;

            case 4:

                activity.hideElementPanel();

                if (AppConstants.selectedIndex != -1) {

                    AppConstants.selectedIndex = -1;

                    AppConstants.setSelectedElementType(ElementType.NONE);

                    activity.clearSelection();

                    if (activity.binding.elementEditPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementEditPanel.setVisibility(View.GONE);
                    }
                    if (activity.binding.elementToolsPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementToolsPanel.setVisibility(View.GONE);
                    }
                }

                activity.launchRequest(1114, false, 0);
                break;

            case 2:

                activity.hideElementPanel();

                if (AppConstants.selectedIndex != -1) {

                    AppConstants.selectedIndex = -1;

                    AppConstants.setSelectedElementType(ElementType.NONE);

                    activity.clearSelection();

                    if (activity.binding.elementEditPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementEditPanel.setVisibility(View.GONE);
                    }
                    if (activity.binding.elementToolsPanel.getVisibility() == View.VISIBLE) {

                        activity.binding.elementToolsPanel.setVisibility(View.GONE);
                    }
                }

                Log.d("TestData", "Edit -> 1");

                // Posting through the root layout runs the sticker picker later on the UI thread,
                // after at least 150 ms, rather than inside this run call.
                activity.binding.editRootLayout.postDelayed(new EditActionTask(activity, 0), 150L);
                break;
        }
    }
}
