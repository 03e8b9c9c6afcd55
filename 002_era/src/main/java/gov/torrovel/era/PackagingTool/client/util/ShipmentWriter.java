package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.PackagingTool.client.framework.ContactProfile;
import gov.torrovel.era.PackagingTool.client.framework.ShipmentInfo;
import gov.torrovel.era.PackagingTool.client.ui.shipment.ShipmentNode;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes the transfer manifest (shipment.xml) of a shipment: the transfer request and contact
 * details, the shipment tree, the extended metadata and the container list.
 */
public class ShipmentWriter {

    /**
     * A node whose file has gone or cannot be read is left out, with its subtree; a node with
     * no file, such as the root, is written.
     */
    public static boolean canNodeWrite(ShipmentNode node) {
        // A missing file also gives false from canRead.
        Object file = node.getUserObject();
        return !(file instanceof File) || ((File) file).canRead();
    }

    public static void export(String manifestPath, XMLNode root, List docList, ContactProfile profile,
            ShipmentInfo info, int version) throws Exception {
        // Checked before the file is opened, so a missing ID neither creates nor truncates the
        // manifest.
        if (info.getTransferRequestID() == null || info.getTransferRequestID().length() == 0) {
            throw new Exception(UIMessages.getMessage(UIMessages.ERROR_MISSING_REQUIRED_METADATA));
        }
        // UTF-8, to match the declaration written next.
        Writer out = new OutputStreamWriter(new FileOutputStream(manifestPath), "UTF-8");
        try {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            // The root tag is left open so the attributes below can be added before the closing
            // '>'.
            out.write("<" + Constants.TRANSFER_MANIFEST_XML_ELEMENT + " xmlns:era=\"http://archives.gov/era/schema\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\""
                    + Constants.SCHEMA_LOCATION + "\"");
            // attribute leaves out nulls, so every optional field may be absent. Values are
            // escaped.
            attribute(out, Constants.TRANSFER_REQUEST_ID_XML_ATTR, info.getTransferRequestID());
            attribute(out, Constants.RECORD_SCHEDULE_ID_XML_ATTR, info.getRecordScheduleID());
            attribute(out, Constants.RECORD_GROUP_XML_ATTR, info.getRecordGroup());
            attribute(out, Constants.RECORD_SCHEDULE_ITEM_TITLE_XML_ATTR, info.getSeriesTitle());
            attribute(out, Constants.AGENCY_XML_ATTR, info.getAgency());
            attribute(out, Constants.LEGACY_TRANSACTION_NUMBER_XML_ATTR, info.getLegacyTransNum());
            attribute(out, Constants.CONTACT_NAME_XML_ATTR, profile.getName());
            attribute(out, Constants.CONTACT_EMAIL_XML_ATTR, profile.getEmail());
            attribute(out, Constants.STREET_XML_ATTR, profile.getStreet());
            attribute(out, Constants.CITY_XML_ATTR, profile.getCity());
            // The state goes in by its postal code, not its name.
            attribute(out, Constants.STATE_XML_ATTR, profile.getState() == null ? null : profile.getState().getCode());
            attribute(out, Constants.ZIP_XML_ATTR, profile.getZip());
            attribute(out, Constants.PHONE_XML_ATTR, profile.getPhone());
            attribute(out, Constants.CREATION_DATE_XML_ATTR, info.getCreationDate());
            // Taken from the JVM that runs the tool.
            attribute(out, Constants.CREATOR_USERNAME_XML_ATTR, System.getProperty("user.name"));
            attribute(out, Constants.OS_CREATED_ON_XML_ATTR, System.getProperty("os.name"));
            attribute(out, Constants.SIZE_MB_XML_ATTR, String.valueOf(info.getContainerSizeMB()));
            out.write(">\n");

            // The root itself is not written, only its children, followed by the extra document
            // nodes.
            out.write("<" + Constants.ELECTRONIC_TRANSFER_CONTENT_ELEMENT + ">\n");
            for (int i = 0; i < root.getChildCount(); i++) {
                writeNode((ShipmentNode) root.getChildAt(i), out);
            }
            for (int i = 0; i < docList.size(); i++) {
                // Every docList entry must be a ShipmentNode.
                writeNode((ShipmentNode) docList.get(i), out);
            }
            out.write("</" + Constants.ELECTRONIC_TRANSFER_CONTENT_ELEMENT + ">\n");

            // A null map writes no set, while an empty map writes an empty one.
            Map metaData = info.getExtendedMetaData();
            if (metaData != null) {
                out.write("<" + Constants.EXTENDED_METADATA_SET_XML_ELEMENT + ">\n");
                for (Iterator it = metaData.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    out.write("<" + Constants.EXTENDED_METADATA_XML_ELEMENT + ">");
                    // String.valueOf turns a null key or value into the text "null".
                    element(out, Constants.EXTENDED_METADATA_NAME_XML_ELEMENT, String.valueOf(entry.getKey()));
                    element(out, Constants.EXTENDED_METADATA_VALUE_XML_ELEMENT, String.valueOf(entry.getValue()));
                    out.write("</" + Constants.EXTENDED_METADATA_XML_ELEMENT + ">\n");
                }
                out.write("</" + Constants.EXTENDED_METADATA_SET_XML_ELEMENT + ">\n");
            }

            // The container list comes last inside the root element. It is worked out from the
            // same root and docList as the content above.
            new ContainerListWriter((ShipmentNode) root, docList, info.getContainerSizeMB(),
                    info.getTransferRequestID(), info.generateShipmentID()).writeContainerList(out, true, version);
            out.write("</" + Constants.TRANSFER_MANIFEST_XML_ELEMENT + ">\n");
        } finally {
            // The writer is closed even when a write fails; whatever was written stays in the
            // file.
            out.close();
        }
    }

    /**
     * A node left out by canNodeWrite drops its whole subtree. A leaf is one self-closing tag; a
     * folder is an opening tag, its children, then a closing tag.
     */
    private static void writeNode(ShipmentNode node, Writer out) throws Exception {
        if (!canNodeWrite(node)) {
            return;
        }
        if (node.isLeaf()) {
            out.write(node.toXMLTag(2) + "\n");
            return;
        }
        out.write(node.toXMLTag(0) + "\n");
        for (int i = 0; i < node.getChildCount(); i++) {
            writeNode((ShipmentNode) node.getChildAt(i), out);
        }
        out.write(node.toXMLTag(1) + "\n");
    }

    /**
     * An attribute with a value; a missing value is left out.
     */
    private static void attribute(Writer out, String name, String value) throws Exception {
        // Only null is left out. An empty string is written as an empty attribute.
        if (value != null) {
            out.write(" " + name + "=\"" + escape(value) + "\"");
        }
    }

    private static void element(Writer out, String name, String value) throws Exception {
        out.write("<" + name + ">" + escape(value) + "</" + name + ">");
    }

    /**
     * The "&" must be replaced first, or the "&" of the entities added after it would be escaped
     * again, turning "<" into "&amp;lt;". For example, "Ann & <Co>" gives "Ann &amp; &lt;Co&gt;".
     * The apostrophe is left alone, since attributes are quoted with double quotes.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
