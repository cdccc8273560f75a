/* Stand-in for a cloud provider (no real cloud API can be had here): secret manager parameters naming an inventory
   cloud, or an inventory file of their own. */
package standin.inventory;

import com.renritor.cloud.model.DBPCloudParametersConfiguration;

public class InventoryParameters implements DBPCloudParametersConfiguration {
    private String cloudId;
    private String inventoryFile;

    @Override
    public String getCloudId() {
        return cloudId;
    }

    @Override
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getInventoryFile() {
        return inventoryFile;
    }

    public void setInventoryFile(String inventoryFile) {
        this.inventoryFile = inventoryFile;
    }
}
