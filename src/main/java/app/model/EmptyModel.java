/*
 * Declares an empty model class with no state or behavior.
 */
package app.model;

public class EmptyModel {
}
