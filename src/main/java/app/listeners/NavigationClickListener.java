/*
 * Dispatches clicks for the days-detail, image, main, sale and settings screens: action picks a
 * branch, and the stored BaseShareActivity is cast to that branch's subclass. The image and main
 * branches gate opening the editor or a blank canvas on isSetupDone and the stored
 * BLANK_CANVAS_SAVE_COUNT, and send users past the limit to the sale or plus screen. The settings
 * branch builds a share chooser for an image and a link taken from stored values, then logs a
 * share_app analytics event. Preferences are read through getStoreUserData, and app-wide state
 * through MyApplication.InstanceProvider.getInstance2.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.asset.AppConstants;
import app.asset.FileUtils;
import app.tasks4.ViewTaskRunnable;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.ImageActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SettingsActivity;
import com.talrivo.activities.WebViewActivity;
import com.talrivo.editing.EditActivity;
import com.talrivo.pojos.FrameItem;
import com.talrivo.pojos.dataTemplate;

import java.io.File;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * 0 to 3 select a named branch; any other value runs the settings share branch.
     */
    public final int action;
    public final BaseShareActivity activity;

    public NavigationClickListener(BaseShareActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        boolean clickAllowed = true;
        switch (action) {
            case 0: {
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.activity;
                int noValue = DaysDetailActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(daysDetailActivity, "this$0");
                ((RecyclerView) daysDetailActivity.findCachedViewById(R.id.recyclerViewDaysDetail)).post(new ViewTaskRunnable(1, daysDetailActivity));
                return;
            }
            case 1: {
                ImageActivity imageActivity = (ImageActivity) this.activity;
                int zero = ImageActivity.ZERO;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageActivity, "this$0");
                // The project's JSON is looked up in the directory that holds the current image
                // file; a file with no parent leaves jsonPath null.
                File parent = AppConstants.imageFiles.get(imageActivity.currentIndex).file.getParentFile();
                String str = null;
                String jsonPath;
                if (parent != null) {
                    String absolutePath = parent.getAbsolutePath();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(absolutePath, "it1.absolutePath");
                    jsonPath = FileUtils.findJsonFile(absolutePath);
                } else {
                    jsonPath = null;
                }
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.enableComplexMapKeySerialization();
                gsonBuilder.serializeNulls();
                gsonBuilder.disableHtmlEscaping();
                gsonBuilder.setPrettyPrinting();
                gsonBuilder.serializeSpecialFloatingPointValues();
                gsonBuilder.setLenient();
                Gson gson = gsonBuilder.create();
                String jsonContent;
                // With no path, jsonContent stays null and Gson returns null for it, so frameData
                // is null and the blank-canvas limit below is skipped.
                if (jsonPath != null) {
                    jsonContent = FileUtils.readFileText(imageActivity.getActivity(), jsonPath);
                } else {
                    jsonContent = null;
                }
                FrameItem frameData = (FrameItem) gson.fromJson(jsonContent, FrameItem.class);
                MyApplication application = MyApplication.instance;
                // When isSetupDone reports true, the saved count is not checked and the editor
                // opens directly.
                if (MyApplication.InstanceProvider.getInstance2().isSetupDone()) {
                    // finish() does not stop this method: the editor still starts, and the image
                    // screen leaves the back stack.
                    imageActivity.finish();
                    Intent intent = new Intent(imageActivity.getActivity(), EditActivity.class);
                    File parentFile = AppConstants.imageFiles.get(imageActivity.currentIndex).file.getParentFile();
                    // The editor gets the project directory as JSON_FILE (null when the image has
                    // no parent), the image path as previewPath, and KEY_FROM_PROJECTS set to
                    // true.
                    imageActivity.startActivity(intent.putExtra("JSON_FILE", parentFile != null ? parentFile.getAbsolutePath() : str).putExtra("previewPath", AppConstants.imageFiles.get(imageActivity.currentIndex).getImagePath()).putExtra("KEY_FROM_PROJECTS", true));
                    return;
                } else {
                    if (frameData != null) {
                        frameData.isBlankCanvas();
                        // Only a frame whose isBlankCanvas() is 1 is limited; with
                        // BLANK_CANVAS_SAVE_COUNT at 2 the user goes to a purchase screen, and at
                        // 0 or 1 the editor opens.
                        if (frameData.isBlankCanvas() == 1) {
                            // Free users may only reopen a limited number of blank canvases
                            if (imageActivity.getStoreUserData().getInt("BLANK_CANVAS_SAVE_COUNT") > 1) {
                                // The image screen is not finished on this path, so returning from
                                // the purchase screen lands back on it.
                                if (MyApplication.InstanceProvider.getInstance2().isSaleActive()) {
                                    Intent intent = new Intent(imageActivity.getActivity(), SaleActivity.class);
                                    intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                                    imageActivity.startActivity(intent);
                                    return;
                                } else {
                                    Intent intent = new Intent(imageActivity.getActivity(), PlusActivity.class);
                                    intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Blank Canvas_");
                                    imageActivity.startActivity(intent);
                                    return;
                                }
                            }
                        }
                    }
                    // Same editor launch as the setup branch, with the extras in a different order
                    // but the same values.
                    imageActivity.finish();
                    Intent intent = new Intent(imageActivity.getActivity(), EditActivity.class);
                    File parentFile = AppConstants.imageFiles.get(imageActivity.currentIndex).file.getParentFile();
                    imageActivity.startActivity(intent.putExtra("JSON_FILE", parentFile != null ? parentFile.getAbsolutePath() : str).putExtra("KEY_FROM_PROJECTS", true).putExtra("previewPath", AppConstants.imageFiles.get(imageActivity.currentIndex).getImagePath()));
                    return;
                }
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) this.activity;
                int requestNone = MainActivity.REQUEST_NONE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");

                // Uses the shared 600 ms AppConstants.mLastClickTime debounce; a dropped click
                // leaves the timestamp unchanged.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long lastClickTime = AppConstants.mLastClickTime;
                if (elapsedRealtime - lastClickTime < 600) clickAllowed = false;
                else AppConstants.mLastClickTime = SystemClock.elapsedRealtime();
                if (clickAllowed) {
                    MyApplication application = MyApplication.instance;
                    if (MyApplication.InstanceProvider.getInstance2().isSetupDone()) {
                        MainActivity.openBlank4x5Canvas(mainActivity);
                        mainActivity.hideMainChrome();
                    } else if (mainActivity.getStoreUserData().getInt("BLANK_CANVAS_SAVE_COUNT") >= 2) {
                        mainActivity.showUpgradeSheet();
                    } else {
                        MainActivity.openBlank4x5Canvas(mainActivity);
                        mainActivity.hideMainChrome();
                    }
                }
                return;
            }
            case 3: {
                SaleActivity saleActivity = (SaleActivity) this.activity;
                int defaultState = SaleActivity.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(saleActivity, "this$0");
                // Opens the purchase policy in WebViewActivity, reading its URL from the stored
                // PRO_PRIVACY_URL value.
                saleActivity.startActivity(new Intent(saleActivity.getActivity(), WebViewActivity.class).putExtra("title", "Purchase Policy").putExtra("url", saleActivity.getStoreUserData().getString(AppConstants.PRO_PRIVACY_URL)));
                return;
            }
            default: {
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                int defaultState = SettingsActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                AppCompatActivity context = settingsActivity.getActivity();
                String imagePath = settingsActivity.getStoreUserData().getString("SHAREIMAGEPATH");
                // These null checks run before the try, so a missing SHAREIMAGEPATH or BITLY_ID
                // throws out of onClick instead of being printed.
                kotlin.jvm.internal.Intrinsics.checkNotNull(imagePath);
                String bitlyKey = settingsActivity.getStoreUserData().getString(AppConstants.BITLY_ID);
                kotlin.jvm.internal.Intrinsics.checkNotNull(bitlyKey);
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.putExtra("android.intent.extra.SUBJECT", "PostPlus - Post Maker");
                    shareIntent.setType("*/*");
                    // Flags 1, 2 and 64 grant the receiver read, write and persistable access to
                    // the attached content URI.
                    shareIntent.addFlags(1);
                    shareIntent.addFlags(2);
                    shareIntent.addFlags(64);
                    MyApplication application = MyApplication.instance;
                    dataTemplate template = MyApplication.InstanceProvider.getInstance2().getShareApp();
                    String shareTxt;
                    // Without a share template, the text is the app name, a blank line, the stored
                    // BITLY_ID value and a trailing space; with a template, it is the template
                    // text, one newline, the same value and a space.
                    if (template == null) {
                        shareTxt = context.getString(R.string.app_name) + " \n\n" + bitlyKey + " ";
                    } else {
                        template.getLink();
                        shareTxt = template.getText() + " \n" + bitlyKey + " ";
                    }
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", shareTxt);
                    // getUriForFile throws if no FileProvider with the package name plus
                    // ".provider" authority covers the file; the catch below prints that, and no
                    // chooser appears.
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(imagePath));
                    shareIntent.putExtra("android.intent.extra.STREAM", uriForFile);
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, added before the chooser is built.
                    shareIntent.addFlags(268435456);
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Analytics are logged whether or not the chooser opened, and this token check
                // also throws outside any try.
                String deviceToken = settingsActivity.getStoreUserData().getString(AppConstants.ANDROID_DEVICE_TOKEN);
                kotlin.jvm.internal.Intrinsics.checkNotNull(deviceToken);

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("android_device_token", deviceToken);
                    MyApplication application = MyApplication.instance;
                    // The share_app event carries the device token under android_device_token;
                    // failures here are printed and ignored.
                    MyApplication.InstanceProvider.getInstance2().getFirebaseAnalytics().logEvent("share_app", bundle);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
