package css.core.cplconverter.cpl.model;

/**
 * Shows a window as another tree item. Implementations are named in model.properties (window key = class name) and
 * made with their no-arg constructor.
 */
public interface TreeItemTranslator {

    TreeItem translate(InternalWindow window);
}
