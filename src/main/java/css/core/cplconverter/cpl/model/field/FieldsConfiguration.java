package css.core.cplconverter.cpl.model.field;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Definitions of one window type, read from metadata objects/&lt;internalName&gt;.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FieldsConfiguration")
public class FieldsConfiguration {

    /**
     * Label of window.
     */
    @XmlAttribute
    private String label;

    /**
     * Definitions of window parameters.
     */
    @XmlElement(name = "Field")
    private List<Field> fields = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    /**
     * @param name
     *            name of parameter
     * @return label of parameter, or null when it is not defined
     */
    public String getLabel(String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field.getLabel();
            }
        }
        return null;
    }
}
