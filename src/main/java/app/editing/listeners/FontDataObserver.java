/*
 * Listens to an androidx Observer stream of Resource results for a font request. On Success with a
 * value, it gives the first Data entry of the returned TemplateItem to the TextArtView. It then
 * adds that entry to the global AppConstants.dataList when no equal entry is already there and the
 * activity's editMode is 0. Failure and Loading results change nothing.
 */
package app.editing.listeners;

import androidx.lifecycle.Observer;
import api.Resource;
import app.asset.AppConstants;
import com.talrivo.editing.EditActivity;
import com.talrivo.editing.views.textview.TextArtView;
import com.talrivo.pojos.Data;
import com.talrivo.pojos.TemplateItem;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class FontDataObserver implements Observer {
    public final TextArtView textArtView;
    public final EditActivity activity;

    @Override
    public final void onChanged(Object obj) {
        TextArtView textArtView = this.textArtView;
        EditActivity editActivity = this.activity;
        Resource globalResource = (Resource) obj;
        int i = EditActivity.MAX_LAYERS;
        Intrinsics.checkNotNullParameter(textArtView, "$textArtView");
        Intrinsics.checkNotNullParameter(editActivity, "this$0");
        if (globalResource instanceof Resource.Success) {
            if (globalResource.value != null) {
                // A full linear scan with equals that does not stop at a match. Example: with list
                // [A, B], an incoming B sets isDataExist and nothing is added, while an incoming C
                // is appended.
                Iterator<Data> it = AppConstants.dataList.iterator();
                boolean isDataExist = false;
                while (it.hasNext()) {
                    // The value must be a TemplateItem whose getData() has at least one entry.
                    // Otherwise the cast or get(0) throws, and nothing here catches it.
                    if (Intrinsics.areEqual((Data) it.next(), ((TemplateItem) globalResource.value).getData().get(0))) {
                        isDataExist = true;
                    }
                }
                // The font is applied to the view whether or not it was already in the list.
                textArtView.setFontData((Data) ((TemplateItem) globalResource.value).getData().get(0));
                // Remember the font only once, and only when not in edit mode.
                if (!isDataExist && editActivity.editMode == 0) {
                    AppConstants.dataList.add(((TemplateItem) globalResource.value).getData().get(0));
                }
            }
        } else if (!(globalResource instanceof Resource.Failure)) {
            if (globalResource instanceof Resource.Loading) {
            }
        }
    }

    public FontDataObserver(EditActivity editActivity, TextArtView textArtView) {
        this.textArtView = textArtView;
        this.activity = editActivity;
    }
}
