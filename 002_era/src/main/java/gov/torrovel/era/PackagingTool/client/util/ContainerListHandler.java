/*
 * Builds a DOM container list while a SAX parse walks a file listing: each
 * era:ElectronicDataFileEntry start adds a file element with its RefKey and FilePath to the
 * current era:ElectronicContainer under an era:ElectronicContainerEntry root. endDocument then
 * writes the tree to containerlist.xml in the given directory. With a positive split size, entries
 * go into numbered containers, and a new one opens whenever the next file would bring the running
 * total to the split size or beyond; otherwise one container named after the list holds every
 * entry. The running size and container counters are static, so they are shared by all instances,
 * and each constructor resets them, including for a handler whose parse is still under way.
 */
package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContainerListHandler extends DefaultHandler {

    // Attributes
    String containerListFileName = null;
    /**
     * Directory that must exist at construction; containerlist.xml is written here.
     */
    String dirPath = null;
    /**
     * True only when splitSize is positive; chooses between numbered containers and the single
     * container made in the constructor.
     */
    boolean containerizePackages = false;
    double splitSize = 0.0;
    /**
     * Sum of FileSize values in the newest numbered container, in the same units as splitSize.
     */
    static double runningSize = 0.0;
    /**
     * Number of numbered containers made so far; also the number appended to the newest
     * container's name.
     */
    static int containerCount = 0;
    /**
     * Stays 0 until the first numbered container exists, then follows containerCount; startElement
     * only tests it for zero.
     */
    static int prevContainerCount = 0;
    /**
     * DOM being built; created in the constructor and serialized by endDocument.
     */
    Document containerListDoc = null;
    /**
     * Container element that new file entries are appended to; replaced each time a container is
     * opened.
     */
    Element currContainerElement = null;

    /**
     * Name/value pair for one attribute of a file element; addFileNodeToContainerListNode sets the
     * pairs on the element in array order.
     */
    private class NodeAttributeValues {
    	private String name;
    	private String value;
    	
    	public NodeAttributeValues() {
    			
    	}
    	
    	public String getName() {
    		return name;
    	}
    	public void setName(String name) {
    		this.name = name;
    	}
    	public String getValue() {
    		return value;
    	}
    	public void setValue(String value) {
    		this.value = value;
    	}    	
    	
    }
    
    // Default constructor not allowed
    private ContainerListHandler() {

    }

    public ContainerListHandler(String dirPath, 
    		                    String vContainerListName, 
    		                    double splitSize) throws Exception {

        // Is the specified dir valid?
        File dir = new File(dirPath);

        // Rejects a path that is missing or is not a directory before any static counter is reset.
        if (!dir.isDirectory() || !dir.exists()) {
            throw new Exception("Exception: Specified directory ["
                    + dirPath + "] not found.");
        }
        
        // Init ...
        runningSize = 0.0;
        containerCount = 0;
        prevContainerCount = 0;
        
        this.dirPath = dirPath;
        this.splitSize = splitSize;
        
        // Strip container list manifest if file path is passed with extension 
        int lastIndex = vContainerListName.lastIndexOf(".");
        // Everything from the last dot on is dropped, so "list.xml" becomes "list"; a name with no
        // dot is kept whole. The result only names containers, not the output file.
        if (lastIndex != -1) {
       	  vContainerListName = vContainerListName.substring(0, lastIndex);
        }        
        this.containerListFileName = vContainerListName;

        // Build the base xml dom document and add root element
        containerListDoc = buildDomContainerListElement();
        
        // With splitSize of 0 or less, one container named after the list is made now and every
        // entry goes into it.
        if (splitSize > 0) {
         containerizePackages = true;	
        }
        else {
        // File container list is the root element
        currContainerElement = addContainerNodeToElement(containerListFileName);	
        }
        
    }
    
    /**
     * Pairs the two values with their attribute names and appends a file element; any failure is
     * logged at debug level and the entry is left out.
     */
    private void addFileNodeToContainerListNodeHelper(Element currContainerElement, String fileRefKey, String filePath) {
    	
        try {
        	
        	NodeAttributeValues attr1 = new NodeAttributeValues();
        	NodeAttributeValues attr2 = new NodeAttributeValues();
        
        	attr1.name = "RefKey";
            attr1.value = fileRefKey;
            
            attr2.name = "FilePath";
            attr2.value = filePath;
            
            NodeAttributeValues[] attrs = {attr1, attr2};
            
          addFileNodeToContainerListNode(currContainerElement, attrs);	
        }
        catch (Exception e) {
        	PackagerLogger.debug(e.getMessage());
        }
    	
    }
    

  
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts)  {

        // Matched ignoring case; every other element is ignored.
        if (qName.equalsIgnoreCase("era:ElectronicDataFileEntry")) {

            PackagerLogger.debug("StartElement --- RawName = " + qName);
            // Print the attributes for this node
            for (int i = 0; i < atts.getLength(); i++) {
                PackagerLogger.debug(atts.getQName(i) + " = "
                        + atts.getValue(i));
            }

            // Are containers needed?
            if (containerizePackages) {
                try {

                    // Calculate size for each item as we go
                    double thisFilesSize = Double.parseDouble(atts
                            .getValue("FileSize"));
                    String refKey = atts.getValue("RefKey");
                    String filePath = atts.getValue("FilePath");

                    // Strict comparison: with splitSize 10 and sizes 4, 5, 3, the first opens
                    // container 1 (total 4), the second joins it (9), and the third would give 12,
                    // so container 2 opens with total 3. A single file at or above splitSize gets
                    // a container of its own.
                    if (runningSize + thisFilesSize < splitSize) {			
                    	runningSize += thisFilesSize;

                        // The first entry that fits has no container yet, so it opens container 1
                        // here.
                        if (prevContainerCount == 0) {
                        	containerCount++;
                        	prevContainerCount = containerCount;
            	     		String container = containerListFileName 
            			                                      + containerCount;
            	     		currContainerElement = addContainerNodeToElement(container);
                        }
                        
                        addFileNodeToContainerListNodeHelper(currContainerElement, refKey, filePath);
                        
                    } else {
                    	
                     // The new container's total starts at this file's size rather than zero.
                     runningSize = thisFilesSize;
                     containerCount++;
                     prevContainerCount = containerCount;
         	     	  //Add new element - Container is element attribute
         	     	  String container = containerListFileName 
		                                                + containerCount;
		
         	     	currContainerElement = addContainerNodeToElement(container);
                    addFileNodeToContainerListNodeHelper(currContainerElement, refKey, filePath);

                    }
                    PackagerLogger.debug("cnt total size: "
                            + runningSize
                            + "MB");
                    
                } catch (Exception e) {
                    PackagerLogger.debug("Error adding file to container list: "
                                    + e.getMessage());
                    PackagerLogger.error(e.getMessage(), e);
                }
            } else {
                // Just add to the file list
            	
            	 String refKey = atts.getValue("RefKey");
                 String filePath = atts.getValue("FilePath");
                 addFileNodeToContainerListNodeHelper(currContainerElement, refKey, filePath);

            }
        }
    }

  
    /**
     * Only logs; all building happens in startElement.
     */
    public void endElement(String namespaceURI, String localName,
            String qName)  {
        if (qName.equalsIgnoreCase("era:ElectronicDataFileEntry")) {
            PackagerLogger.debug("EndElement --- RawName = " + qName);
            
        }
    }


    /**
     * Creates an empty document whose root is era:ElectronicContainerEntry; the prefix is part of
     * the element name, not a namespace. A parser configuration failure is logged and rethrown
     * wrapped.
     */
    private Document buildDomContainerListElement()
    	throws Exception {

		Document document = null;
		
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.newDocument();
            Element root = document.createElement("era:ElectronicContainerEntry");
            document.appendChild(root);
            return document;
 		}
        catch (ParserConfigurationException pce) {
        
            PackagerLogger.error(pce.getMessage(), pce);
            throw new Exception(pce);
		}

    }
    

    /**
     * Appends a new era:ElectronicContainer with the given name attribute under the root, after
     * any earlier containers, and returns it so file entries can be attached to it.
     */
    private Element addContainerNodeToElement(String vContainerName) throws Exception {

    	org.w3c.dom.Document doc = containerListDoc;

    	Element rootElement = doc.getDocumentElement();
    	
		Element containerNode = doc.createElement("era:ElectronicContainer");
		containerNode.setAttribute("name", vContainerName);
		rootElement.appendChild(containerNode);

		return containerNode;		
    }
    
    /**
     * Creates one era:ElectronicDataFileEntry, sets each pair as an attribute, and appends it to
     * the given container.
     */
    private void addFileNodeToContainerListNode (Element containerNode,
			NodeAttributeValues[] nodeAttr)
			throws Exception {

     org.w3c.dom.Document doc = containerListDoc;
     
     Element fileNode = doc.createElement("era:ElectronicDataFileEntry");
     for (int i=0; i<nodeAttr.length; i++) {
      fileNode.setAttribute(nodeAttr[i].getName(), nodeAttr[i].getValue());
     }
    containerNode.appendChild(fileNode);
		  
	}
	 
    
    /**
     * Runs once when parsing finishes. Any existing containerlist.xml is deleted, then the whole
     * DOM is written out; an error is logged and ends the parse.
     */
    public void endDocument() throws SAXException {

        try { 
        	
        	// Fixed name inside dirPath; the list name given to the constructor is not used for
        	// it.
        	String containerListManifest = dirPath + Constants.FILE_SEPERATOR
            + "containerlist.xml";
        	
            File clmFile = new File(containerListManifest);
            if (clmFile.exists())
                clmFile.delete();

            Transformer transformer = TransformerFactory.newInstance()
		            .newTransformer();
		    // Opened after any old file is deleted; the finally block closes it even when the
		    // transform fails.
		    OutputStream outputStream  = new FileOutputStream(containerListManifest);
		    try {
		        // The default transformer copies the tree unchanged, starting from the root
		        // element.
		        DOMSource domSource = new DOMSource(containerListDoc
		                .getDocumentElement());
		        transformer.transform(domSource, new StreamResult(outputStream));
		    } finally {
		        outputStream.close();
		    }
        } catch (TransformerException e) {
            PackagerLogger.error(e.getMessage(), e);
            throw new SAXException(e);
        } catch (FileNotFoundException e) {
            PackagerLogger.error(e.getMessage(), e);
            throw new SAXException(e);
        } catch (Exception e) {
            PackagerLogger.error(e.getMessage(), e);
            throw new SAXException(e);
        }
    }
}
