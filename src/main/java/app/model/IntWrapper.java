/*
 * Holds a single public int given to the constructor, exposed both as a field and via getValue.
 */
package app.model;

public class IntWrapper {

    public int value;

    public IntWrapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
