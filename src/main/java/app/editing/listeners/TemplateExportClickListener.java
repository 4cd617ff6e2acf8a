/*
 * Handles two clicks on the alert dialog of EditActivity. Code 0 dismisses the dialog and starts
 * an ExportTask for the template's file type with both flags true. Any other code only dismisses
 * the dialog. Both paths need a non-null alertDialog, and code 0 also needs templateData, or
 * checkNotNull throws out of the click.
 */
package app.editing.listeners;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.editing.model.TemplateData;
import kotlin.jvm.internal.Intrinsics;

public final class TemplateExportClickListener implements View.OnClickListener {
    public final EditActivity activity;
    public final int action;

    public TemplateExportClickListener(EditActivity activity, int action) {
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
                AppCompatDialog alertDialog = activity.alertDialog;
                Intrinsics.checkNotNull(alertDialog);
                alertDialog.dismiss();

                TemplateData templateData = activity.templateData;
                Intrinsics.checkNotNull(templateData);
                String fileType = templateData.getFileType();
                // Dismissing first means the dialog is already closed when the export task starts.
                activity.new ExportTask(fileType, true, true).execute(new Void[0]);
            } break;

            default: {
                // The activity is used through its BaseShareActivity type, which also provides the
                // alertDialog field.
                BaseShareActivity share = activity;
                int i2 = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(share, "this$0");
                AppCompatDialog share2 = share.alertDialog;
                Intrinsics.checkNotNull(share2);
                share2.dismiss();
            } break;
        }
    }
}
