package gov.torrovel.era.PackagingTool.client.util;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * Builds the sealed containers that the manifest (shipment.xml) of a directory lists.
 */
public class ShipmentBuilder {

    private boolean validating;

    /**
     * @param validating whether the manifest is read by a validating parser; what fails to
     *            validate is only logged
     */
    public ShipmentBuilder(boolean validating) {
        this.validating = validating;
    }

    /**
     * @param dirPath the directory of the manifest, ending with a separator
     * @return the .era files made
     */
    public ShipmentBuildInfo build(String dirPath) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // When validating, validation errors go to the error handler set below.
        factory.setValidating(validating);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        // The handler does its work while the manifest is parsed. dirPath is joined to the
        // manifest name with no separator, which is why it must end with one.
        ContainerZipHandler handler = new ContainerZipHandler(dirPath);
        reader.setContentHandler(handler);
        reader.setErrorHandler(new ContainerListErrorHandler());
        // The manifest is parsed from a file URI, so spaces and other characters in the path are
        // escaped, and relative references in the manifest resolve against its directory.
        reader.parse(new File(dirPath + Constants.SHIPMENT_TREE_MANIFEST).toURI().toString());
        // Only what the handler collected during the parse is returned.
        return new ShipmentBuildInfo(handler.getSealedContainers());
    }
}
