// Stand-in for the platform's resource bundle names.
package pnm.util.resourcebundle;

/**
 * Resource bundles of translated texts.
 */
public enum LangProperty {
    /**
     * Labels of fields.
     */
    FIELD("field");

    private final String bundleName;

    LangProperty(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }
}
