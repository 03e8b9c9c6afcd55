/*
 * Pairs a display name with a container size. toString returns the name, so a list shows that
 * text. ShipmentInfo copies the size into its containerSizeMB.
 */
package gov.torrovel.era.PackagingTool.client.framework;

import java.io.Serializable;

public class ShipmentMethod implements Serializable {

    private static final long serialVersionUID = -5471234787930053365L;

    public String name;
    public int containerSize;

    public ShipmentMethod(String name, int size) {
        this.name = name;
        containerSize = size;
    }

    public int getContainerSize() {
        return containerSize;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
