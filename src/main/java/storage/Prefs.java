/*
 * Static holder for the active Hawk. Until another one is assigned, every call throws
 * IllegalStateException.
 */
package storage;

public final class Prefs {
    public static Hawk hawk = new Hawk.NotBuiltHawk();

    public static Object get(String key) {

        return hawk.get(key);
    }

}
