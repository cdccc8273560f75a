/* Stand-in for a cloud provider (no real cloud API can be had here): a service account of an inventory cloud. */
package standin.inventory;

import com.renritor.cloud.model.CPCloudServiceAccount;

public class InventoryServiceAccount implements CPCloudServiceAccount {
    private final String id;
    private String key;

    public InventoryServiceAccount(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
