/*
 * Holds one window read from the parameter XML: its internalName attribute and its Field elements,
 * bound by field access. injectConfigurations must be called with the window's metadata
 * definitions before labels come from metadata. Until then, the window's label is its internalName
 * and each field keeps its own label or name. getChildItems builds a new name-keyed map on each
 * call, in document order. Equality and hash use only internalName and fields, so an injected
 * configuration never changes them.
 */
package css.core.cplconverter.cpl.model;

import css.core.cplconverter.cpl.model.field.Field;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Parameters of one configuration window.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InternalWindow extends TreeItemImpl {

    /**
     * Type of window, names its definition in metadata.
     */
    @XmlAttribute
    private String internalName;

    /**
     * Parameters of window.
     */
    @XmlElement(name = "Field")
    private List<Field> fields = new ArrayList<>();

    /**
     * Definitions of window from metadata.
     */
    @XmlTransient
    private FieldsConfiguration configuration;

    /**
     * Keeps definitions of window and labels its parameters with them.
     * 
     * @param configuration
     *            definitions of window from metadata
     */
    public void injectConfigurations(FieldsConfiguration configuration) {
        this.configuration = configuration;
        // Every field's label is overwritten, with null when the metadata does not define that
        // name, and Field.getLabel then falls back to the name. In the test, RadioId has no
        // definition, so its label is "RadioId".
        for (Field field : fields) {
            field.setLabel(configuration.getLabel(field.getName()));
        }
    }

    @Override
    public String getInternalName() {
        return internalName;
    }

    @Override
    public Map<String, ? extends TreeItem> getChildItems() {
        // A field name repeated in the XML keeps the later field at the earlier one's position.
        // Callers changing the returned map do not change the window.
        Map<String, Field> result = new LinkedHashMap<>();
        for (Field field : fields) {
            result.put(field.getName(), field);
        }
        return result;
    }

    @Override
    public String getName() {
        return internalName;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public String getLabel() {
        // With a configuration whose label attribute is missing, this gives null, not the
        // internalName.
        return configuration == null ? internalName : configuration.getLabel();
    }

    @Override
    public int hashCode() {
        return Objects.hash(internalName, fields);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        InternalWindow other = (InternalWindow) obj;
        return Objects.equals(internalName, other.internalName) && Objects.equals(fields, other.fields);
    }
}
