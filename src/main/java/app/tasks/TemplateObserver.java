/*
 * LiveData observer for a template resource in MainActivity. On success with a non-null value it
 * takes the first Data item of the TemplateItem and asks the font view model for the fonts of that
 * item's id. Failure and Loading do nothing.
 */
package app.tasks;

import androidx.lifecycle.Observer;

import api.Resource;

import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.pojos.Data;
import com.talrivo.pojos.TemplateItem;


/**
 * onChanged needs a MainActivity target.
 */
public final class TemplateObserver implements Observer {
    public final Object target;

    public TemplateObserver(Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        BaseShareActivity baseShareActivity = (MainActivity) this.target;
        Resource resource = (Resource) value;
        int requestNone = MainActivity.REQUEST_NONE;
        if (resource instanceof Resource.Success) {
            if (resource.getValue() != null) {
                // Only the first entry is used, and it is read without a size check, so a
                // successful template must carry at least one item.
                baseShareActivity.getFontViewModel().getFonts(((Data) ((TemplateItem) resource.getValue()).getData().get(0)).getId());
            }
        } else if (!(resource instanceof Resource.Failure)) {
            boolean isLoading = resource instanceof Resource.Loading;
        }
    }
}
