package com.renritor.cloud.model.navigator;

import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Something placed in a cloud region that is read lazily.
 */
public interface CPCloudRegionProvider {

    /**
     * The region name. Without a monitor only the known value is answered (null when not loaded
     * yet); with one the region is loaded once and kept, an unknown one as empty.
     */
    String getCloudRegion(@Nullable DBRProgressMonitor monitor) throws DBException;
}
