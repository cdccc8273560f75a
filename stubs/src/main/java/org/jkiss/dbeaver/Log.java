/* Stand-in for the host application: a logger that prints to System.err. */
package org.jkiss.dbeaver;

public class Log {
    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }

    public void debug(Object message) {
        print("DEBUG", message, null);
    }

    public void info(Object message) {
        print("INFO", message, null);
    }

    public void warn(String message, Throwable error) {
        print("WARN", message, error);
    }

    public void error(Object message) {
        print("ERROR", message, null);
    }

    public void error(String message, Throwable error) {
        print("ERROR", message, error);
    }

    private void print(String level, Object message, Throwable error) {
        if (error == null && message instanceof Throwable t) {
            error = t;
        }
        System.err.println("[" + level + "] " + name + ": " + message);
        if (error != null) {
            error.printStackTrace();
        }
    }
}
