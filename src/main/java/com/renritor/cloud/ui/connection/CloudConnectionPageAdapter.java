/*
 * Eclipse adapter factory that supplies extra connection dialog pages. It answers only requests
 * for IDialogPageProvider on a data source container whose origin is a cloud origin, returning a
 * provider that ignores both of its arguments and creates a new CloudConnectionPage on each call;
 * every other request gets null.
 */
package com.renritor.cloud.ui.connection;

import com.renritor.cloud.registry.DataSourceOriginCloud;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.dialogs.IDialogPage;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.DBPDataSourceOrigin;
import org.jkiss.dbeaver.ui.IDialogPageProvider;

public class CloudConnectionPageAdapter implements IAdapterFactory {

    /**
     * The single adapter type this factory declares to the adapter manager.
     */
    private static final Class<?>[] CLASSES = new Class[] { IDialogPageProvider.class };

    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
        if (adapterType == IDialogPageProvider.class) {
            if (adaptableObject instanceof DBPDataSourceContainer) {
                DBPDataSourceOrigin origin = ((DBPDataSourceContainer) adaptableObject).getOrigin();
                if (origin instanceof DataSourceOriginCloud<?, ?>) {
                    return adapterType.cast((IDialogPageProvider) (extrasOnly, forceCreate) ->
                            new IDialogPage[]{
                                    new CloudConnectionPage()}
                    );
                }
            }
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList() {
        return CLASSES;
    }

}
