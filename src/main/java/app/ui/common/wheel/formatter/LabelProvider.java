package app.ui.common.wheel.formatter;

/**
 * <pre>
 *     desc  : 标签的提供者提供者
 * </pre>
 */
public interface LabelProvider {
    /**
     * Supplies one label string, independent of any item or index.
     */
    String getLabel();
}
