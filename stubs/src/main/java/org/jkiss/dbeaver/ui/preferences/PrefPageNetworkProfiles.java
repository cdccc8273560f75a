/* Stand-in for the host application: preference page of network profiles (SSH tunnel, proxy settings). */
package org.jkiss.dbeaver.ui.preferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.net.DBWHandlerConfiguration;
import org.jkiss.dbeaver.model.net.DBWHandlerDescriptor;
import org.jkiss.dbeaver.model.net.DBWNetworkProfile;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

/**
 * Profiles listed on the left with Create and Delete; on the right the settings of the shown
 * profile for each applicable handler. Subclasses say where profiles are kept.
 */
public abstract class PrefPageNetworkProfiles extends AbstractPrefPage {
    private static final Log log = Log.getLog(PrefPageNetworkProfiles.class);

    private record HandlerControls(Button enabled, Text host, Text port, Text user, Text password) {
    }

    private final List<DBWNetworkProfile> profiles = new ArrayList<>();
    private final Map<String, HandlerControls> handlerControls = new LinkedHashMap<>();
    private DBWNetworkProfile selectedProfile;
    private org.eclipse.swt.widgets.List profileList;
    private Button deleteButton;
    private Composite handlersPanel;

    protected PrefPageNetworkProfiles() {
        noDefaultAndApplyButton();
    }

    /** The profiles to edit. */
    protected abstract List<DBWNetworkProfile> getDefaultNetworkProfiles();

    /** Stores the whole edited list. */
    protected abstract void updateNetworkProfiles(List<DBWNetworkProfile> allProfiles);

    protected abstract DBSSecretController getSecretController() throws DBException;

    protected abstract boolean isHandlerApplicable(DBWHandlerDescriptor descriptor);

    /** Whether createControl loads the profiles itself (else the owner calls loadSettings). */
    protected abstract boolean isInitOnCreate();

    /** A new profile named by the user (from sourceProfile's name), or null. */
    protected abstract DBWNetworkProfile createNewProfile(DBWNetworkProfile sourceProfile);

    /** Asks and deletes; true when the profile is gone. */
    protected abstract boolean deleteProfile(DBWNetworkProfile profile);

    protected DBWNetworkProfile getSelectedProfile() {
        return selectedProfile;
    }

