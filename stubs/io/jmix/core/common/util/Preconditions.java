// Stand-in for the host UI framework: argument checks.
package io.jmix.core.common.util;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNullArgument(Object arg) {
        if (arg == null) {
            throw new IllegalArgumentException("Argument is null");
        }
    }

    public static void checkNotEmptyString(String arg) {
        checkNotEmptyString(arg, "String is empty");
    }

    public static void checkNotEmptyString(String arg, String message) {
        if (arg == null || arg.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
