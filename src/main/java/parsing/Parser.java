package parsing;

import java.lang.reflect.Type;

import conversion.TextConverter;

/**
 * Reads Hawk's stored JSON text back as the recorded type.
 */
public final class Parser {

    public final TextConverter converter;

    public Parser(TextConverter converter) {
        this.converter = converter;
    }

    public <T> T fromText(String text, Type type) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return converter.gson.fromJson(text, type);
    }
}
