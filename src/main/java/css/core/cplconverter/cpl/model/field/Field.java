/*
 * Represents one parameter as a leaf node, with name and label read from attributes and the value
 * from the element's text through MOXy's @XmlPath("text()"). The same class reads both codeplug
 * parameters and metadata definitions, and InternalWindow copies labels from the latter into the
 * former through setLabel. Equality and hash use only name and value, so labels never affect them.
 */
package css.core.cplconverter.cpl.model.field;

import css.core.cplconverter.cpl.model.TreeItem;
import css.core.cplconverter.cpl.model.TreeItemImpl;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.persistence.oxm.annotations.XmlPath;

/**
 * One parameter of a window, or its definition in metadata.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Field extends TreeItemImpl {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String label;

    @XmlPath("text()")
    private String value;

    @Override
    public String getInternalName() {
        return name;
    }

    @Override
    public Map<String, ? extends TreeItem> getChildItems() {
        // The empty map makes this a leaf, which ends recursive walks such as PrintCodeplug's.
        return Collections.emptyMap();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * @return label given by metadata, or name where none is
     */
    @Override
    public String getLabel() {
        // For example, <Field name="RadioId"> without a label gives "RadioId".
        return label == null ? name : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Field other = (Field) obj;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }
}
