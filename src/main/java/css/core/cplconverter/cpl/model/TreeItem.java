package css.core.cplconverter.cpl.model;

import java.util.Map;

/**
 * Node of the model tree.
 */
public interface TreeItem {

    String getInternalName();

    /**
     * @return child nodes by key, in order
     */
    Map<String, ? extends TreeItem> getChildItems();

    String getName();

    String getValue();

    String getLabel();
}
