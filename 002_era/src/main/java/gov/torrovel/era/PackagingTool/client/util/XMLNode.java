package gov.torrovel.era.PackagingTool.client.util;

import javax.swing.tree.TreeNode;

/**
 * A tree node that writes itself as manifest XML.
 */
public interface XMLNode extends TreeNode {

    /**
     * The node as an opening tag (0), a closing tag (1) or a self-closing tag (any other).
     */
    String toXMLTag(int tagType) throws Exception;
}
