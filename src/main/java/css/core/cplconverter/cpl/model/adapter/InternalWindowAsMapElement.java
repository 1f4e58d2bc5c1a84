/*
 * Is a JAXB adapter that turns the arbitrary child elements of <ConfigWindowData> into an ordered
 * map from element local name to InternalWindow, and back. One MOXy context for InternalWindow is
 * built per adapter instance and shared by both directions, while each call makes its own
 * unmarshaller or marshaller. Every element is bound as InternalWindow whatever its name, so
 * <General> and <Scan> become windows keyed "General" and "Scan".
 */
package css.core.cplconverter.cpl.model.adapter;

import css.core.cplconverter.cpl.model.InternalWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps the child elements of &lt;ConfigWindowData&gt; to windows by element name.
 */
public class InternalWindowAsMapElement extends XmlAdapter<InternalWindowAsMapElement.Elements, Map<String, InternalWindow>> {

    /**
     * Child elements of &lt;ConfigWindowData&gt;.
     */
    public static class Elements {
        /**
         * Collects every child as a DOM Element, because window element names are not fixed by any
         * schema.
         */
        @XmlAnyElement
        private List<Element> elements = new ArrayList<>();
    }

    private final JAXBContext context;

    public InternalWindowAsMapElement() throws JAXBException {
        context = JAXBContextFactory.createContext(new Class<?>[] { InternalWindow.class }, null);
    }

    @Override
    public Map<String, InternalWindow> unmarshal(Elements v) throws Exception {
        Map<String, InternalWindow> result = new LinkedHashMap<>();
        Unmarshaller unmarshaller = context.createUnmarshaller();
        for (Element element : v.elements) {
            // The declared-type unmarshal ignores the element name. A repeated local name replaces
            // the earlier window but keeps its position in the map.
            result.put(element.getLocalName(), unmarshaller.unmarshal(element, InternalWindow.class).getValue());
        }
        return result;
    }

    @Override
    public Elements marshal(Map<String, InternalWindow> v) throws Exception {
        Elements result = new Elements();
        for (Entry<String, InternalWindow> entry : v.entrySet()) {
            // Each window is marshalled into its own new document, so its root element can be
            // taken out as a standalone Element named by the map key, with no namespace.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            context.createMarshaller().marshal(
                    new JAXBElement<>(new QName(entry.getKey()), InternalWindow.class, entry.getValue()), document);
            result.elements.add(document.getDocumentElement());
        }
        return result;
    }
}
