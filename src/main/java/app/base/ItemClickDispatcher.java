/*
 * Routes list item taps by a dispatch code fixed at construction. Code 0 treats the fragment as a
 * downloaded-stickers page: an unlocked sticker is returned to the host activity as an OK result
 * and the activity finishes, while a locked one opens a purchase screen. Any other code treats it
 * as a favourites page. There the tapped item's stored content loses its favourite flag, its heart
 * icon and favourite manager entry are cleared, the adapter is told the row is removed and two
 * favourite-update broadcasts are sent.
 */
package app.base;

import com.talrivo.R;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;
import app.content.db.ContentDao;
import app.sticker.ContentTable;

import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.fragments.FavouriteFragment;

/**
 * Item click handler shared by the downloaded stickers list (dispatch 0) and the favourites list.
 */
 public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final ResourceDownloadFragment fragment;
    /**
     * 0 selects the stickers path and every other value selects the favourites path. The fragment
     * passed in must be the matching subclass, or the cast fails.
     */
    public final int dispatch;

    public ItemClickDispatcher(ResourceDownloadFragment fragment, int dispatch) {
        this.dispatch = dispatch;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean locked = true;
        switch (this.dispatch) {
            case 0:
                DownloadedStickersFragment downloadedStickersFragment = (DownloadedStickersFragment) this.fragment;
                int initialState = DownloadedStickersFragment.INITIAL_STATE;
                try {
                    MyApplication myApplication = MyApplication.instance;
                    // A sticker is unlocked when setup is done or its free flag is nonzero.
                    if (MyApplication.InstanceProvider.getInstance2().isSetupDone() || downloadedStickersFragment.stickerList.get(position).free != 0) {
                        locked = false;
                    }
                    if (!MyApplication.InstanceProvider.getInstance2().isSetupDone()) {
                        Integer.valueOf(downloadedStickersFragment.stickerList.get(position).lock);
                    }
                    if (!locked) {
                        // Return the chosen graphic to the calling activity
                        Intent intent = new Intent();
                        intent.putExtra("name", downloadedStickersFragment.stickerList.get(position).path);
                        intent.putExtra("key_graphic_path", downloadedStickersFragment.stickerList.get(position).path);
                        intent.putExtra("isColor", downloadedStickersFragment.stickerList.get(position).isColor);
                        intent.putExtra("categoryId", (int) downloadedStickersFragment.stickerList.get(position).catId);
                        // A serverId that is not an integer throws here; the catch below prints it
                        // and no result is set.
                        intent.putExtra("graphicId", Integer.parseInt(downloadedStickersFragment.stickerList.get(position).serverId));
                        Activity activity = downloadedStickersFragment.getActivity();
                        // -1 is Activity.RESULT_OK. The path is sent under both "name" and
                        // "key_graphic_path".
                        activity.setResult(-1, intent);
                        Activity activity2 = downloadedStickersFragment.getActivity();
                        activity2.finish();
                    } else {
                        // Locked stickers open the sale screen while a sale is active and the plus
                        // screen otherwise, with no source tag.
                        if (MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                            downloadedStickersFragment.startActivity(new Intent(downloadedStickersFragment.getActivity(), SaleActivity.class));
                        } else {
                            downloadedStickersFragment.startActivity(new Intent(downloadedStickersFragment.getActivity(), PlusActivity.class));
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                FavouriteFragment favouriteFragment = (FavouriteFragment) this.fragment;
                int defaultIndex = FavouriteFragment.DEFAULT_INDEX;
                try {
                    MyApplication myApplication4 = MyApplication.instance;
                    ContentDao contentDAO = MyApplication.InstanceProvider.getInstance2().getContentDao();
                    String tempId = favouriteFragment.favouriteItems.get(position).getTempId();
                    boolean isSaved = true;
                    // A tempId that does not parse, or an id with no row, counts as not saved, so
                    // the database and the icon are left alone.
                    try {
                        if (contentDAO.findById(Integer.parseInt(tempId)) == null) {
                            isSaved = false;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        isSaved = false;
                    }
                    if (isSaved) {
                        // Clear the favourite flag of the stored content
                        ContentDao contentDAO2 = MyApplication.InstanceProvider.getInstance2().getContentDao();
                        String storedTempId = favouriteFragment.favouriteItems.get(position).getTempId();
                        // The row is fetched again for the update. If it is gone by then, the null
                        // check skips the write, but the icon and manager are still reset.
                        ContentTable content = contentDAO2.findById(Integer.parseInt(storedTempId));
                        if (content != null) {
                            content.setFavorite(0);
                            contentDAO2.update(content);
                        }
                        ((ImageView) view.findViewById(R.id.img_favourite)).setImageResource(R.drawable.ic_heart_outline);
                        // The favourite manager is keyed by the item's server id as a string, not
                        // by the tempId used for the database.
                        favouriteFragment.getFavouriteManager().setFavourite(favouriteFragment.favouriteItems.get(position).getServerId().toString(), false);
                    }
                    // Reached whether or not the content was saved, so the removal notice and both
                    // broadcasts go out for every tap that gets this far.
                    RecyclerView.Adapter adapter = favouriteFragment.adapter;
                    adapter.notifyItemRemoved(position);
                    Intent intent2 = new Intent();
                    intent2.setAction(AppConstants.ACTION_UPDATE_FAVOURITE);
                    favouriteFragment.requireContext().sendBroadcast(intent2);
                    Intent intent3 = new Intent();
                    intent3.setAction(AppConstants.ACTION_UPDATE_FAVOURITE_STATE);
                    favouriteFragment.requireContext().sendBroadcast(intent3);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
