/*
 * Runs one of two jobs, picked by which constructor built it. In mode 0 it handles a font pick in
 * PanelFragment. If isSetupDone() is false and the item's getFree() is 0, it opens SaleActivity or
 * PlusActivity. If the font is already cached, it applies the font to the selected child views,
 * marks the adapter selection and scrolls the font list. Otherwise it asks the fragment's
 * ContentDownloader to fetch the font. Mode 1 only reports a billing error through the
 * BillingManager's callback.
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
import billing.BillingManager;
import app.databinding.EditorBinding;
import app.download.ContentDownloader;
import kotlin.jvm.internal.Intrinsics;
import app.view.text.StickerTextView;

import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.editing.views.textview.TextArtView;
import com.talrivo.pojos.Data;

public final class ApplyFontOrErrorTask implements Runnable {

    /**
     * In mode 0 this is both the index into AppConstants.dataList and the adapter and recycler
     * position, so it must be a valid index in that list.
     */
    public final int position;

    /**
     * Holds a Data in mode 0 and a BillingManager in mode 1. Likewise, target holds the
     * PanelFragment or the Throwable, and run() casts both by mode, so each constructor's pairing
     * must be kept.
     */
    public final Object data;
    public final Object target;
    /**
     * The first constructor sets 0 and the second sets 1; run() sends any non-zero value to the
     * billing path.
     */
    public final int mode;

    public ApplyFontOrErrorTask(int i, PanelFragment bottomsheethidelistener, Data data1) {
        this.mode = 0;
        data = data1;
        target = bottomsheethidelistener;
        position = i;
    }

    public ApplyFontOrErrorTask(BillingManager billingManager, int i, Throwable thr) {
        this.mode = 1;
        data = billingManager;
        position = i;
        target = thr;
    }

    public final void run(){
        switch (mode) {
            case 0: {
                Data data1 = (Data)data;
                PanelFragment bottomsheethidelistener = (PanelFragment) target;
                int i = position;
                Intrinsics.checkNotNullParameter(data1, "$contentData");
                Intrinsics.checkNotNullParameter(bottomsheethidelistener, "this$0");
                MyApplication application = MyApplication.instance;
                // The ternary gives 1 only when both tests hold. For example, with getFree() equal
                // to 1 the pick goes straight to the cache check whatever isSetupDone() returns.
                if((!MyApplication.InstanceProvider.getInstance2().isSetupDone() && data1.getFree() == 0 ? 1 : 0) != 0) {
                    // Both purchase branches put the same "Font_" value under
                    // FROM_WHERE_TO_PURCHASE, so only the launched activity differs.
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
                    // A cached font is applied at once; an uncached one only starts a download,
                    // and the views stay unchanged during this run.
                    if(FileUtils.isFontCached(appcompatactivity, data1)) {
                        ViewGroup viewgroup = bottomsheethidelistener.containerGroup;
                        // A null container means nothing is applied and no download starts.
                        if(viewgroup != null) {
                            int j = viewgroup.getChildCount();
                            // The j > 0 guard keeps the do-while from calling getChildAt(0) on an
                            // empty container.
                            if(j > 0) {
                                int k = 0;
                                do {
                                    int l = k + 1;
                                    View view = viewgroup.getChildAt(k);
                                    Intrinsics.checkNotNullExpressionValue(view, "getChildAt(index)");
                                    // The loop has no break, so every child whose id equals
                                    // AppConstants.selectedIndex is updated, not just the first.
                                    if(view.getId() == AppConstants.selectedIndex) {
                                        if(view instanceof StickerTextView) {
                                            StickerTextView styletextview = (StickerTextView)view;
                                            // The name comes from AppConstants.dataList at
                                            // position, not from data1, so the list and the picked
                                            // Data must line up at that index.
                                            styletextview.setFontName(AppConstants.dataList.get(i).getName());
                                            bottomsheethidelistener.applyFont(data1, styletextview);
                                            PanelAdapter2 panelAdapter2 = bottomsheethidelistener.fontAdapter;
                                            Intrinsics.checkNotNull(panelAdapter2);
                                            panelAdapter2.setSelectedPosition(i);
                                            EditorBinding editorbinding = bottomsheethidelistener.binding;
                                            if(editorbinding != null) {
                                                // The position is passed unchanged, with no -1
                                                // mapping like the one in ApplyFontToViewsTask.
                                                editorbinding.fontRecyclerView.scrollToPosition(i);
                                            } else {
                                                // A null binding throws an uninitialized-property
                                                // exception, and the throw null after it is never
                                                // reached.
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                        }
                                        // The check is separate from the StickerTextView one
                                        // rather than an else branch, so a view is tested against
                                        // both types.
                                        if(view instanceof TextArtView) {
                                            TextArtView textartview = (TextArtView)view;
                                            textartview.setFontName(AppConstants.dataList.get(i).getName());
                                            bottomsheethidelistener.applyFont(data1, textartview);
                                            PanelAdapter2 panelAdapter2 = bottomsheethidelistener.fontAdapter;
                                            Intrinsics.checkNotNull(panelAdapter2);
                                            panelAdapter2.setSelectedPosition(i);
                                            EditorBinding editorbinding = bottomsheethidelistener.binding;
                                            if(editorbinding != null) {
                                                editorbinding.fontRecyclerView.scrollToPosition(i);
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
                        // With no downloader the uncached font is silently skipped.
                        if(contentdownloader != null) {
                            contentdownloader.startDownload(data1);
                        }
                    }
                }
                break;
            }
            // Mode 1 ignores position and the stored Throwable, and only calls the billing
            // manager's callback with onBillingError.
            default: {
                ((BillingManager)data).callback.onBillingError();
                break;
            }
        }
    }
}
