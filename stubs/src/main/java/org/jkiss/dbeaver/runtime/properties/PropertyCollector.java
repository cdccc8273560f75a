/* Stand-in for the host application: the bean properties of an object, for a property form. */
package org.jkiss.dbeaver.runtime.properties;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.preferences.DBPPropertyDescriptor;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class PropertyCollector {
    private static final Log log = Log.getLog(PropertyCollector.class);

    private final Object source;
    private final List<Property> properties = new ArrayList<>();

    public PropertyCollector(Object source, boolean loadLazy) {
        this.source = source;
    }

    /** Reads the bean getters of the source (those of Object, such as getClass, left out). */
    public void collectProperties() {
        properties.clear();
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(source.getClass(), Object.class).getPropertyDescriptors()) {
                if (pd.getReadMethod() != null) {
                    properties.add(new Property(pd.getName(), pd.getReadMethod()));
                }
            }
        } catch (IntrospectionException e) {
            log.error("Cannot read the properties of " + source, e);
        }
    }

    public DBPPropertyDescriptor[] getProperties() {
        return properties.toArray(new DBPPropertyDescriptor[0]);
    }

    /** The value of a property, or null when the source has none by that id. */
    public Object getPropertyValue(DBRProgressMonitor monitor, String id) {
        for (Property p : properties) {
            if (p.id.equals(id)) {
                try {
                    p.getter.trySetAccessible();
                    return p.getter.invoke(source);
                } catch (ReflectiveOperationException e) {
                    log.error("Cannot read property " + id, e);
                }
            }
        }
        return null;
    }

    private record Property(String id, Method getter) implements DBPPropertyDescriptor {
        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return id;
        }

        @Override
        public String getDescription() {
            return id;
        }
    }
}
