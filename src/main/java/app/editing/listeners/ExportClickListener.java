/*
 * Runs two EditActivity actions, chosen by the action code. Code 0 is debounced through the shared
 * AppConstants.serverTimeOffset stamp and commits pending edits. It reapplies the font texture
 * when the activity is dirty, then applies the pending colour text, or the literal '#00000000'
 * when that text is empty. Finally it reselects the current panel tab and hides the sub panel. Any
 * other code dismisses the alert dialog, then either starts an ExportTask for the template's file
 * type or deletes the temporary output file and goes back.
 */
package app.editing.listeners;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import app.asset.AppConstants;
import app.asset.FileUtils;
import com.talrivo.editing.EditActivity;
import com.talrivo.editing.model.TemplateData;
import editor.panel.PanelFragment;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class ExportClickListener implements View.OnClickListener {
    public final EditActivity activity;
    public final int action;

    public ExportClickListener(EditActivity activity, int action) {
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
                        // The texture is reapplied with the activity's current fontName only while
                        // isDirty is set.
                        if (activity.isDirty) {
                            activity.applyResourceTexture(activity.fontName);
                        }
                        // An empty pendingText selects the fallback string below instead. A null
                        // pendingText throws here, and the catch prints it.
                        boolean hasText = activity.pendingText.length() > 0;
                        if (hasText) {
                            activity.applyColorToSelected(activity.pendingText, false);
                        } else {
                            activity.applyColorToSelected("#00000000", false);
                        }
                        PanelFragment panelFragment = activity.editPanel;
                        // A null editPanel throws inside the try and is only printed. In that case
                        // the sub panel stays visible.
                        Intrinsics.checkNotNull(panelFragment);
                        panelFragment.selectCurrentTab();
                        activity.hideSubPanel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            default: {
                EditActivity activity = this.activity;
                int i = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppCompatDialog alertDialog = activity.alertDialog;
                Intrinsics.checkNotNull(alertDialog);
                alertDialog.dismiss();

                // This branch has no try block, so a null alertDialog, templateData or outputFile2
                // throws out of the click.
                boolean hasSavedToDb = activity.dbSaveEnabled;
                if (hasSavedToDb) {
                    TemplateData templateData = activity.templateData;
                    Intrinsics.checkNotNull(templateData);
                    String fileExtension = templateData.getFileType();
                    // ExportTask is an inner class of EditActivity, so it is created through the
                    // activity instance. The flags are (true, false) here, against (true, true) in
                    // TemplateExportClickListener.
                    activity.new ExportTask(fileExtension, true, false).execute(new Void[0]);
                } else {
                    if (!hasSavedToDb) {
                        FileUtils fileUtils = FileUtils.INSTANCE;
                        // The temporary output file is deleted before handleBack runs, so the
                        // activity no longer sees it while going back.
                        File tempFile = activity.outputFile2;
                        Intrinsics.checkNotNull(tempFile);
                        fileUtils.getClass();
                        FileUtils.deleteRecursivelyOptionally(tempFile, true);
                    }
                    activity.handleBack();
                }
            } break;
        }
    }
}
