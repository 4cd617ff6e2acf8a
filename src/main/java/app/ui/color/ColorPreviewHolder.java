/*
 * Binds a color item to an icon found under R.id.color. The item's color becomes both the icon's
 * image tint and a background drawable built from the same color value.
 */
package app.ui.color;

import android.content.res.ColorStateList;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.talrivo.R;

import app.asset.BottomSheetHideListener;
import app.model.ColorItem;

/** Shows a color as the tint and the background of an icon. */
public final class ColorPreviewHolder extends BaseColorPreviewHolder {

  public final AppCompatImageView iconView;

  public ColorPreviewHolder(AppCompatActivity activity) {
    super(activity);
    iconView = (AppCompatImageView) findViewById(R.id.color);
  }

  @Override
  public final void bindColor(ColorItem item) {
    // valueOf builds a single-state list, so the tint stays the same whether the icon is pressed,
    // focused or in any other state.
    ColorStateList colorStateList = ColorStateList.valueOf(item.color);
    ImageViewCompat.setImageTintList(iconView, colorStateList);
    iconView.setBackground(new BottomSheetHideListener(item.color));
  }
}
