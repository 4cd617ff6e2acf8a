/*
 * Handles four screen taps chosen by action: selecting the lifetime plan on the sale screen,
 * running a search, opening the app store from settings, and saving from the editor's dialog. The
 * stored activity is cast to the subclass each branch needs, and none of these branches uses the
 * click debounce.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.asset.UiHelpers;
import com.talrivo.R;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SearchActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.editing.EditActivity;

public final class ScreenClickListener implements View.OnClickListener {
    public final int action;
    public final BaseShareActivity activity;

    public ScreenClickListener(BaseShareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any action other than 0, 1 or 2 runs the editor save branch.
        switch (action) {
            case 0: {
                SaleActivity saleActivity = (SaleActivity) activity;
                int defaultState = SaleActivity.DEFAULT_STATE;
                // The six setSelected calls below leave only consUpCurrentlayoutMonth and
                // imgMoneyLifetime selected, so one tap replaces any earlier plan choice.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(saleActivity, "this$0");
                ((ConstraintLayout) saleActivity.findCachedView(R.id.consUpCurrentlayoutMonth)).setSelected(true);
                ((ConstraintLayout) saleActivity.findCachedView(R.id.consUpgradelayoutMonth)).setSelected(false);
                ((ConstraintLayout) saleActivity.findCachedView(R.id.consProMonthSale)).setSelected(false);
                ((ImageView) saleActivity.findCachedView(R.id.imgMoneyMonth)).setSelected(false);
                ((ImageView) saleActivity.findCachedView(R.id.imgMoneyYear)).setSelected(false);
                ((ImageView) saleActivity.findCachedView(R.id.imgMoneyLifetime)).setSelected(true);
                return;
            }
            case 1: {
                SearchActivity searchActivity = (SearchActivity) activity;
                int defaultState = SearchActivity.DEFAULT_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(searchActivity, "this$0");
                // The query is the edit text trimmed, e.g. "  cats " becomes "cats"; null text
                // becomes the string "null" through String.valueOf.
                searchActivity.searchTag(kotlin.text.StringsKt.trim(String.valueOf(((AppCompatEditText) searchActivity.findViewCached(R.id.editText)).getText())).toString());
                return;
            }
            case 2: {
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                int defaultState = SettingsActivity.DEFAULT_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                UiHelpers.CommonUtils.openAppStore(settingsActivity.getActivity());
                return;
            }
            default: {
                EditActivity editActivity = (EditActivity) activity;
                int maxLayers = EditActivity.MAX_LAYERS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editActivity, "this$0");
                androidx.appcompat.app.AppCompatDialog alertDialog = editActivity.alertDialog;
                kotlin.jvm.internal.Intrinsics.checkNotNull(alertDialog);
                // The dialog is dismissed before saveImageAsync(true) starts; checkNotNull throws
                // if no dialog is held.
                alertDialog.dismiss();
                editActivity.saveImageAsync(true);
                return;
            }
        }
    }
}
