/*
 * Abstract base class whose optional members default to returning null or doing nothing, while
 * seven abstract members are left for subclasses. The static create method picks a concrete
 * subclass by checking the running VM's name.
 */
package arch.executor;

import android.graphics.Path;

import com.google.android.gms.internal.ads.h52;
import com.google.android.gms.internal.ads.i52;
import com.google.android.gms.internal.ads.qp1;

import config.Config;

import java.util.List;
import java.util.Set;

public abstract class TaskExecutor {

    public TaskExecutor() {
    }

    /**
     * Both argument constructors ignore their argument and do the same as the no-argument one.
     */
    public TaskExecutor(Object value) {
    }

    public TaskExecutor(int value) {
    }

    /**
     * Subclasses that do not override getTitle, getLabel or getDebugName get null back from them.
     */
    public String getTitle() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    public String getDebugName() {
        return null;
    }

    public void configure(Config config) {
    }

    public void setMetadata(Object value) {
    }

    public abstract TaskExecutor convert(Object value);

    public abstract void setName(String name);

    public abstract List buildList(String name, List items);

    public abstract Path createPath(float pageX, float pageY, float clipWidth, float clipHeight);

    public abstract int getSize(qp1 value);

    public abstract boolean isSeparator(char ch);

    public abstract void collectRange(qp1 rule, Set selectors);

    /**
     * Chooses h52 when java.vm.name equals "Dalvik" (case ignored), otherwise i52; either is given
     * the class's simple name. If the property is unset, getProperty returns null and this call
     * throws NullPointerException.
     */
    public static TaskExecutor create(Class<?> type) {
        if (System.getProperty("java.vm.name").equalsIgnoreCase("Dalvik")) {
            return new h52(type.getSimpleName());
        } else {
            return new i52(type.getSimpleName());
        }
    }

}
