/*
 * Each non-null view state pushes its aspect ratio onto the fragment's crop_view, found through
 * findCachedView and cast to CropView, so the view follows every state change.
 */
package app.tasks;

import androidx.lifecycle.Observer;

import com.talrivo.R;
import com.talrivo.croppy.cropview.CropView;
import com.talrivo.croppy.ui.ImageCropFragment;

import viewstate.CropFragmentViewState;

/**
 * Locks the crop view to the aspect ratio the crop state holds.
 */
public final class CropStateObserver implements Observer<CropFragmentViewState> {
    public final ImageCropFragment fragment;

    public CropStateObserver(ImageCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(CropFragmentViewState state) {
        // A null state is ignored, so the view keeps its current ratio.
        if (state == null) {
            return;
        }
        ((CropView) fragment.findCachedView(R.id.crop_view)).setAspectRatio(state.getAspectRatio());
    }
}
