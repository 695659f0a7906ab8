/*
 * Argument checks that throw when a condition fails; String.valueOf turns the context or message
 * into the exception text.
 */
package app.util;

/**
 * Static checks for method arguments.
 */
public abstract class Preconditions {

    public static void checkArgument(boolean expression, Object context) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(context));
        }
    }

    /**
     * getClass dereferences the argument, so a null argument throws NullPointerException with no
     * message.
     */
    public static Object requireNonNull(Object reference) {
        //noinspection ConstantConditions
        reference.getClass();
        return reference;
    }

    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
