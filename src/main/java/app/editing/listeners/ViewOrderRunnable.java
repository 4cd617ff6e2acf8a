/*
 * Runs one of two deferred jobs, chosen by the action code. Code 0 opens the EditActivity sticker
 * picker for a category id string. Any other code reorders the selected layer inside a
 * PanelFragment's containerGroup, according to the id of a Data item. Id 100 moves the layer to
 * the top of the stack, 101 to child index 2, 102 one step back and 103 one step forward. The
 * selected layer is the child whose view id equals the global AppConstants.selectedIndex. Moves
 * set AppConstants.isReady, and updateElementOrder runs after every reorder request.
 */
package app.editing.listeners;

import android.view.View;
import android.view.ViewGroup;

import app.asset.AppConstants;
import app.editing.gestures.PhotoImageView;
import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.Data;
import editor.panel.PanelFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ViewOrderRunnable implements Runnable {
    /**
     * For code 0 this is an EditActivity; for any other code it is a Data whose getId() picks the
     * move.
     */
    public final Object target;
    /**
     * For code 0 this is the category id String; for any other code it is the PanelFragment that
     * owns containerGroup.
     */
    public final Object extra;
    public final int action;

    public ViewOrderRunnable(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                EditActivity activity = (EditActivity) target;
                String graphicsCategoryId = (String) extra;
                int i = EditActivity.MAX_LAYERS;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null category id throws here before the picker opens.
                Intrinsics.checkNotNullExpressionValue(graphicsCategoryId, "graphicsCategoryId");
                activity.openStickerPicker(graphicsCategoryId);
            } break;

            default: {
                Data contentData = (Data) target;
                PanelFragment panel = (PanelFragment) extra;
                Intrinsics.checkNotNullParameter(contentData, "$contentData");
                Intrinsics.checkNotNullParameter(panel, "this$0");
                // Ids other than 100 to 103 match no case, so nothing moves, but
                // updateElementOrder still runs below.
                switch (contentData.getId()) {
                    case 100: {
                        if (panel.containerGroup != null) {
                            View viewToMoveToFront = null;
                            ViewGroup container = panel.containerGroup;
                            int childCount = container.getChildCount();
                            if (childCount > 0) {
                                int index = 0;
                                // The scan visits every child and does not stop at a match. If
                                // several children share the selected id, the last one wins. With
                                // no match the view stays null and nothing moves.
                                while (true) {
                                    int i6 = index + 1;
                                    View childAt = container.getChildAt(index);
                                    Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(index)");
                                    if (childAt.getId() == AppConstants.selectedIndex) {
                                        viewToMoveToFront = childAt;
                                    }
                                    if (i6 >= childCount)
                                        break;
                                    index = i6;
                                }
                            }
                            if (viewToMoveToFront != null) {
                                ViewGroup viewGroup8 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup8);
                                // Removing the view and then adding it with no index appends it as
                                // the last child, which ViewGroup draws on top. Example: [P, Q, A,
                                // B, C] with A selected becomes [P, Q, B, C, A].
                                viewGroup8.removeView(viewToMoveToFront);
                                ViewGroup viewGroup9 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup9);
                                viewGroup9.addView(viewToMoveToFront);
                            }
                            // isReady is set whenever containerGroup exists, even when no child
                            // matched and nothing moved.
                            AppConstants.isReady = true;
                        }
                    }
                    break;

                    case 101: {
                        if (panel.containerGroup != null) {
                            View viewToMoveToFront = null;
                            ViewGroup container = panel.containerGroup;
                            int childCount = container.getChildCount();
                            if (childCount > 0) {
                                int index = 0;
                                while (true) {
                                    int i6 = index + 1;
                                    View childAt = container.getChildAt(index);
                                    Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(index)");
                                    // Same selection scan as for id 100.
                                    if (childAt.getId() == AppConstants.selectedIndex) {
                                        viewToMoveToFront = childAt;
                                    }
                                    if (i6 >= childCount)
                                        break;
                                    index = i6;
                                }
                            }
                            if (viewToMoveToFront != null) {
                                ViewGroup viewGroup10 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup10);
                                viewGroup10.removeView(viewToMoveToFront);
                                ViewGroup viewGroup11 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup11);
                                // Index 2 places the layer directly after the first two children.
                                // Example: [P, Q, A, B, C] with C selected becomes [P, Q, C, A,
                                // B]. After removal, at least two children must remain, or addView
                                // throws IndexOutOfBoundsException.
                                viewGroup11.addView(viewToMoveToFront, 2);
                            }
                            // As with id 100, the flag is set even when nothing was found.
                            AppConstants.isReady = true;
                        }
                    }
                    break;

                    case 102: {
                        if (panel.containerGroup != null) {
                            View selectedView = null;
                            ViewGroup container = panel.containerGroup;
                            int childCount = container.getChildCount();
                            if (childCount > 0) {
                                int index = 0;
                                while (true) {
                                    int i6 = index + 1;
                                    View childAt = container.getChildAt(index);
                                    Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(index)");
                                    // Same selection scan as for id 100.
                                    if (childAt.getId() == AppConstants.selectedIndex) {
                                        selectedView = childAt;
                                    }
                                    if (i6 >= childCount)
                                        break;
                                    index = i6;
                                }
                            }
                            if (selectedView != null) {
                                ViewGroup viewGroup22 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup22);
                                int index = viewGroup22.indexOfChild(selectedView);
                                // A layer at index 2 or below never moves back. Only a layer at
                                // index 3 or higher is removed and reinserted, and only then is
                                // isReady set.
                                if (index > 2) {
                                    ViewGroup viewGroup23 = panel.containerGroup;
                                    Intrinsics.checkNotNull(viewGroup23);
                                    viewGroup23.removeView(selectedView);
                                    // After removal, the child at index - 1 is the old neighbour
                                    // just behind. Example: [P, Q, R, S, A] with A at 4. If S is
                                    // not a PhotoImageView, A is inserted at 3, giving [P, Q, R,
                                    // A, S]. If S is one, A is inserted at 2, giving [P, Q, A, R,
                                    // S]. A layer at 3 behind a photo view at 2 ends at index 1.
                                    int i11 = index - 1;
                                    ViewGroup viewGroup25 = panel.containerGroup;
                                    Intrinsics.checkNotNull(viewGroup25);
                                    // Step over a photo view so the element lands in front of it.
                                    int childCount2 = viewGroup25.getChildAt(i11) instanceof PhotoImageView ? i11 - 1 : i11;
                                    ViewGroup viewGroup26 = panel.containerGroup;
                                    Intrinsics.checkNotNull(viewGroup26);
                                    viewGroup26.addView(selectedView, childCount2);
                                    AppConstants.isReady = true;
                                }
                            }
                        }
                    }
                    break;

                    case 103: {
                        if (panel.containerGroup != null) {
                            View selectedView = null;
                            ViewGroup container = panel.containerGroup;
                            int childCount = container.getChildCount();
                            if (childCount > 0) {
                                int index = 0;
                                while (true) {
                                    int i6 = index + 1;
                                    View childAt = container.getChildAt(index);
                                    Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(index)");
                                    // Same selection scan as for id 100.
                                    if (childAt.getId() == AppConstants.selectedIndex) {
                                        selectedView = childAt;
                                    }
                                    if (i6 >= childCount)
                                        break;
                                    index = i6;
                                }
                            }
                            if (selectedView != null) {
                                ViewGroup viewGroup28 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup28);
                                int index = viewGroup28.indexOfChild(selectedView);
                                ViewGroup viewGroup29 = panel.containerGroup;
                                Intrinsics.checkNotNull(viewGroup29);
                                if (viewGroup29.getChildCount() > 0) {
                                    ViewGroup viewGroup30 = panel.containerGroup;
                                    Intrinsics.checkNotNull(viewGroup30);
                                    // The last child cannot move forward, so nothing happens for
                                    // it and isReady is not set.
                                    if (index < viewGroup30.getChildCount() - 1) {
                                        ViewGroup viewGroup31 = panel.containerGroup;
                                        Intrinsics.checkNotNull(viewGroup31);
                                        viewGroup31.removeView(selectedView);
                                        // After removal, the child at index + 1 is the old
                                        // neighbour two places ahead. Example: [P, Q, A, S, R]
                                        // with A at 2 leaves [P, Q, S, R]. If R is not a
                                        // PhotoImageView, A goes to 3, giving [P, Q, S, A, R]. If
                                        // R is one, A goes to 4, giving [P, Q, S, R, A].
                                        int i9 = index + 1;
                                        ViewGroup viewGroup33 = panel.containerGroup;
                                        Intrinsics.checkNotNull(viewGroup33);
                                        int childCount2 = i9;
                                        // When the layer was second from last, index + 1 equals
                                        // the new child count. getChildAt then returns null, which
                                        // is not a PhotoImageView, so the view is simply appended.
                                        if (viewGroup33.getChildAt(i9) instanceof PhotoImageView) {
                                            childCount2 = i9 + 1;
                                        }
                                        ViewGroup viewGroup34 = panel.containerGroup;
                                        Intrinsics.checkNotNull(viewGroup34);
                                        viewGroup34.addView(selectedView, childCount2);
                                        AppConstants.isReady = true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                // Called after every Data id, including ids outside 100 to 103 and cases where
                // nothing moved.
                panel.updateElementOrder();
            }
            break;
        }
    }
}
