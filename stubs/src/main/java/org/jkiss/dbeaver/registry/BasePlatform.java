/* Stand-in for the host application: the platform and its workspace. Each sub-folder of the workspace folder
   not starting with "." is a project ("General" is made when missing); the first one is active at start. */
package org.jkiss.dbeaver.registry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.jkiss.dbeaver.model.app.DBPPlatform;
import org.jkiss.dbeaver.model.app.DBPProject;
import org.jkiss.dbeaver.model.app.DBPWorkspace;
import org.jkiss.dbeaver.model.auth.SMSessionContext;
import org.jkiss.dbeaver.model.navigator.DBNModel;

public class BasePlatform implements DBPPlatform, DBPWorkspace {
    private final Path path;
    private final Set<String> permissions;
    private final boolean distributed;
    private final List<BaseProject> projects;
    private final DBNModel navigatorModel = new DBNModel(this);
    private final SMSessionContext authContext = new BaseSessionContext();
    private volatile DBPProject activeProject;

    public BasePlatform(Path workspaceFolder, Set<String> permissions, boolean distributed) {
        this.path = workspaceFolder.toAbsolutePath();
        this.permissions = Set.copyOf(permissions);
        this.distributed = distributed;
        try {
            Files.createDirectories(path.resolve("General"));
            try (Stream<Path> folders = Files.list(path)) {
                this.projects = folders
                    .filter(f -> Files.isDirectory(f) && !f.getFileName().toString().startsWith("."))
                    .map(f -> new BaseProject(this, f.getFileName().toString()))
                    .sorted((p1, p2) -> p1.getName().compareTo(p2.getName())).toList();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.activeProject = projects.getFirst();
    }

    @Override
    public DBPWorkspace getWorkspace() {
        return this;
    }

    @Override
    public DBNModel getNavigatorModel() {
        return navigatorModel;
    }

    @Override
    public boolean isDistributed() {
        return distributed;
    }

    @Override
    public Path getAbsolutePath() {
        return path;
    }

    @Override
    public List<BaseProject> getProjects() {
        return projects;
    }

    @Override
    public DBPProject getActiveProject() {
        return activeProject;
    }

    @Override
    public boolean hasRealmPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public SMSessionContext getAuthContext() {
        return authContext;
    }
}
