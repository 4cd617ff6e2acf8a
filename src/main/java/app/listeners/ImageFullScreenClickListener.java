/*
 * Opens one image from ImageActivity's pager in FullScreenActivity, passing its file path under
 * the "path" extra. The adapter and page index are fixed when the listener is built. Taps share
 * the 600 ms debounce stamp in AppConstants with the other listeners.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.talrivo.activities.FullScreenActivity;
import com.talrivo.activities.ImageActivity;

import app.asset.AppConstants;

public final class ImageFullScreenClickListener implements View.OnClickListener {
    public final ImageActivity activity;
    public final ImageActivity.ImagePagerAdapter adapter;
    /**
     * Index into adapter.files, captured when the listener is built. If the list changes later,
     * this index may point at a different file or past the end of the list.
     */
    public final int position;

    public ImageFullScreenClickListener(ImageActivity activity, ImageActivity.ImagePagerAdapter adapter, int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context activity = this.activity;
        ImageActivity.ImagePagerAdapter adapter = this.adapter;
        int position = this.position;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$1");
        // Ignore repeated taps within 600 ms.
        boolean isItOkToDoThis;
        if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600L) {
            AppConstants.lastClickTime = SystemClock.elapsedRealtime();
            isItOkToDoThis = true;
        } else {
            isItOkToDoThis = false;
        }
        if (isItOkToDoThis) {
            // The intent is built with the adapter's context but started from the activity.
            Intent intent = new Intent(adapter.context, FullScreenActivity.class);
            intent.putExtra("path", adapter.files.get(position).filePath);
            activity.startActivity(intent);
        }
    }
}
