/* Stand-in for the host application: base of the descriptors read from extension points. */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBIcon;
import org.jkiss.dbeaver.model.DBPImage;

public abstract class AbstractDescriptor {
    protected DBPImage iconToImage(String icon) {
        return icon == null ? null : new DBIcon(icon);
    }

    /** A class named in an extension; one class loader holds every contribution. */
    public static class ObjectType {
        private final String implName;

        public ObjectType(AbstractDescriptor owner, String className) {
            this.implName = className;
        }

        public <T> Class<? extends T> getObjectClass(Class<T> type) throws DBException {
            Class<?> objectClass;
            try {
                objectClass = Class.forName(implName, true, AbstractDescriptor.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                throw new DBException("Class '" + implName + "' not found", e);
            }
            if (!type.isAssignableFrom(objectClass)) {
                throw new DBException("Class '" + implName + "' is not a " + type.getName());
            }
            return objectClass.asSubclass(type);
        }

        /** A new instance made by the public no-argument constructor. */
        public <T> T createInstance(Class<T> type) throws DBException {
            Class<? extends T> objectClass = getObjectClass(type);
            try {
                return objectClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new DBException("Cannot create an instance of '" + implName + "'", e);
            }
        }
    }
}
