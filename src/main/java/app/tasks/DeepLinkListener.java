/*
 * Handles the completion of a Firebase Dynamic Links lookup for a content activity. A failed or
 * empty lookup sends the user back to the splash screen. A link clears the launching intent and
 * starts a Retrofit fetch of the linked content, and the response goes to a ContentFetchCallback.
 * The target must be a ContentActivity and the argument the Intent it was started with.
 */
package app.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.listeners.ContentFetchCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.internal.ads.de_2;
import com.talrivo.activities.BaseShareActivity;
import com.talrivo.activities.ContentActivity;
import com.talrivo.retrofit.RetrofitHelper;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * onComplete handles a resolved deep link.
 */
public final class DeepLinkListener implements OnCompleteListener<PendingDynamicLinkData> {
    public final Object target;
    public final Object argument;

    public DeepLinkListener(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onComplete(Task<PendingDynamicLinkData> task) {
        ContentActivity contentActivity = (ContentActivity) this.target;
        Intent intent = (Intent) this.argument;
        int defaultId = ContentActivity.DEFAULT_ID;
        // An unsuccessful task and a successful task with no result both lead to the same restart.
        if (!task.isSuccessful() || task.getResult() == null) {
            contentActivity.restartToSplash(false);
        } else {
            Uri uri = task.getResult().getLink();
            if (uri != null) {
                // From here the intent's extras, action, data and flags are all reset, so later
                // code that reads this intent sees none of the original launch values.
                contentActivity.deepLinkOpen = true;
                intent.replaceExtras(new Bundle());
                intent.setAction("");
                intent.setData((Uri) null);
                intent.setFlags(0);
                String link = String.valueOf(uri);
                List<String> parts = de_2.c(link);
                // The fetch runs only when the split link yields at least two parts and the first
                // is non-empty; the second part is used as the content id. Otherwise the intent
                // stays cleared, deepLinkOpen stays true and nothing is loaded.
                if (parts.size() > 1 && parts.get(0).length() > 0) {
                    String contentId = parts.get(1);
                    try {
                        BaseShareActivity.showLoadingDialog(contentActivity, "");
                        contentActivity.showExistingLoadingDialog(false);
                        RetrofitHelper retrofitHelper = new RetrofitHelper();
                        // Query parameters are with=fonts, filter=active and where, a JSON array
                        // of two conditions (status 1 and scheduled 0), sent with the path
                        // contents/ followed by the id.
                        HashMap<String, String> hashMap = retrofitHelper.buildHeaders();
                        hashMap.put("with", "fonts");
                        JSONArray jsonArray = new JSONArray();
                        hashMap.put("filter", "active");
                        jsonArray.put(RetrofitHelper.buildConditionFilter("1", "status"));
                        jsonArray.put(RetrofitHelper.buildConditionFilter("0", "scheduled"));
                        String where = jsonArray.toString();
                        hashMap.put("where", where);
                        retrofitHelper.enqueue(retrofitHelper.gsonApi.getContent("contents/" + contentId, hashMap), new ContentFetchCallback(contentActivity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                contentActivity.restartToSplash(false);
            }
        }
    }
}
