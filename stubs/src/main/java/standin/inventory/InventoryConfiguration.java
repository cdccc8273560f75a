/* Stand-in for a cloud provider (no real cloud API can be had here): the settings of one inventory cloud. */
package standin.inventory;

import com.renritor.cloud.impl.AbstractCloudConfiguration;

public class InventoryConfiguration extends AbstractCloudConfiguration {
    private String inventoryFile;
    private String accessKey;

    public String getInventoryFile() {
        return inventoryFile;
    }

    public void setInventoryFile(String inventoryFile) {
        this.inventoryFile = inventoryFile;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }
}
