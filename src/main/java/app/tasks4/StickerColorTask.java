/*
 * A Runnable that branches on kind. Kind 0 works on an androidx.room b_2 target. Any other kind
 * treats target as a StickerView and owner as an EditActivity, and reapplies the sticker's current
 * color through an ApplyColorTask.
 */
package app.tasks4;

import android.graphics.Color;

import kotlin.jvm.internal.Intrinsics;
import com.talrivo.editing.EditActivity;
import app.editing.gestures.StickerView;

import java.util.Collections;

public final class StickerColorTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object owner;

    public StickerColorTask(int kind, Object target, Object owner) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.room.b_2 info = (androidx.room.b_2) this.target;
                info.getClass();
                Collections.emptyList();
                throw null;
            }
            default: {
                StickerView stickerView = (StickerView) this.target;
                EditActivity activity = (EditActivity) this.owner;
                int i = EditActivity.MAX_LAYERS;
                // Either null argument throws here, before any color work starts.
                Intrinsics.checkNotNullParameter(stickerView, "$stickerView");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                stickerView.setColorStringName(stickerView.getColorStringName());
                // parseColor throws IllegalArgumentException if the stored color name is not a
                // recognised color string; the task also receives the activity's dbSaveEnabled
                // flag.
                stickerView.new ApplyColorTask(Color.parseColor(stickerView.getColorStringName()), false, activity.dbSaveEnabled, 6).execute(new Void[0]);
                break;
            }
        }
    }
}
