/*
 * Lists one file system per enabled cloud, reusing each cloud's kept file system; clouds that do
 * not extend AbstractCloud are left out.
 */
package com.renritor.cloud.model;

import com.renritor.cloud.impl.AbstractCloud;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.fs.DBFFileSystemProvider;
import org.jkiss.dbeaver.model.fs.DBFVirtualFileSystem;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Offers the storage of every enabled cloud to the host's file systems.
 */
public class CloudFileSystemProvider implements DBFFileSystemProvider {

    @Override
    public DBFVirtualFileSystem[] getAvailableFileSystems(DBRProgressMonitor monitor) throws DBException {
        // getClouds also gives each live cloud its saved configuration again, so this call
        // refreshes them as a side effect.
        return CPCloudUtils.getClouds().stream()
            .filter(cloud -> cloud instanceof AbstractCloud<?, ?, ?, ?>)
            .map(cloud -> ((AbstractCloud<?, ?, ?, ?>) cloud).getFileSystem())
            .toArray(DBFVirtualFileSystem[]::new);
    }
}
