package com.renritor.cloud.model;

import com.renritor.cloud.impl.AbstractCloud;
import com.renritor.cloud.model.navigator.CPCloudRegionProvider;

import java.util.List;

import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPNamedObject;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystem;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystemRoot;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

/**
 * The storage of one cloud as a host file system. What differs per provider comes from the
 * cloud's storage hooks ({@link AbstractCloud#getStorage}, {@link AbstractCloud#getStorageRegion}).
 */
public class AbstractCloudVirtualFileSystem<CLOUD extends AbstractCloud<?, ?, ?, STORAGE>, STORAGE extends DBPNamedObject>
    implements DBFVirtualFileSystem {

    private final CLOUD cloud;

    public AbstractCloudVirtualFileSystem(CLOUD cloud) {
        this.cloud = cloud;
    }

    public CLOUD getCloud() {
        return cloud;
    }

    @Override
    public String getFileSystemDisplayName() {
        return cloud.getName();
    }

    /**
     * New roots on each call, read from the cloud.
     */
    @Override
    public DBFVirtualFileSystemRoot[] getRootFolders(DBRProgressMonitor monitor) throws DBException {
        List<STORAGE> storage = cloud.getStorage(monitor);
        return storage.stream().map(StorageRoot::new).toArray(DBFVirtualFileSystemRoot[]::new);
    }

    /**
     * A storage root (bucket) whose region is read once, on first request with a monitor; an
     * unknown region is kept as empty.
     */
    public class StorageRoot implements DBFVirtualFileSystemRoot, CPCloudRegionProvider {

        private final STORAGE storage;
        private volatile String region;

        StorageRoot(STORAGE storage) {
            this.storage = storage;
        }

        @Override
        public String getName() {
            return storage.getName();
        }

        @Override
        public String getCloudRegion(@Nullable DBRProgressMonitor monitor) throws DBException {
            if (region == null && monitor != null) {
                region = CommonUtils.notEmpty(cloud.getStorageRegion(monitor, storage));
            }
            return region;
        }

        @Override
        public String toString() {
            return storage.getName();
        }
    }
}
