/*
 * LiveData observer whose behavior is picked by kind. Kind 1 reacts to a save resource for
 * SaveTemplateActivity. Any other kind takes a cropped File, returns its path to whatever started
 * CroppyActivity and closes that activity.
 */
package app.tasks;

import android.content.Intent;

import androidx.lifecycle.Observer;

import api.Resource;
import app.asset.AppConstants;
import app.asset.PreferenceStore;
import version.UnitMarker;

import com.talrivo.MyApplication;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.croppy.main.CroppyActivity;

import java.io.File;

/**
 * kind 1 handles a save result, and any other kind returns a cropped file.
 */
public final class ResultHandler implements Observer {
    public final Object target;
    public final int kind;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 1:
                SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.target;
                int emptyFlag = SaveTemplateActivity.EMPTY_FLAG;
                // On success, PreferenceStore.putInt is called with -1 and the IS_USER_DATA_COUNT
                // key.
                if (value instanceof Resource.Success) {
                    PreferenceStore storeUserData = saveTemplateActivity.getStoreUserData();
                    boolean adsEnabled = AppConstants.adsEnabled;
                    storeUserData.putInt(-1, "IS_USER_DATA_COUNT");
                    return;
                } else if (value instanceof Resource.Failure) {
                    // On failure the isReady flag of the object from InstanceProvider.getInstance2
                    // is cleared; Loading changes nothing.
                    MyApplication myApplication = com.talrivo.MyApplication.instance;
                    MyApplication.InstanceProvider.getInstance2().isReady = false;
                    return;
                } else {
                    boolean isLoading = value instanceof Resource.Loading;
                    return;
                }
            default:
                // The value must be a non-null File, and its absolute path goes in the path extra.
                CroppyActivity croppyActivity = (CroppyActivity) this.target;
                File file = (File) value;
                int defaultCode = CroppyActivity.DEFAULT_CODE;
                Intent intent = new Intent();
                intent.putExtra("path", file.getAbsolutePath());
                UnitMarker unitMarker = UnitMarker.INSTANCE;
                // -1 is Activity.RESULT_OK, so the starting component receives a success result
                // carrying the path extra before the activity finishes.
                croppyActivity.setResult(-1, intent);
                croppyActivity.finish();
                return;
        }
    }
}
