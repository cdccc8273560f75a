/* Stand-in for a cloud provider (no real cloud API can be had here): a cloud whose API is a JSON inventory file,
   read on each call: {"accessKey", "zones": [..], "databases": [{"id", "name", "engine", "zone", "host", "port",
   "database"}], "buckets": [{"name", "region"}]}. Sessions live in memory. */
package standin.inventory;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.model.CPCloudSession;
import com.renritor.cloud.model.CPCloudSessionManager;
import com.renritor.cloud.model.services.CPDatabaseNode;
import com.renritor.cloud.registry.CPCloudConfigurationProvider;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.utils.CommonUtils;

public class InventoryCloud
    extends AbstractCloud<InventoryConfiguration, CPDatabaseNode, CPCloudSession<InventoryCloud>, InventoryCloud.Bucket>
    implements CPCloudSessionManager<InventoryCloud, CPCloudSession<InventoryCloud>> {

    /** A storage root; the region is asked for separately, as a real cloud would. */
    public record Bucket(String name, String region) implements DBPNamedObject {
        @Override
        public String getName() {
            return name;
        }
    }

    private record Database(String id, String name, String engine, String zone, String host, int port, String database) {
    }

    private record Inventory(String accessKey, List<String> zones, List<Database> databases, List<Bucket> buckets) {
        Inventory {
            zones = zones == null ? List.of() : zones;
            databases = databases == null ? List.of() : databases;
            buckets = buckets == null ? List.of() : buckets;
        }
    }

    public InventoryCloud(CPCloudConfigurationProvider<InventoryConfiguration> provider, InventoryConfiguration configuration) {
        super(provider, configuration);
    }

    /** Reads the inventory file and checks the access key. */
    private Inventory read() throws DBException {
        InventoryConfiguration cfg = getCloudConfiguration();
        if (CommonUtils.isEmptyTrimmed(cfg.getInventoryFile())) {
            throw new DBException("No inventory file is set");
        }
        Path file = Path.of(cfg.getInventoryFile().trim());
        if (!Files.exists(file)) {
            throw new DBException("Inventory file " + file + " not found");
        }
        Inventory inventory;
        try {
            inventory = new Gson().fromJson(Files.readString(file), Inventory.class);
        } catch (IOException | JsonParseException e) {
            throw new DBException("Cannot read inventory file " + file + " (" + e.getMessage() + ")", e);
        }
        if (inventory == null) {
            throw new DBException("Inventory file " + file + " is empty");
        }
        if (!CommonUtils.isEmpty(inventory.accessKey()) && !inventory.accessKey().equals(cfg.getAccessKey())) {
            throw new DBException("Wrong access key for inventory file " + file);
        }
        return inventory;
    }

    @Override
    protected List<CPDatabaseNode> loadDatabases(DBRProgressMonitor monitor, CPCloudSession<InventoryCloud> session) throws DBException {
        return read().databases().stream()
            .map(d -> new CPDatabaseNode(d.id(), d.name(), d.engine(), d.zone(), d.host(), d.port(), d.database()))
            .toList();
    }

    @Override
    protected List<Bucket> loadStorage(DBRProgressMonitor monitor, CPCloudSession<InventoryCloud> session) throws DBException {
        return read().buckets();
    }

    @Override
    protected String loadStorageRegion(DBRProgressMonitor monitor, CPCloudSession<InventoryCloud> session, Bucket bucket) throws DBException {
        return read().buckets().stream().filter(b -> bucket.name().equals(b.name())).findFirst().map(Bucket::region).orElse(null);
    }

    /** Reads the file, takes its zones as the enabled zones and signs in (in the workspace's session context). */
    @Override
    public String testConnection(DBRProgressMonitor monitor) throws DBException {
        Inventory inventory = read();
        getCloudConfiguration().setEnabledZones(inventory.zones().toArray(String[]::new));
        DBWorkbench.getPlatform().getWorkspace().getAuthContext().getSpaceSession(monitor, this, true);
        return count(inventory.databases(), "database") + ", " + count(inventory.buckets(), "bucket") + ", zones "
            + (inventory.zones().isEmpty() ? "none" : String.join(", ", inventory.zones()));
    }

    private static String count(List<?> list, String noun) {
        return list.size() + " " + noun + (list.size() == 1 ? "" : "s");
    }

    @Override
    public CPCloudSession<InventoryCloud> openSession(DBRProgressMonitor monitor, SMSessionContext context) throws DBException {
        read();
        return new CPCloudSession<>(this, context);
    }
}
