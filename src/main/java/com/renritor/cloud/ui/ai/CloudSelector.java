/*
 * Holds a read-only combo of cloud IDs and the ID the user last picked. loadCloudOptions replaces
 * the backing list and the combo items together, so a combo index matches the same position in
 * cloudOptions; the selection listener and selectCloud both rely on that to keep selectedCloud in
 * step with the combo.
 */
package com.renritor.cloud.ui.ai;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.ui.UIUtils;

public class CloudSelector {

    /**
     * Contents are replaced in place, so getCloudOptions hands out the same live list every time.
     */
    private final List<String> cloudOptions = new ArrayList<>();
        
    private String selectedCloud;
    
    private Combo cloudCombo;

    public List<String> getCloudOptions() {
        return cloudOptions;
    }

    public void createComposite(Composite parent) {
        final Composite authGroup = UIUtils.createComposite(parent, 2);
        GridData authGridData = new GridData(GridData.FILL_BOTH);
        authGridData.horizontalSpan = 3;
        authGroup.setLayoutData(authGridData);

        cloudCombo = UIUtils.createLabelCombo(authGroup, "Provider",  SWT.READ_ONLY);
        cloudCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter((e) -> {
            int index = cloudCombo.getSelectionIndex();
            // Guards against no selection, where SWT returns -1, and against an index beyond the
            // list.
            if (index >= 0 && index < cloudOptions.size()) {
                selectedCloud = cloudOptions.get(index);
            }
        }));
    }

    public void loadCloudOptions(List<String> cloudOptions) {
        
        this.cloudOptions.clear();
        this.cloudOptions.addAll(cloudOptions);

        // With an empty list, or before createComposite has run, the combo items are left as they
        // were.
        if (cloudCombo != null && !cloudOptions.isEmpty()) {
            cloudCombo.setItems(cloudOptions.toArray(new String[0]));
        }
    }

    public void selectCloud(String cloud) {
        // Unknown IDs, including null, are ignored and the previous selection stays.
        if (cloudOptions.contains(cloud)) {
            this.selectedCloud = cloud;
            cloudCombo.select(cloudOptions.indexOf(cloud));
        }
    }

    public String getSelectedCloud() {
        return selectedCloud;
    }

}
