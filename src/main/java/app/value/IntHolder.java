/*
 * Wraps one mutable int in a public field, read through getValue.
 */
package app.value;

/**
 * 整型值持有者
 */
public class IntHolder {
    public int value;

    public IntHolder(int _value) {
        value = _value;
    }

    public int getValue() {
        return value;
    }

}
