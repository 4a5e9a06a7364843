/*
 * Wraps one mutable public int, set at construction and read directly or through the getter.
 */
package app.model;

public class IntHolder {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
