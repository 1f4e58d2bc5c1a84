package css.core.cplconverter.cpl.model;

/**
 * Base of the model tree nodes read from XML.
 */
public abstract class TreeItemImpl implements TreeItem {
}
