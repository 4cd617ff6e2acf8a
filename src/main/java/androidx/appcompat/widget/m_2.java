package androidx.appcompat.widget;

public final class m_2 {

    /**
     * Hawk's argument check: a null value throws, naming the argument.
     */
    public static void c(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " should not be null");
        }
    }
}
