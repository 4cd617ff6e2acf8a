package mc;

import java.util.Locale;

/** A colour picked in a ColorPickerView: the ARGB value and its hex code (AARRGGBB). */
public class ColorEnvelope {
    public final int color;
    public final String hexCode;

    public ColorEnvelope(int color) {
        this.color = color;
        this.hexCode = String.format(Locale.ENGLISH, "%08X", color);
    }
}
