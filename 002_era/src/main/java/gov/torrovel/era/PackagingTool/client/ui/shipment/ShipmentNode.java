package gov.torrovel.era.PackagingTool.client.ui.shipment;

import gov.torrovel.era.Packager.PopulateNodeVO;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentCache;
import gov.torrovel.era.PackagingTool.client.models.helper.ShipmentNodeHelper;
import gov.torrovel.era.PackagingTool.client.util.Constants;
import gov.torrovel.era.PackagingTool.client.util.ERAEncoder;
import gov.torrovel.era.PackagingTool.client.util.IntegritySealer;
import gov.torrovel.era.PackagingTool.client.util.XMLNode;
import gov.torrovel.era.PackagingTool.common.util.UIMessages;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * This class holds all neccessary detail on the directories and files in
 * a shipment. Files and directories are presented in a tree structure and each
 * of these ShipmentNodes reside in this tree. The nodes have links to their
 * parent and children nodes so that navigation and retrieval of information
 * from parent and child nodes is simple.
 *
 */
public class ShipmentNode
    extends DefaultMutableTreeNode
    implements XMLNode, Serializable
{
    /**
     * Swing tree node for one file or folder of a shipment; the user object is the backing File,
     * or null for nodes built by name.
     */
    private static final long serialVersionUID = -4435565317591700006L;
    
    public static final int FILE_TYPE = 0;
    public static final int FOLDER_TYPE = 1; // also root
    public static final int ASSOCIATED_DOC_TYPE = 2;

    private double size;            // the size of this directory or file
    private String filePath;        // full path for file or directory
    private String relativePath = "."; //This is the relative path of this node
                                       //from the directory it was added to
    private String name;            // the name of this directory or file
    private int    type = FILE_TYPE;// one of the type constants above
    /**
     * Taken from ShipmentCache when constructed and shared by copies made with the copy
     * constructor, so two nodes can carry the same key.
     */
    private long   uniqueKey = 0;   // key identifier for each node in the shipment
    private String creationDate;    // formatted last-modified date of the file

    
    /**
     * Constructor.
     */
    public ShipmentNode(File file) {
        // updateNode starts every node as FILE_TYPE; the type becomes FOLDER_TYPE only when the
        // File is a directory at construction time.
        updateNode(file);
        
        if (file.isDirectory()) {type = FOLDER_TYPE;}
        uniqueKey = ShipmentCache.getInstance().getNextNodeKey();
    }

    /**
     * Constructor.
     */
    public ShipmentNode(String name, int type) {
        this.name = name;
        this.filePath = null;
        this.size = 0;
        this.type = type;
        uniqueKey = ShipmentCache.getInstance().getNextNodeKey();
    }

    /**
     * Create a new ShipmentNode that has all the same values 
     * as the paramter node.  This is a shallow copy, so the
     * sub objects are equal rather than a duplicate instance.
     * 
     * @param sn ShipmentNode to copy
     */
    public ShipmentNode(ShipmentNode sn)
    {
        // The copy has no parent or children. Only field values and the user object carry over,
        // and the unique key is reused instead of drawn anew.
        this.name = sn.getName();
        this.filePath = sn.getFilePath();
        this.relativePath = sn.getRelativePath();
        this.size = sn.getSize();
        this.type = sn.getType();
        this.uniqueKey = sn.getUniqueKey();
        this.creationDate = sn.getCreationDate();
        
        setUserObject(sn.getUserObject());
    }
    
    public static ShipmentNode shallowCopy(Object sn)
    {
        return new ShipmentNode((ShipmentNode)sn);
    }

    /**
     * Makes this node the root folder node of the shipment content,
     * with no file behind it.
     */
    public void setAsRootNode(){
        // Keeps the existing uniqueKey. With a null user object, isLeaf is false, so the root
        // always shows as a folder.
        this.name = "Shipment Content";
        this.filePath = null;
        this.size = 0;
        this.type = FOLDER_TYPE;
     
        setUserObject(null);
    }
    
    private void updateNode(File file){
        setUserObject(file);
        filePath = file.getAbsolutePath();
        size = file.length();
        String name = file.getName();
        // A filesystem root such as "C:\" has an empty getName(), so the absolute path is used as
        // its name instead.
        if(name.length() < 1){
            name = file.getAbsolutePath();
        }
        this.name = name;
        
        Date modDate = new Date(file.lastModified());
        // The short date format depends on the default locale, so the same file can give a
        // different lastModifiedDate text on another machine.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        
        creationDate = df.format(modDate);
    }
    
    
    public String getEncodedRelativePath(){
        return ERAEncoder.eraEncode(getRelativePath());
    }
    public String getRelativePath(){
        return relativePath;
    }

    /**
     * Takes the parent's relative path, not this node's. For example, a parent at "." and a name
     * "a.txt" give "./a.txt". If the name changes later, this must be called again.
     */
    public void setRelativePath(String parentPath){
        this.relativePath = parentPath + "/" + name;
    }
    
    /**
     * Get the unique key.
     * @return Unique key.
     */
    public long getUniqueKey() {return uniqueKey;}

    /**
     * Get the type of this ShipmentNode.
     * @return Type.
     */
    public int getType() {
        return type;
    }

    /**
     * If this node is a leaf (its user object is an existing file,
     * not a folder) return true, otherwise return false
     * @return true if this node is a leaf, false otherwise
     */
    public boolean isLeaf() {
        // Leafness is read live from the filesystem. A file deleted after it was added is no
        // longer a leaf, and name-only nodes are never leaves.
        boolean leaf = false;

        if(getUserObject() != null){
            File file = (File)getUserObject();
            leaf = file.isFile();
        }
        
        return leaf;
    }

    /**
     * Overriden from DefaultMutableTreeNode.
     * Sets the relative path of the newChild node from this node and
     * adds it. Children that are not ShipmentNodes are ignored.
     * 
     * @param newChild new node thats being added to the shipment
     */
    public void add(MutableTreeNode newChild){
        if(newChild instanceof ShipmentNode){
            ShipmentNode sn = (ShipmentNode) newChild;
            
            // The relative path is set only here when the node is attached. Grandchildren added
            // earlier keep paths based on the old parent path.
            sn.setRelativePath(getRelativePath());

            super.add(newChild);
        }
    }
    
    /**
     * Return the name, followed by date and size when a date is known.
     * @return Display text of this directory or file.
     */
    public String toString() {
        String retString = null;
        if(creationDate == null || creationDate.equals("")){
            retString = name;
        }else{
            // Sizes under 1,000,000 bytes show as bytes, otherwise as MiB. For example, 1,500,000
            // bytes becomes 1.43 MB.
            if(size < 1000000){
                retString = name + " (" + creationDate + ", " + (long)size + " bytes)";
            }else{
                retString = name + " (" + creationDate + ", " + getSizeMB() + " MB)";
            }
        }
        
        return retString;
    }
    
    public String getEncodedName(){
        return ERAEncoder.eraEncode(getName());
    }
    
    /**
     * Get the name.
     * @return Name of this directory or file.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the file path.
     * @return Path to this directory or file.
     */
    public String getFilePath() {
        return filePath;
    }
    
    public String getEncodedFilePath(){
        return ERAEncoder.eraEncode(getFilePath());
    }
    
    /**
     * Get the size.
     * @return Size of this directory or file.
     */
    public double getSize() {
        return size;
    }
    
    public double getSizeMB() {
        // Divides by 1,048,576 (2^20) and rounds half-up to 2 decimals. For example, 2,621,440
        // bytes gives 2.5.
        double sizeMB = size/1048576;
        int decimalPlaces = 2;
        BigDecimal bd = new BigDecimal(sizeMB);
        bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        sizeMB = bd.doubleValue();
        return sizeMB;
    }

    /**
     * Set the size.
     * @param size Size of this directory or file.
     */
    public void setSize(double size) {
        this.size = size;
    }

    /**
     * Populates a nodes children based on what the node represents on the file
     * system.
     */
    public PopulateNodeVO populate() {
        PopulateNodeVO populated = null;
        // if the node is a folder, then we need to populate it
        if (getUserObject() instanceof File) {
            File file = (File)getUserObject();
            if (file.isDirectory()) {
                populated = ShipmentNodeHelper.populateDirectoryNode(file, this);
            }
        }

        return populated;
    }
    
    
    public String getFileExt(){
        String ext = "";
        
        if(getUserObject() instanceof File){
            File file = (File)getUserObject();
            String name = file.getName();
            // Requiring index > 0 means a leading dot, as in ".profile", gives no extension;
            // "a.tar.gz" gives "gz".
            int index = name.lastIndexOf(".");
            if(index > 0){
                ext = name.substring(index + 1);
            }
        }
        
        return ext;
    }

    /**
     * Generates the logical name for the node from its file path by removing
     * everything up to and including the first "Constants.FILE_SEPERATOR".
     * Nodes without a file path use their name.
     * 
     * @return String entry name.
     */
    public String getEntryName()
    {
        String entryName = "";
        
        String filepath = getFilePath();
        if( null != filepath )
        {
            // When no separator is found, the index is -1 and substring(0) returns the whole path.
            int firstFileSeperator = filepath.indexOf( Constants.FILE_SEPERATOR );
            entryName = filepath.substring(firstFileSeperator+1);
        }
        else{
            entryName = getName();
        }

        return entryName;
    }
    
    public String getEncodedEntryName(){
        return ERAEncoder.eraEncode(getEntryName());
    }
    

    /*
     * Represent as an xml tag. Depending on tagType the result is an
     * opening tag, a closing tag or a self-closing tag.
     */
    public String toXMLTag(int tagType) throws Exception {

        StringBuffer buffer = new StringBuffer();

        String elementType = getXMLElementType();
        
        // tagType 1 is a closing tag, 0 is an opening tag, and any other value is self-closing.
        if (tagType != 1) { // not a closing tag
            buffer.append("<" + elementType);
            buffer.append(" Key=\"" + getUniqueKey() + "\"");
            buffer.append(" EntryName=\"" + getEncodedEntryName() + "\"");
            
            if(getType() == FILE_TYPE){
                buffer.append(" ext=\"" + ERAEncoder.eraEncode(getFileExt()) + "\"");
                buffer.append(" FileSize=\"" + (long)getSize() + "\"");
                buffer.append(" FilePath=\"" + getEncodedFilePath() + "\"");
                buffer.append(" PrimaryKeyPath=\"" + getEncodedRelativePath() + "\"");
                buffer.append(" lastModifiedDate=\"" + getCreationDate() + "\"");

                // generate integrity seal for file
                if (userObject instanceof File) {
                    File file = (File)userObject;
                    if (!file.isDirectory()){
                        try {
                            // Reads the whole file to compute the seal, so building the tag for a
                            // large file costs a full read.
                            String integrityString = IntegritySealer.getStringRepresentationOfIntegritySeal(file, "SHA-256");
                            buffer.append(" IntegritySeal=\"" + integrityString + "\"");
                            buffer.append(" IntegritySealAlgorithm=\"SHA-256\"");
                        }
                        catch (Exception e) {
                            // rethrow with a message naming the file
                            String errorMsg = UIMessages.getMessage("ERROR_FAILED_INTEGRITY_SEAL", new String[] { file.getAbsolutePath() });
                            throw new Exception(errorMsg, e);
                        }
                    }
                }
            }
            
            if (tagType == 0) { // opening tag
                buffer.append(">");
            } else {
                // is leaf node; must be self closing
                buffer.append("/>");
            }
        } else {
            buffer.append("</" + elementType + ">");
        }

        return buffer.toString();

    }

    private String getXMLElementType() { 
        String xmlType = null;

        if(type == FILE_TYPE){
            xmlType = "era:ElectronicDataFileEntry" ;
        }else if(type == FOLDER_TYPE){
            xmlType = "era:ElectronicFileFolderEntry" ;
        }else if(type == ASSOCIATED_DOC_TYPE){
            xmlType = "era:AssociatedDocumentation";
        }else{
            // Unknown type values fall back to the file element name.
            xmlType = "era:ElectronicDataFileEntry" ;
        }
        
        return xmlType;
    }
    
    
    /***
     * Get the tooltip display of the node based on the true path name of
     * the node
     * @return the tooltip String to display
     */
    public String getToolTipText()
    {
        return filePath;
    }
    /**
     * Returns the creation date of the Shipmentnode
     * @return the formatted date
     */
    public String getCreationDate(){
        return creationDate;
    }
    
    /**
     * Sets the creation date of the Shipmentnode
     * @param creationDate
     */
    public void setCreationDate(String creationDate)
    {
        this.creationDate = creationDate;
    }
}
