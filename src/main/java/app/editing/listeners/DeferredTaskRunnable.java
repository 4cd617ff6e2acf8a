/*
 * Defers one of two jobs behind a Runnable, chosen by taskId, with owner and payload passed
 * untyped. Id 0 starts a filter task for a photo-load request. Any other id reports a billing
 * error for an item.
 */
package app.editing.listeners;

import com.talrivo.editing.EditActivity;

import java.io.File;

import billing.BillingManager;
import app.editing.gestures.MaskImageView;
import app.asset.FileUtils;

public final class DeferredTaskRunnable implements Runnable {
    public final int taskId;
    public final Object owner;
    public final Object payload;

    public DeferredTaskRunnable(int id, Object owner, Object payload) {
        this.taskId = id;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The casts follow taskId. Id 0 needs an EditActivity owner and a LoadPhotoTask payload,
        // and any other id needs a BillingListener and a String. A mismatched pair throws
        // ClassCastException.
        switch (taskId) {
            case 0:
                onLoadPhotoRunnable((EditActivity) owner, (EditActivity.LoadPhotoTask) payload);
                break;
            default:
                onConsumeItemFinishedRunnable((BillingManager.BillingListener) owner, (String) payload);
                break;
        }
    }

    /**
     * Reads the filter id, name, URL and category id from the target view and finds the filter
     * file by name through FileUtils. It then builds FilterTask as an inner class of owner,
     * passing false as its last argument, and executes it with no arguments.
     */
    private static void onLoadPhotoRunnable(EditActivity owner, final EditActivity.LoadPhotoTask loadTask) {
        MaskImageView imageView = loadTask.targetView;
        final int layerId = imageView.getFilterId();
        final String layerFilterName = loadTask.targetView.getFilterName();
        final String layerFilePath = loadTask.targetView.getFilterUrl();
        final int layerPosition = loadTask.targetView.getFilterCategoryId();
        FileUtils fileUtils = FileUtils.INSTANCE;
        androidx.appcompat.app.AppCompatActivity activity = owner.getActivityContext();
        String filterName = loadTask.targetView.getFilterName();
        fileUtils.getClass();
        File file = FileUtils.getFilterFile(activity, filterName);

        EditActivity.FilterTask task = owner.new FilterTask(imageView, layerId, layerFilterName, layerFilePath, layerPosition, file, false);
        task.execute(new Void[0]);
    }

    /**
     * The item id becomes onBillingError's argument unchanged.
     */
    private static void onConsumeItemFinishedRunnable(BillingManager.BillingListener owner, String itemId) {
        owner.onBillingError(itemId);
    }
}
