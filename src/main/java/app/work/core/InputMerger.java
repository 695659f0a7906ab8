/*
 * Base for strategies that combine several input Data objects into one; fromClassName builds a
 * merger reflectively from a class name.
 */
package app.work.core;

import androidx.work.Data;

import java.util.List;

public abstract class InputMerger {

    private static final String TAG = Logger.tagWithPrefix("InputMerger");

    /**
     * Needs a no-argument constructor and an InputMerger subclass; a missing class, a missing or
     * unreachable constructor, or a wrong type is logged and gives null.
     */
    public static InputMerger fromClassName(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return (InputMerger) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.get().error(TAG, "Trouble instantiating + " + className, e);
        }
        return null;
    }


    public abstract Data merge(List<Data> inputs);
}
