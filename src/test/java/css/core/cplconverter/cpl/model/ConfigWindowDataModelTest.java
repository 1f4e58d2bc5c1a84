/*
 * Tests ConfigurationLoader end to end by building codeplug archives in the rule's temporary
 * folder. Each codeplug is a zip holding cpl/param.xml, cpl/archive.properties and a nested
 * cpl/metadata-1.jar, which is itself a zip of objects/<internalName>.xml definitions and
 * optionally model.properties. The private helpers build on one another: raw zip bytes, a written
 * file, a whole codeplug, a loader with its own unpack folder, and a loaded model. The tests cover
 * labels, version reading, listener stopping and step counts, the disk cache, translators,
 * equality and bad input.
 */
package css.core.cplconverter.cpl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import css.core.cplconverter.cpl.LoadingModelException;
import css.core.cplconverter.cpl.model.ConfigWindowDataModel.ConfigurationLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigWindowDataModelTest {

    /**
     * As the tests assert, deviceType becomes the model's value and MetadataVersion becomes its
     * name and device version.
     */
    private static final String ARCHIVE = "deviceType=TestRadio\nMetadataVersion=R01.02";

    /**
     * Element names General and Scan become the child keys, while internalName selects the
     * metadata file that labels each window.
     */
    private static final String PARAM = "<ConfigWindowData><General internalName=\"GeneralSettings\">"
            + "<Field name=\"RadioAlias\">Unit 7</Field><Field name=\"RadioId\">1007</Field></General>"
            + "<Scan internalName=\"ScanList\"><Field name=\"Mode\">Auto</Field></Scan></ConfigWindowData>";

    /**
     * Alternating entry names and contents. GeneralSettings defines only RadioAlias, so RadioId
     * keeps its name as its label.
     */
    private static final String[] METADATA = { "objects/GeneralSettings.xml",
            "<FieldsConfiguration label=\"General Settings\"><Field name=\"RadioAlias\" label=\"Radio Alias\"/>"
                    + "</FieldsConfiguration>",
            "objects/ScanList.xml", "<FieldsConfiguration label=\"Scan List\"/>" };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shows a window as its RadioAlias parameter.
     */
    public static class AliasTranslator implements TreeItemTranslator {
        @Override
        public TreeItem translate(InternalWindow window) {
            // Returns the field itself, so the translated window shows the value "Unit 7".
            return window.getChildItems().get("RadioAlias");
        }
    }

    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments alternate name and content, so an odd count throws
            // ArrayIndexOutOfBoundsException at i + 1.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                // ISO-8859-1 maps each byte to one char and back, so the nested zip that codeplug
                // turns into a String comes out here as identical bytes.
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return bytes.toByteArray();
    }

    private File file(String name, byte[] content) throws IOException {
        return Files.write(new File(tmp.getRoot(), name).toPath(), content).toFile();
    }

    private File codeplug(String name, String param, String... metadata) throws IOException {
        return file(name, zip("cpl/param.xml", param, "cpl/archive.properties", ARCHIVE, "cpl/metadata-1.jar",
                new String(zip(metadata), StandardCharsets.ISO_8859_1)));
    }

    private ConfigurationLoader loader(File codeplug) throws IOException {
        // Each loader gets a fresh unpack folder, so files unpacked by other loads cannot be mixed
        // in.
        return new ConfigurationLoader(codeplug.getPath()).setTemporaryDirectory(tmp.newFolder().getPath());
    }

    private ConfigWindowDataModel load(String name, String param, String... metadata) throws Exception {
        return loader(codeplug(name, param, metadata)).load();
    }

    @Test
    public void loadsTreeOfWindowsAndParameters() throws Exception {
        File codeplug = codeplug("tree.cpl", PARAM, METADATA);
        File tmpDir = tmp.newFolder();
        ConfigWindowDataModel model = new ConfigurationLoader(codeplug.getPath())
                .setTemporaryDirectory(tmpDir.getPath()).load();

        // Unpacked files are expected in a subfolder named after the codeplug file.
        assertTrue(new File(tmpDir, "tree.cpl/param.xml").exists());
        assertEquals("Codeplug", model.getLabel());
        assertEquals("R01.02", model.getName());
        assertEquals("TestRadio", model.getValue());
        assertEquals(codeplug.getPath(), model.getCodeplugPath());
        // Keys follow the document order of the window elements.
        assertEquals(Arrays.asList("General", "Scan"), Arrays.asList(model.getChildItems().keySet().toArray()));
        TreeItem general = model.getChildItems().get("General");
        assertEquals("GeneralSettings", general.getName());
        assertEquals("General Settings", general.getLabel());
        assertEquals(Arrays.asList("RadioAlias", "RadioId"), Arrays.asList(general.getChildItems().keySet().toArray()));
        TreeItem alias = general.getChildItems().get("RadioAlias");
        assertEquals("Radio Alias", alias.getLabel());
        assertEquals("Unit 7", alias.getValue());
        assertEquals("RadioId", general.getChildItems().get("RadioId").getLabel());
        assertEquals("Scan List", model.getChildItems().get("Scan").getLabel());
    }

    @Test
    public void readsDeviceVersionAlone() throws Exception {
        ConfigurationLoader loader = loader(file("version.cpl", zip("cpl/archive.properties", ARCHIVE)));
        assertEquals("R01.02", loader.getDeviceVersion());
        // Rewrites the same file, so the second call passes only if the version is read again and
        // not remembered from the first call.
        file("version.cpl", zip("cpl/archive.properties", ARCHIVE.replace("R01.02", "R02.00")));
        assertEquals("R02.00", loader.getDeviceVersion());
    }

    @Test
    public void listenerFollowsAndStopsLoading() throws Exception {
        ConfigurationLoader loader = loader(codeplug("listened.cpl", PARAM, METADATA));
        int[] calls = { 0 };
        // The listener returns true on its first call and false on its second, so loading stops
        // after two steps and load gives null.
        loader.addProgressListener(() -> ++calls[0] < 2);
        assertNull(loader.load());
        assertEquals(2, calls[0]);

        calls[0] = 0;
        // This listener always returns true, so loading runs to the end and the call count must
        // equal getNumberOfSteps.
        loader.addProgressListener(() -> ++calls[0] > 0);
        assertEquals("R01.02", loader.load().getName());
        assertEquals(loader.getNumberOfSteps(), calls[0]);
    }

    @Test
    public void prefersMetadataFromDiskCache() throws Exception {
        // Matches the cache layout under java.io.tmpdir/css for device TestRadio and version
        // R01.02. Its label "Cached" differs from the codeplug's "General Settings", which shows
        // which metadata was used.
        File cached = new File(System.getProperty("java.io.tmpdir"), "css/cache/TestRadio/R01.02/metadata.zip");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), zip("objects/GeneralSettings.xml", "<FieldsConfiguration label=\"Cached\"/>",
                "objects/ScanList.xml", "<FieldsConfiguration/>"));
        try {
            assertEquals("Cached", load("cached.cpl", PARAM, METADATA).getChildItems().get("General").getLabel());
        } finally {
            // The cache sits in the shared system temp folder, not the rule's folder, so it must
            // be removed or later loads would read it.
            Files.delete(cached.toPath());
        }
    }

    @Test
    public void translatorsNamedInModelPropertiesShowWindows() throws Exception {
        // Two extra slots append a model.properties entry keyed by the window key "General".
        String[] metadata = Arrays.copyOf(METADATA, METADATA.length + 2);
        metadata[METADATA.length] = "model.properties";
        metadata[METADATA.length + 1] = "General=" + AliasTranslator.class.getName();
        ConfigWindowDataModel model = load("translated.cpl", PARAM, metadata);

        assertEquals("Unit 7", model.getChildItems().get("General").getValue());
        // Scan has no translator entry, so it stays a window labelled from metadata.
        assertEquals("Scan List", model.getChildItems().get("Scan").getLabel());
    }

    @Test
    public void comparesCodeplugsByContent() throws Exception {
        ConfigWindowDataModel first = load("first.cpl", PARAM, METADATA);
        ConfigWindowDataModel same = load("same.cpl", PARAM, METADATA);
        assertEquals(first, same);
        assertEquals(first.hashCode(), same.hashCode());
        // Only RadioId's value differs, and Field equality includes the value.
        assertNotEquals(first, load("changed.cpl", PARAM.replace("1007", "1008"), METADATA));
    }

    @Test
    public void loaderChecksItsInput() throws Exception {
        assertThrows(IllegalArgumentException.class, () -> new ConfigurationLoader(null));
        assertThrows(FileNotFoundException.class, () -> loader(new File(tmp.getRoot(), "missing.cpl")).load());
        // Has a metadata jar entry but no param.xml.
        File noParam = file("noparam.cpl", zip("cpl/archive.properties", ARCHIVE, "cpl/metadata-1.jar", ""));
        assertThrows(LoadingModelException.class, () -> loader(noParam).load());
        // Has param.xml but no metadata jar.
        File noMetadata = file("nometadata.cpl", zip("cpl/param.xml", PARAM, "cpl/archive.properties", ARCHIVE));
        assertThrows(LoadingModelException.class, () -> loader(noMetadata).load());
    }
}
