/*
 * Handles a font pick in PanelFragment the same way as mode 0 of ApplyFontOrErrorTask. If the item
 * is locked (isSetupDone() false and getFree() 0), it opens a purchase screen. If the font is
 * cached, it applies the font to the selected views. Otherwise it starts a download. It differs in
 * two ways: it reads font names from the fragment's fontItems2 instead of AppConstants.dataList,
 * and it maps a -1 position to 0 before scrolling.
 */
package editor.panel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.PanelAdapter2;
import app.asset.AppConstants;
import app.asset.FileUtils;
import app.databinding.EditorBinding;
import app.download.ContentDownloader;
import kotlin.jvm.internal.Intrinsics;
import app.view.text.StickerTextView;

import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.editing.views.textview.TextArtView;
import com.talrivo.pojos.Data;

public final class ApplyFontToViewsTask implements Runnable {

    /**
     * Used as the index into owner.fontItems2, as the adapter's selected position and as the
     * scroll target.
     */
    public final int position;

    /**
     * The font item passed to isFontCached, applyFont and startDownload.
     */
    public final Data contentData;

    /**
     * Supplies parentActivity, containerGroup, fontAdapter, binding and contentDownloader, all
     * read when run() executes rather than when the task is built.
     */
    public final PanelFragment owner;

    public ApplyFontToViewsTask(int i, PanelFragment bottomsheethidelistener, Data data) {
        contentData = data;
        owner = bottomsheethidelistener;
        position = i;
    }

    @Override
    public final void run() {
        Data data = contentData;
        PanelFragment bottomsheethidelistener = owner;
        int i = position;
        Intrinsics.checkNotNullParameter(data, "$contentData");
        Intrinsics.checkNotNullParameter(bottomsheethidelistener, "this$0");
        MyApplication application = MyApplication.instance;
        // This is true only when both tests hold. For example, getFree() equal to 0 with
        // isSetupDone() true falls through to the cache check.
        if((!MyApplication.InstanceProvider.getInstance2().isSetupDone() && data.getFree() == 0 ? 1 : 0) != 0) {
            if(MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                Intent intent = new Intent(bottomsheethidelistener.parentActivity, SaleActivity.class);
                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Font_");
                Context context = bottomsheethidelistener.parentActivity;
                Intrinsics.checkNotNull(context);
                context.startActivity(intent);
            } else {
                Intent intent1 = new Intent(bottomsheethidelistener.parentActivity, PlusActivity.class);
                intent1.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Font_");
                Context context1 = bottomsheethidelistener.parentActivity;
                Intrinsics.checkNotNull(context1);
                context1.startActivity(intent1);
            }
        } else {
            FileUtils fileutils = FileUtils.INSTANCE;
            AppCompatActivity appcompatactivity = bottomsheethidelistener.parentActivity;
            Intrinsics.checkNotNull(appcompatactivity);
            fileutils.getClass();
            // The cache check picks between applying now and downloading.
            if(FileUtils.isFontCached(appcompatactivity, data)) {
                ViewGroup viewgroup = bottomsheethidelistener.containerGroup;
                if(viewgroup != null) {
                    int j = viewgroup.getChildCount();
                    if(j > 0) {
                        int k = 0;
                        do {
                            int l = k + 1;
                            View view = viewgroup.getChildAt(k);
                            Intrinsics.checkNotNullExpressionValue(view, "getChildAt(index)");
                            // Children are matched by id against AppConstants.selectedIndex, and
                            // the loop continues after a match, so every matching child is
                            // updated.
                            if(view.getId() == AppConstants.selectedIndex) {
                                if(view instanceof StickerTextView) {
                                    StickerTextView styletextview = (StickerTextView)view;
                                    // The name is looked up in owner.fontItems2 at position, so
                                    // that list has to be indexed the same way as the adapter.
                                    styletextview.setFontName(bottomsheethidelistener.fontItems2.get(i).getName());
                                    bottomsheethidelistener.applyFont(data, styletextview);
                                    PanelAdapter2 panelAdapter2 = bottomsheethidelistener.fontAdapter;
                                    Intrinsics.checkNotNull(panelAdapter2);
                                    // The adapter gets position unchanged, while the scroll below
                                    // maps only -1.
                                    panelAdapter2.setSelectedPosition(i);
                                    EditorBinding editorbinding = bottomsheethidelistener.binding;
                                    if(editorbinding != null) {
                                        // Here -1 becomes 0 and every other value passes through;
                                        // for example, position 3 scrolls to 3.
                                        editorbinding.fontRecyclerView.scrollToPosition(i == -1 ? 0 : i);
                                    } else {
                                        // A binding that was never set throws here, so the task
                                        // must not run before the fragment's binding exists.
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
                                if(view instanceof TextArtView) {
                                    TextArtView textartview = (TextArtView)view;
                                    textartview.setFontName(bottomsheethidelistener.fontItems2.get(i).getName());
                                    bottomsheethidelistener.applyFont(data, textartview);
                                    PanelAdapter2 panelAdapter2 = bottomsheethidelistener.fontAdapter;
                                    Intrinsics.checkNotNull(panelAdapter2);
                                    panelAdapter2.setSelectedPosition(i);
                                    EditorBinding editorbinding = bottomsheethidelistener.binding;
                                    if(editorbinding != null) {
                                        editorbinding.fontRecyclerView.scrollToPosition(i == -1 ? 0 : i);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                }
                            }
                            k = l;
                        } while(k < j);
                    }
                }
            } else {
                ContentDownloader contentdownloader = bottomsheethidelistener.contentDownloader;
                // If the font is not cached and there is no downloader, nothing happens.
                if(contentdownloader != null) {
                    contentdownloader.startDownload(data);
                }
            }
        }
    }
}
