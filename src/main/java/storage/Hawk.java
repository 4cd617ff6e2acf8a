/*
 * Key-value store contract, plus a static typed get that reads through Prefs.hawk. NotBuiltHawk is
 * the placeholder that throws IllegalStateException on every call.
 */
package storage;

import java.io.Serializable;

public interface Hawk {

    Object get(String key);

    boolean put(Serializable value, String key);

    /**
     * The value stored under the key in the built Hawk (Prefs.hawk), or defaultValue when none is.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(String key, T defaultValue) {
        Object value = Prefs.hawk.get(key);
        // HawkImpl.get answers "" when it has nothing, so "" is treated like null and mapped to
        // defaultValue. The unchecked cast means a value of another type surfaces as
        // ClassCastException where the caller uses it.
        return value == null || "".equals(value) ? defaultValue : (T) value;
    }

    final class NotBuiltHawk implements Hawk {

        @Override
        public final Object get(String key){
            throw new IllegalStateException("Hawk is not built. Please call build() and wait the initialisation finishes.");
        }

        @Override
        public final boolean put(Serializable value, String key){
            throw new IllegalStateException("Hawk is not built. Please call build() and wait the initialisation finishes.");
        }
    }
}