    @Override
    protected Control createPreferenceContent(Composite parent) {
        Composite composite = UIUtils.createComposite(parent, 2);

        Composite listPanel = UIUtils.createComposite(composite, 2);
        listPanel.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        profileList = new org.eclipse.swt.widgets.List(listPanel, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        gd.widthHint = 150;
        profileList.setLayoutData(gd);
        profileList.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            int index = profileList.getSelectionIndex();
            if (index >= 0 && profiles.get(index) != selectedProfile) {
                showProfile(profiles.get(index));
            }
        }));
        UIUtils.createDialogButton(listPanel, "Create", SelectionListener.widgetSelectedAdapter(e -> createProfile()));
        deleteButton = UIUtils.createDialogButton(listPanel, "Delete", SelectionListener.widgetSelectedAdapter(e -> deleteSelectedProfile()));

        handlersPanel = UIUtils.createComposite(composite, 1);
        handlersPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
        preCreateHandlerControls(handlersPanel);
        for (DBWHandlerDescriptor descriptor : DBWHandlerDescriptor.getAll()) {
            if (isHandlerApplicable(descriptor)) {
                createHandlerControls(handlersPanel, descriptor);
            }
        }
        postCreateHandlerControls(handlersPanel);

        if (isInitOnCreate()) {
            loadSettings();
        } else {
            updateSelectedProfile(null);
        }
        return composite;
    }

    /** Called before the handler groups are added to the settings panel (a one-column grid). */
    protected void preCreateHandlerControls(Composite composite) {
    }

    /** Called after the handler groups are added to the settings panel. */
    protected void postCreateHandlerControls(Composite composite) {
    }

    /**
     * Each handler gets only an enable box and host, port, user name and password fields, stored
     * as the "host" and "port" properties and the user name and password. The host's network
     * profiles page instead shows each handler's own settings panel.
     */
    private void createHandlerControls(Composite parent, DBWHandlerDescriptor descriptor) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(descriptor.getLabel());
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button enabled = UIUtils.createCheckbox(group, "Enable " + descriptor.getLabel(), null, false, 2);
        handlerControls.put(descriptor.getId(), new HandlerControls(
            enabled,
            UIUtils.createLabelText(group, "Host", null, SWT.BORDER),
            UIUtils.createLabelText(group, "Port", null, SWT.BORDER),
            UIUtils.createLabelText(group, "User name", null, SWT.BORDER),
            UIUtils.createLabelText(group, "Password", null, SWT.BORDER | SWT.PASSWORD)));
    }

    /** Reads the profiles (with their secrets) and shows the first. */
    public void loadSettings() {
        profiles.clear();
        profiles.addAll(getDefaultNetworkProfiles());
        try {
            DBSSecretController secretController = getSecretController();
            for (DBWNetworkProfile profile : profiles) {
                profile.resolveSecrets(secretController);
            }
        } catch (DBException e) {
            log.error("Error reading network profile secrets", e);
        }
        refreshProfileList(profiles.isEmpty() ? null : profiles.getFirst());
    }

    private void refreshProfileList(DBWNetworkProfile toShow) {
        profileList.removeAll();
        for (DBWNetworkProfile profile : profiles) {
            profileList.add(CommonUtils.notEmpty(profile.getProfileName()));
        }
        profileList.select(profiles.indexOf(toShow));
        updateSelectedProfile(toShow);
    }

    private void showProfile(DBWNetworkProfile profile) {
        if (selectedProfile != null) {
            saveSettings(selectedProfile);
        }
        updateSelectedProfile(profile);
    }

    private void createProfile() {
        DBWNetworkProfile profile = createNewProfile(null);
        if (profile != null) {
            if (selectedProfile != null) {
                saveSettings(selectedProfile);
            }
            profiles.add(profile);
            refreshProfileList(profile);
        }
    }

    private void deleteSelectedProfile() {
        if (selectedProfile != null && deleteProfile(selectedProfile)) {
            profiles.remove(selectedProfile);
            refreshProfileList(profiles.isEmpty() ? null : profiles.getFirst());
        }
    }

    /** Shows the profile's handler settings (nothing to edit when null). */
    protected void updateSelectedProfile(DBWNetworkProfile profile) {
        selectedProfile = profile;
        deleteButton.setEnabled(profile != null);
        handlersPanel.setEnabled(profile != null);
        handlerControls.forEach((handlerId, controls) -> {
            DBWHandlerConfiguration cfg = profile == null ? null : findConfiguration(profile, handlerId);
            controls.enabled.setSelection(cfg != null && cfg.isEnabled());
            controls.host.setText(cfg == null ? "" : CommonUtils.notEmpty(cfg.getProperties().get("host")));
            controls.port.setText(cfg == null ? "" : CommonUtils.notEmpty(cfg.getProperties().get("port")));
            controls.user.setText(cfg == null ? "" : CommonUtils.notEmpty(cfg.getUserName()));
            controls.password.setText(cfg == null ? "" : CommonUtils.notEmpty(cfg.getPassword()));
        });
    }

    /** Writes the shown handler settings into the profile. */
    protected void saveSettings(DBWNetworkProfile profile) {
        handlerControls.forEach((handlerId, controls) -> {
            DBWHandlerConfiguration cfg = findConfiguration(profile, handlerId);
            if (cfg == null) {
                if (!controls.enabled.getSelection()) {
                    return;
                }
                cfg = new DBWHandlerConfiguration(handlerId);
                profile.getConfigurations().add(cfg);
            }
            cfg.setEnabled(controls.enabled.getSelection());
            cfg.getProperties().put("host", controls.host.getText().trim());
            cfg.getProperties().put("port", controls.port.getText().trim());
            cfg.setUserName(controls.user.getText());
            cfg.setPassword(controls.password.getText());
        });
    }

    private static DBWHandlerConfiguration findConfiguration(DBWNetworkProfile profile, String handlerId) {
        for (DBWHandlerConfiguration cfg : profile.getConfigurations()) {
            if (handlerId.equals(cfg.getHandlerId())) {
                return cfg;
            }
        }
        return null;
    }

    /** Saves the shown profile, stores every profile's secrets and then the list. */
    @Override
    public boolean performOk() {
        if (selectedProfile != null) {
            saveSettings(selectedProfile);
        }
        try {
            DBSSecretController secretController = getSecretController();
            for (DBWNetworkProfile profile : profiles) {
                profile.persistSecrets(secretController);
            }
        } catch (DBException e) {
            DBWorkbench.getPlatformUI().showError("Network profiles", "Error saving network profile secrets", e);
        }
        updateNetworkProfiles(new ArrayList<>(profiles));
        return true;
    }
}
