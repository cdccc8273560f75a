/* Stand-in for the host application: images of icons; every icon is a blank placeholder. */
package org.jkiss.dbeaver.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jkiss.dbeaver.model.DBPImage;

public class DBeaverIcons {
    private static final Map<String, Image> images = new HashMap<>();

    /** A transparent 16x16 image per icon location, made once; null for no icon. */
    public static synchronized Image getImage(DBPImage icon) {
        if (icon == null) {
            return null;
        }
        return images.computeIfAbsent(icon.getLocation(), location -> {
            ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
            data.transparentPixel = 0;
            return new Image(Display.getDefault(), data);
        });
    }
}
