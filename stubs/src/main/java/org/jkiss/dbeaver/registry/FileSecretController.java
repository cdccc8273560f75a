/* Stand-in for the host application: secrets kept in a properties file. */
package org.jkiss.dbeaver.registry;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.secret.DBSSecretController;

public class FileSecretController implements DBSSecretController {
    private static final Object LOCK = new Object();

    private final Path file;

    public FileSecretController(Path file) {
        this.file = file;
    }

    @Override
    public String getPrivateSecretValue(String key) throws DBException {
        synchronized (LOCK) {
            return load().getProperty(key);
        }
    }

    @Override
    public void setPrivateSecretValue(String key, String value) throws DBException {
        synchronized (LOCK) {
            Properties secrets = load();
            if (value == null) {
                secrets.remove(key);
            } else {
                secrets.setProperty(key, value);
            }
            try (Writer writer = Files.newBufferedWriter(file)) {
                secrets.store(writer, null);
            } catch (IOException e) {
                throw new DBException("Cannot save secrets to " + file, e);
            }
        }
    }

    private Properties load() throws DBException {
        Properties secrets = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                secrets.load(reader);
            } catch (IOException e) {
                throw new DBException("Cannot read secrets from " + file, e);
            }
        }
        return secrets;
    }
}
