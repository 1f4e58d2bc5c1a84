package css.core.cplconverter.cpl.model;

import css.core.appservices.mas.MaiConfigurationFile;
import css.core.cplconverter.MetadataClassLoader;
import css.core.cplconverter.cpl.Loader;
import css.core.cplconverter.cpl.LoadingModelException;
import css.core.cplconverter.cpl.ModelLoader;
import css.core.cplconverter.cpl.ProgressListener;
import css.core.cplconverter.cpl.model.adapter.InternalWindowAsMapElement;
import css.core.cplconverter.cpl.model.field.FieldsConfiguration;
import css.core.io.DiskCache;
import css.core.util.ConvertDeviceNameUtilities;
import css.core.util.CssLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.oxm.annotations.XmlPath;

import pnm.util.PnmZip;
import pnm.util.Translator;
import pnm.util.path.PathConstants;
import pnm.util.resourcebundle.LangProperty;

/**
 * Model of configuration window parameters
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ConfigWindowData")
public class ConfigWindowDataModel extends TreeItemImpl {

    @XmlTransient
    private Map<String, TreeItemTranslator> translators;

    /**
     * Logger
     */
    @XmlTransient
    private static final CssLogger LOG = CssLogger.getCssLogger(ConfigWindowDataModel.class);

    /**
     * Label for tree element.
     */
    @XmlTransient
    private static final String LABEL = "css_027.cpl.diff.model.label.root";

    /**
     * Name of device type. Its value can be read from {@link ConfigWindowDataModel#getValue()}.
     */
    @XmlTransient
    private String deviceType;

    /**
     * Path to codeplug from which configuration has been loaded.
     */
    @XmlTransient
    private String codeplugPath;

    /**
     * Version read from MetadataVersion attribute.
     * @see {@link #getName()} that contains attribute
     */
    @XmlTransient
    private String version;

    /**
     * List of window configuration for the internal windows. Values of map : {@link InternalWindow}
     *
     */
    @XmlPath(".")
    @XmlJavaTypeAdapter(InternalWindowAsMapElement.class)
    private Map<String, InternalWindow> windows = new LinkedHashMap<>();

    /**
     * Default constructor, note : values are not available until {@link ConfigurationLoader#load()} method call.
     */
    private ConfigWindowDataModel() {
        // to protect from manual loading
    }

    @Override
    public String getInternalName() {
        return null;
    }

    @Override
    public Map<String, ? extends TreeItem> getChildItems() {
        Map<String, TreeItem> result = new LinkedHashMap<String, TreeItem>();

        for (Entry<String, InternalWindow> entry : windows.entrySet()) {
            TreeItemTranslator translator;
            if ((translator = translators.get(entry.getKey())) != null) {
                result.put(entry.getKey(), translator.translate(entry.getValue()));
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    @Override
    public String getName() {
        return version;
    }

    @Override
    public String getValue() {
        return ConvertDeviceNameUtilities.convertExternalDeviceName(deviceType);
    }

    @Override
    public String getLabel() {
        return Translator.defaultTranslate(LangProperty.FIELD, LABEL);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((windows == null) ? 0 : windows.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ConfigWindowDataModel other = (ConfigWindowDataModel) obj;
        return Objects.equals(windows, other.windows);
    }

    private void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    private void setCodeplugPath(String codeplugPath) {
        this.codeplugPath = codeplugPath;
    }

    public String getCodeplugPath() {
        return codeplugPath;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    private void linkFieldsConfig(File metadataDir) throws FileNotFoundException, JAXBException {
        for (Entry<String, InternalWindow> entry : windows.entrySet()) {
            InternalWindow window = entry.getValue();
            LOG.debug("Loads internal window configuration from metadata for: " + window.getInternalName());
            window.injectConfigurations(new ModelLoader<FieldsConfiguration>().load(FieldsConfiguration.class,
                    new File(metadataDir, window.getInternalName() + ".xml")));
        }
    }

    private void loadModelProperties(ClassLoader classLoader) {
        if (translators == null) {
            translators = new HashMap<>();

            Properties props = getModelProperties(classLoader);

            // if there are translators defined in file
            if (props != null) {
                for (Entry<Object, Object> propEntry : props.entrySet()) {
                    TreeItemTranslator translator = loadTranslatorByName(propEntry.getValue().toString(), classLoader);
                    if (translator != null) {
                        translators.put(propEntry.getKey().toString(), translator);
                    }
                }
            } else {
                LOG.error("Could not load model properties neither from metadata nor local.");
            }
        }
    }

    private Properties getModelProperties(ClassLoader classLoader) {
        Properties result;

        result = loadModelProperties(classLoader.getResourceAsStream("model.properties"));

        if (result == null) {
            result = loadModelProperties(getClass().getResourceAsStream("model.properties"));
        }

        return result;
    }

    private Properties loadModelProperties(InputStream is) {
        Properties props = null;

        try {
            props = new Properties();
            props.load(is);
        } catch (Exception e) {
            // don't scare user there might be no model.properties
            LOG.info("Could not load model properties from metadata.", e);
            props = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.warn("Error occurred during closing model properties file");
                }
            }
        }

        return props;
    }

    private TreeItemTranslator loadTranslatorByName(String className, ClassLoader classLoader) {
        TreeItemTranslator translator = null;
        try {
            translator = (TreeItemTranslator) classLoader.loadClass(className).newInstance();
        } catch (ReflectiveOperationException e) {
            LOG.error("Could not load instance of class " + className, e);
        }
        return translator;
    }

    /**
     * Class responsible for loading {@link ConfigWindowDataModel} from cpl file
     */
    public static class ConfigurationLoader implements Loader<ConfigWindowDataModel> {

        /**
         * Types of file that are built in CPL code plug
         *
         */
        private static enum DataFile {
            /**
             * File with parameters of internal windows
             */
            PARAM("param.xml", ".*param.xml"),
            /**
             * XML Definition part of CPS metadata
             */
            METEDATA("metadata.zip", ".*metadata.*.jar"),
            /**
             * Metadata version and archive time
             */
            ARCHIVE("archive.properties", ".*archive.properties");

            private String name;
            private String pattern;

            /**
             * Default constructor
             * 
             * @param name
             *            name of file that is kept in archive
             * @param pattern
             *            regex over name that is used for looking for data in archive
             */
            DataFile(String name, String pattern) {
                this.name = name;
                this.pattern = pattern;
            }
        }

        /**
         * Directory path that contains definitions of internal windows
         */
        private static final String WINDOW_TYPES_DIR = "objects";

        /**
         * Name of property in {@link DataFile#ARCHIVE} file to read device type
         */
        private static final String DEVICE_TYPE = "deviceType";

        /**
         * Name of property in {@link DataFile#ARCHIVE} file to read metadata version
         */
        private static final String METADATA_VERSION = "MetadataVersion";

        /**
         * Path to codeplug file
         */
        private String codeplugFilePath;

        /**
         * Main temporary directory location.
         */
        private File tmpDir = new File(PathConstants.CSS_TEMPDIR_CHAIN.toString());

        /**
         * Listener of processing
         */
        private ProgressListener listener = () -> true;

        /**
         * Default constructor
         * 
         * @param path
         *            path to codeplug file
         */
        public ConfigurationLoader(String path) {
            if (path == null) {
                throw new IllegalArgumentException("File path is null!");
            }
            this.codeplugFilePath = path;
        }

        /**
         * Change the temporary catalog. Default tmp directory is {@link PathConstants#CSS_TEMPDIR_CHAIN}
         * 
         * @param master
         *            master temporary catalog
         * @return Correctly configured <code>this</code> object
         */
        public ConfigurationLoader setTemporaryDirectory(String master) {
            if (master == null) {
                throw new IllegalArgumentException("Directory path is null!");
            }
            tmpDir = new File(master);
            return this;
        }

        /**
         * Sets listener of loading that is called between steps. Each step consists of decompression, translation from
         * binary to object representation, loading metadata among step change.
         * 
         * @param listener
         *            listener that is called between loading steps. If <b>listener==null</b> then listener is not used.
         * @see {@link #getNumberOfSteps()}
         */
        @Override
        public void addProgressListener(ProgressListener listener) {
            this.listener = listener;
        }

        /**
         * Reads the version of metadata from codeplug
         * 
         * @return information of codeplug about metadata version
         */
        @Override
        public String getDeviceVersion() throws IOException, LoadingModelException {
            File envLocation = prepareEnv(codeplugFilePath);
            return loadProperties(codeplugFilePath, envLocation).getProperty(METADATA_VERSION);
        }

        @Override
        public int getNumberOfSteps() {
            // 1. Uncompress CPL file
            // 2. Uncompress metadata from CPS
            // 3. Translates binary data from metadata
            // 4. Translate binary data for window configuration
            return 4;
        }

        @Override
        public ConfigWindowDataModel load() throws JAXBException, IOException, LoadingModelException {

            // uncompress all data from CPL OS partition
            File workingDir = uncompressCodePlug(codeplugFilePath);

            if (shouldStopLoading()) {
                return null;
            }

            // load title window configurations from uncompressed file "param.xml"
            ConfigWindowDataModel result = new ModelLoader<ConfigWindowDataModel>().load(ConfigWindowDataModel.class,
                    new File(workingDir, ConfigurationLoader.DataFile.PARAM.name));

            if (shouldStopLoading()) {
                return null;
            }

            // read metadata version from archive file
            Properties archiveProperties = loadProperties(codeplugFilePath, workingDir);
            result.setDeviceType(archiveProperties.getProperty(DEVICE_TYPE));
            result.setVersion(archiveProperties.getProperty(METADATA_VERSION));
            result.setCodeplugPath(codeplugFilePath);

            if (shouldStopLoading()) {
                return null;
            }

            // uncompress xml definition to some temporary directory
            File metadataDir = uncompressMetadata(archiveProperties, workingDir);

            if (shouldStopLoading()) {
                return null;
            }
            
            // load configurations form metadata/objects/ *.xml files 
            result.linkFieldsConfig(findObjectsDir(metadataDir, WINDOW_TYPES_DIR));
            result.loadModelProperties(new MetadataClassLoader(metadataDir.toURI().toURL()));

            return result;
        }

        /**
         * Return true when listener is set and does not return true {@link ProgressListener#nextStepReached()}
         * 
         * @return true if previous loading step has not been accepted and next steps can not be started.
         */
        private boolean shouldStopLoading() {
            return listener != null && !listener.nextStepReached();
        }

        /**
         * Construct {@link File} object and check proper path.
         * 
         * @param xmlFile
         *            string - path to file
         * @return File with specified name
         * @throws IllegalArgumentException
         *             filePath is null
         * @throws FileNotFoundException
         *             File does not exists on disk
         */
        private File getFile(String xmlFile) throws FileNotFoundException {
            if (xmlFile == null) {
                throw new IllegalArgumentException("Xml file path is null");
            }

            File xml = new File(xmlFile);
            if (!xml.exists()) {
                throw new FileNotFoundException(xmlFile + " file not exist");
            }
            return xml;
        }

        // recursively searches subdirectories for one whose name matches (ignoring case)
        private File findObjectsDir(File dir, String pattern) {
            File[] files = dir.listFiles(File::isDirectory);
            for (File directory : Objects.requireNonNull(files)) {
                if (directory.getName().equalsIgnoreCase(pattern)) {
                    return directory;
                } else {
                    File objectDir = findObjectsDir(directory, pattern);
                    if (objectDir != null) {
                        return objectDir;
                    }
                }
            }

            return null;
        }

        /**
         * @param codeplugFilePath
         * @return working directory for the codeplug inside the temporary directory
         * @throws FileNotFoundException
         */
        private File prepareEnv(String codeplugFilePath) throws FileNotFoundException {

            String subDirName = getFile(codeplugFilePath).getName();

            File masterCatalog = new File(tmpDir, subDirName);
            if (!masterCatalog.exists()) {
                masterCatalog.mkdirs();
            }

            return masterCatalog;
        }

        /**
         * Loads properties file from CPL file.
         * 
         * @param filePath
         *            Path to compressed file
         * @param fullPath
         *            Directory where the properties file is kept
         * @return Properties loaded from compressed file
         * @throws IOException
         *             Compressed file failed to open
         * @throws LoadingModelException
         */
        private Properties loadProperties(String filePath, File fullPath) throws IOException, LoadingModelException {
            File archive = new File(fullPath, DataFile.ARCHIVE.name);

            // Prepare the archive.properties file
            decompressEntry(filePath, DataFile.ARCHIVE.pattern, archive.getAbsolutePath());

            FileInputStream fis = null;
            Properties result = new Properties();
            try {
                fis = new FileInputStream(archive);
                result.load(fis);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LOG.warn("Error occurred during closing archive properties file");
                    }
                }
            }
            return result;
        }

        /**
         * Uncompress data from CodePlug OS partition.
         * 
         * The following files are uncompressed:
         * <ol>
         * <li>param.xml</li>
         * <li>metadata.zip</li>
         * </ol>
         * 
         * @param xmlPath
         *            - path to CPL file.
         * @return working directory with uncompressed files
         * @throws FileNotFoundException
         *             When XML CPL file not exist
         * @throws LoadingModelException
         */
        private File uncompressCodePlug(String xmlPath) throws FileNotFoundException, LoadingModelException {

            File workingDir = prepareEnv(xmlPath);
            String destPath = workingDir.getAbsolutePath();

            decompressEntry(xmlPath, DataFile.PARAM.pattern, destPath + File.separatorChar + DataFile.PARAM.name);
            decompressEntry(xmlPath, DataFile.METEDATA.pattern,
                    destPath + File.separatorChar + DataFile.METEDATA.name);

            return workingDir;
        }

        /**
         * Uncompress metadata from cache or from code plug
         */
        private File uncompressMetadata(Properties metadataInfo, File destDir) throws LoadingModelException {
            MaiConfigurationFile maiFile = new MaiConfigurationFile(metadataInfo.getProperty(DEVICE_TYPE));
            DiskCache diskCache = new DiskCache(maiFile.getInternalDeviceName(), metadataInfo.getProperty(METADATA_VERSION));
            String cachedMetadata = diskCache.getMetadataFile();
            
            if(cachedMetadata != null) {
                decompress(cachedMetadata, destDir.getAbsolutePath());
            } else {
                String metadataPath = destDir.getAbsolutePath() + File.separatorChar + DataFile.METEDATA.name;

                File file = new File(metadataPath);
                if (!file.exists()) {
                    throw new LoadingModelException("Could not find proper metadata file");
                }
                decompress(metadataPath, destDir.getAbsolutePath());
                LOG.warn("Could not find proper metadata file in cache so metadata from cpl will be loaded");
            }
            return destDir;
        }

        /**
         * Decompress a compressed entry - file that matches pattern.
         * 
         * @param source
         *            Location of the compressed file.
         * @param pattern
         *            Pattern of the entry to decompress.
         * @param destination
         *            Path of the decompressed file.
         * @throws LoadingModelException
         */
        private void decompressEntry(String source, String pattern, String destination) throws LoadingModelException {
            if (!PnmZip.unzipFile(source, pattern, destination)) {
                throw new LoadingModelException("Could not decompress entry (pattern: " + pattern + ") from file "
                        + source);
            }
        }

        /**
         * Decompress whole archive into destination directory.
         * 
         * @param source
         *            Location of the compressed file.
         * @param destination
         *            Destination directory.
         * @throws LoadingModelException
         */
        private void decompress(String source, String destination) throws LoadingModelException {
            if (!PnmZip.unzip(source, destination)) {
                throw new LoadingModelException("Could not decompress from file " + source);
            }
        }
    }

}
