/* Stand-in for the host application: the navigator node of a folder or file of a project's folder; a folder's
   children are its entries. */
package org.jkiss.dbeaver.model.navigator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class DBNResource extends DBNNode {
    private final Path path;

    DBNResource(DBNNode parent, Path path) {
        super(parent);
        this.path = path;
    }

    /** A node per entry of the folder, by name, leaving out hidden ones (names starting with "."). */
    static List<DBNResource> list(DBNNode parent, Path folder) throws DBException {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(folder)) {
            return entries
                .filter(entry -> !entry.getFileName().toString().startsWith("."))
                .sorted()
                .map(entry -> new DBNResource(parent, entry))
                .toList();
        } catch (IOException e) {
            throw new DBException("Cannot read folder " + folder, e);
        }
    }

    @Override
    public String getNodeDisplayName() {
        return path.getFileName().toString();
    }

    @Override
    public boolean hasChildren() {
        return Files.isDirectory(path);
    }

    @Override
    public DBNNode[] getChildren(DBRProgressMonitor monitor) throws DBException {
        return list(this, path).toArray(new DBNNode[0]);
    }

    /** Nodes are made anew on each read: the same path is the same node, so the tree keeps its expanded folders. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DBNResource resource && resource.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
