package databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.views.AutoScrollRecyclerView

/**
 * The views of PremiumHomeScreen's layout that the screen works with, found by the screen itself.
 */
class PremiumHomeBinding(
    val root: ConstraintLayout,
    val cardYearly: CardView,
    val imageClose: AppCompatImageView,
    val imageView: AppCompatImageView,
    val subYearlyContainer: ConstraintLayout,
    val layoutLoading: ConstraintLayout,
    val recyclerTemplates: AutoScrollRecyclerView,
    val snackBarNoInternet: ConstraintLayout,
    val textView: AppCompatTextView
) {
    /** The plan's price line under the features. */
    val priceText: AppCompatTextView get() = textView
}
