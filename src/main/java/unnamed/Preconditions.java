/*
 * Argument checks that throw IllegalArgumentException naming the parameter. checkRange accepts min
 * and max themselves, so checkRange(5, "n", 0, 5) passes.
 */
package unnamed;

final class Preconditions {

    private Preconditions() {
    }

    static void checkRange(int value, String name, int min, int max) {
        if (value < min || value > max)
            throw new IllegalArgumentException("Input parameter [" + name + " :: " + value + "] was out of bounds :: " + min + " >= " + name + " =< " + max);
    }

    static void checkNotNull(Object value, String name) {
        if (value == null)
            throw new IllegalArgumentException("Input parameter [" + name + "] was null");
    }
}
