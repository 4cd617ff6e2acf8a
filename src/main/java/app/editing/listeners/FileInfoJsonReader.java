/*
 * Bundles three callback roles and two string helpers. read parses one JSON object into a
 * BinaryImageInfo through its builder, taking name, size, uuid and baseAddress and skipping every
 * other key. create hands component creation to RemoteConfigRegistrar, and apply returns null for
 * any input. concat and appendChecked append to a StringBuilder supplied by the caller and return
 * its whole contents.
 */
package app.editing.listeners;

import android.util.Base64;
import android.util.JsonReader;

import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import kotlin.jvm.internal.Intrinsics;
import components.DependencyContainer;
import components.InstanceFactory;
import functions.MapFunction;
import model.BinaryImageInfo;
import model.TextEncoding;
import reports.ReportJsonTransform;

/**
 * Reads a binary image entry from JSON, creates the remote config component
 * and holds small string building helpers.
 */
public final class FileInfoJsonReader implements MapFunction, ReportJsonTransform.ObjectReader, InstanceFactory {

    @Override
    public Object apply(Object input) {

        return null;
    }

    @Override
    public Object create(DependencyContainer container) {

        return RemoteConfigRegistrar.a(container);
    }

    @Override
    public Object read(JsonReader in) {

        try {
            BinaryImageInfo.Builder builder = new BinaryImageInfo.Builder();
            in.beginObject();
            while (in.hasNext()) {
                String key = in.nextName();
                switch (key) {
                    case "name": {
                        String name = in.nextString();
                        // A null name ends parsing with a NullPointerException that names the
                        // field; the catch below passes it on unchanged.
                        if (name == null) {
                            throw new NullPointerException("Null name");
                        }
                        builder.name = name;
                        break;
                    }
                    case "size":
                        builder.size = in.nextLong();
                        break;
                    case "uuid": {
                        // The uuid arrives Base64-encoded without line wraps; the decoded bytes
                        // become a string in TextEncoding.CHARSET.
                        byte[] bytes = Base64.decode(in.nextString(), Base64.NO_WRAP);
                        builder.uuid = new String(bytes, TextEncoding.CHARSET);
                        break;
                    }
                    case "baseAddress":
                        builder.baseAddress = in.nextLong();
                        break;
                    default:
                        // Skipping unknown keys lets extra fields in the input pass without
                        // breaking the parse.
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return builder.build();
        } catch (Throwable throwable) {
            // Any failure, including an IOException from the reader, leaves read as the original
            // throwable, unwrapped, even though read declares no checked exceptions.
            throw sneakyRethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {

        // The cast to T is unchecked and erased, so the original throwable is thrown; the return
        // type only lets callers write throw at the call site.
        throw (T) throwable;
    }

    public static String concat(StringBuilder builder, String first, String second) {

        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendChecked(String value, String message, StringBuilder builder, String suffix) {

        // Throws if value is null, with message in the error; value itself is never appended, only
        // suffix.
        Intrinsics.checkNotNullExpressionValue(value, message);
        builder.append(suffix);
        return builder.toString();
    }
}
