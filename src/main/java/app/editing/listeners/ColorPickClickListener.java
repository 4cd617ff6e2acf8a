/*
 * Handles two clicks on EditActivity, chosen by the action code. Code 0 reads the colour currently
 * held by the colour picker and pushes it to the selected element, the edit panel's colour adapter
 * and the activity's colour list. It then hides the sub panel, and this step is debounced through
 * the shared AppConstants.serverTimeOffset stamp. Any other code closes the activity's alert
 * dialog and then either saves the image or calls handleBack, depending on dbSaveEnabled. In code
 * 0 any exception is printed and swallowed, so a failure midway leaves the later steps undone
 * without crashing.
 */
package app.editing.listeners;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import app.adapter.PanelAdapter;
import app.asset.AppConstants;
import com.talrivo.R;
import com.talrivo.editing.EditActivity;
import com.skydoves.colorpickerview.ColorPickerView;
import editor.panel.PanelFragment;
import kotlin.jvm.internal.Intrinsics;
import com.skydoves.colorpickerview.ColorEnvelope;

public final class ColorPickClickListener implements View.OnClickListener {
    public final EditActivity activity;
    public final int action;

    public ColorPickClickListener(EditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                EditActivity activity = this.activity;
                int i = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    // Ignore clicks that come within 600 ms of the previous one.
                    boolean isSafe = false;
                    if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                        AppConstants.serverTimeOffset = SystemClock.elapsedRealtime();
                        isSafe = true;
                    }
                    if (isSafe) {
                        // With no colour envelope yet, no colour is applied anywhere, but the sub
                        // panel is still hidden below.
                        if (((ColorPickerView) activity.findViewCached(R.id.colorPicker)).getColorEnvelope() != null) {
                            ColorEnvelope colorEnvelope = ((ColorPickerView) activity.findViewCached(R.id.colorPicker)).getColorEnvelope();
                            Intrinsics.checkNotNull(colorEnvelope);
                            String hexCode = colorEnvelope.getHexCode();
                            Intrinsics.checkNotNullExpressionValue(hexCode, "colorPickerView.colorEnvelope!!.hexCode");
                            // Hex codes lacking a leading '#' get one, so 'FF3366AA' becomes
                            // '#FF3366AA'. That way the same string form reaches
                            // applyColorToSelected, setCustomColor and addColorName.
                            if (!hexCode.startsWith("#")) {
                                hexCode = "#" + hexCode;
                                Intrinsics.checkNotNullParameter(hexCode, "colorName");
                            }
                            boolean hasName = hexCode.length() > 0;
                            if (hasName) {
                                // The flag true is passed here, while ExportClickListener calls
                                // the same method with false.
                                activity.applyColorToSelected(hexCode, true);
                            }
                            PanelFragment panelFragment = activity.editPanel;
                            // The panel may not exist yet, and then the adapter is skipped. When
                            // the panel does exist, its colorAdapter must be non-null, or
                            // checkNotNull throws and the catch below prints it, skipping
                            // addColorName and hideSubPanel.
                            if (panelFragment != null) {
                                PanelAdapter adapter = panelFragment.colorAdapter;
                                Intrinsics.checkNotNull(adapter);
                                adapter.setCustomColor(hexCode);
                            }
                            activity.addColorName(hexCode);
                        }
                        activity.hideSubPanel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // This branch has no try block, so a null alertDialog makes checkNotNull throw out of
            // the click before anything is saved.
            default: {
                EditActivity activity = this.activity;
                int i = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatDialog alertDialog = activity.alertDialog;
                Intrinsics.checkNotNull(alertDialog);
                alertDialog.dismiss();
                boolean hasSavedToDb = activity.dbSaveEnabled;
                // When dbSaveEnabled is false, the image is saved with argument false. When it is
                // true, handleBack runs and nothing is saved here.
                if (!hasSavedToDb) {
                    activity.saveImageAsync(false);
                } else {
                    activity.handleBack();
                }
            } break;
        }
    }
}
