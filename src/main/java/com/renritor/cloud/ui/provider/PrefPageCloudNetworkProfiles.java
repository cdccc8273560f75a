/*
 * Manages SSH tunnel network profiles that belong to one cloud rather than to the global profile
 * list. The cloud is built lazily from the editor's current configuration and cached, and its
 * tunnel manager holds the profiles. Every change copies the manager's list, edits the copy and
 * hands it back through setTunnelProfiles. Two extra controls, an auto-assign checkbox and an
 * optional zone combo, are stored as string properties on the selected profile. New profile names
 * are checked for uniqueness within the same secret-subject source.
 */
package com.renritor.cloud.ui.provider;

import com.renritor.cloud.model.CPCloud;
import com.renritor.cloud.model.CPCloudConfiguration;
import com.renritor.cloud.model.CPCloudTunnelManager;
import com.renritor.cloud.ui.internal.CloudUIMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.net.DBWHandlerDescriptor;
import org.jkiss.dbeaver.model.net.DBWNetworkProfile;
import org.jkiss.dbeaver.model.secret.DBSSecretController;
import org.jkiss.dbeaver.model.secret.DBSSecretSubject;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.EnterNameDialog;
import org.jkiss.dbeaver.ui.internal.UIConnectionMessages;
import org.jkiss.dbeaver.ui.preferences.PrefPageNetworkProfiles;
import org.jkiss.utils.ArrayUtils;
import org.jkiss.utils.CommonUtils;

public class PrefPageCloudNetworkProfiles<EDITOR extends BaseCloudConfigurationEditor> extends PrefPageNetworkProfiles {

    private final EDITOR editor;
    /**
     * Cached cloud; set only by getCloud. deleteProfile and createNewProfile read this field
     * directly rather than through getCloud.
     */
    private CPCloud<?, ?> cloud;

    private Combo zoneCombo;
    private Button autoAssignCheck;

    public PrefPageCloudNetworkProfiles(EDITOR editor) {
        this.editor = editor;
    }

    @NotNull
    private CPCloudConfiguration getCloudConfiguration() {
        return editor.getCurConfiguration();
    }

    private CPCloudTunnelManager getTunnelManager() {
        // The cast requires the cloud built from the configuration to implement
        // CPCloudTunnelManager; otherwise it throws ClassCastException.
        return (CPCloudTunnelManager) getCloud();
    }

    private CPCloud<?, ?> getCloud() {
        if (cloud == null) {
            // Built once on first use from the editor's current configuration. Changes made in the
            // editor after this point are not picked up.
            cloud = editor.createCloudFromConfiguration(getCloudConfiguration());
        }
        return cloud;
    }

    @Override
    protected DBSSecretController getSecretController() throws DBException {
        return DBSSecretController.getGlobalSecretController();
    }

    @Override
    protected List<DBWNetworkProfile> getDefaultNetworkProfiles() {
        // Sorting a new ArrayList leaves the tunnel manager's own list in its stored order.
        List<DBWNetworkProfile> profiles = new ArrayList<>(getTunnelManager().getTunnelProfiles());
        profiles.sort(DBWNetworkProfile.PROFILE_NAME_COMPARATOR);
        return profiles;
    }

    @Override
    protected void updateNetworkProfiles(List<DBWNetworkProfile> allProfiles) {
        getTunnelManager().setTunnelProfiles(allProfiles);
    }

    @Override
    protected boolean deleteProfile(DBWNetworkProfile selectedProfile) {
        // The profile is removed only after the user confirms. remove matches by equals, and if
        // nothing matched, the manager is left untouched and false is returned.
        if (UIUtils.confirmAction(getShell(),
            UIConnectionMessages.pref_page_network_profiles_tool_delete_confirmation_title,
            NLS.bind(CloudUIMessages.network_profile_delete_confirm_message, selectedProfile.getProfileName(), cloud.getName())))
        {
            CPCloudTunnelManager tunnelManager = getTunnelManager();
            List<DBWNetworkProfile> profiles = new ArrayList<>(tunnelManager.getTunnelProfiles());
            if (profiles.remove(selectedProfile)) {
                tunnelManager.setTunnelProfiles(profiles);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isHandlerApplicable(DBWHandlerDescriptor nhd) {
        // Restricts this page to the SSH tunnel handler; every other handler descriptor is hidden.
        return nhd.getId().equals("ssh_tunnel");
    }

    @Override
    protected boolean isInitOnCreate() {
        return false;
    }

    @Override
    protected void updateSelectedProfile(DBWNetworkProfile profile) {
        super.updateSelectedProfile(profile);
        if (profile != null) {
            // The auto-assign flag is stored as a string property and converted back to a boolean
            // for the checkbox.
            boolean autoAssign = CommonUtils.toBoolean(profile.getProperties().get("cloud-network-profile-auto-assign"));
            autoAssignCheck.setSelection(autoAssign);

            // zoneCombo is null when the cloud has no enabled zones, and the zone property is then
            // ignored. An empty or missing zone leaves the combo text as it was.
            if (zoneCombo != null) {
                String profileZone = CommonUtils.toString(profile.getProperties().get("cloud-network-profile-default-zone"), null);
                if (!CommonUtils.isEmpty(profileZone)) {
                    zoneCombo.setText(profileZone);
                }
            }
        }
    }

    @Override
    protected void preCreateHandlerControls(Composite composite) {
        super.preCreateHandlerControls(composite);
        Composite controlsPanel = new Composite(composite, SWT.NONE);
        controlsPanel.setLayout(new GridLayout(2, false));
        // Both controls sit in their own two-column panel placed before the handler controls built
        // by the superclass.
        autoAssignCheck = UIUtils.createCheckbox(controlsPanel, "Assign automatically", "Assign this tunnel for all database connections", false, 1);
        String[] enabledZones = getCloudConfiguration().getEnabledZones();
        // The zone combo is read-only and offers only the configuration's enabled zones.
        if (!ArrayUtils.isEmpty(enabledZones)) {
            Composite zoneSelector = UIUtils.createComposite(controlsPanel, 2);
            zoneCombo = UIUtils.createLabelCombo(zoneSelector, "Zone", "Cloud zone in which this tunnel is located", SWT.DROP_DOWN | SWT.READ_ONLY);
            for (String zone : enabledZones) {
                zoneCombo.add(zone);
            }
        }
    }

    @Override
    protected void postCreateHandlerControls(Composite composite) {
        super.postCreateHandlerControls(composite);
    }

    @Override
    public void saveSettings(DBWNetworkProfile profile) {
        super.saveSettings(profile);
        // The checkbox and combo show only the selected profile, so their values are written only
        // to that profile. For example, if profile A is selected and B is being saved, B gets no
        // cloud properties here.
        if (profile != getSelectedProfile()) {
            return;
        }

        // Stored as "true" or "false", the same string form that updateSelectedProfile converts
        // back.
        profile.getProperties().put("cloud-network-profile-auto-assign", String.valueOf(autoAssignCheck.getSelection()));

        if (zoneCombo != null) {
            profile.getProperties().put("cloud-network-profile-default-zone", zoneCombo.getText());
        }
    }

    @Override
    protected DBWNetworkProfile createNewProfile(DBWNetworkProfile sourceProfile) {
        // A source profile's name is offered as the starting name; otherwise the dialog starts
        // empty.
        String profileName = sourceProfile == null ? "" : sourceProfile.getProfileName();
        CPCloudTunnelManager tunnelManager = getTunnelManager();
        // Prompts again until the name is unique. Two names clash only when the profile source
        // matches and the trimmed names match exactly. Cancelling or entering a blank name creates
        // no profile.
        while (true) {
            profileName = EnterNameDialog.chooseName(getShell(), UIConnectionMessages.pref_page_network_profiles_tool_create_dialog_profile_name, profileName);
            if (CommonUtils.isEmptyTrimmed(profileName)) {
                return null;
            }
            profileName = profileName.trim();
            // The lambda needs an effectively final copy of the loop variable.
            String finalProfileName = profileName;
            if (!tunnelManager.getTunnelProfiles().stream().anyMatch(p -> CommonUtils.equalObjects(p.getProfileSource(), getProfileSource()) && p.getProfileName().equals(finalProfileName))) {
                break;
            } else {
                UIUtils.showMessageBox(getShell(), UIConnectionMessages.pref_page_network_profiles_tool_create_dialog_error_title,
                    NLS.bind(CloudUIMessages.network_profile_exists_message, profileName, cloud.getName()), SWT.ICON_ERROR);
            }
        }

        DBWNetworkProfile newProfile = new DBWNetworkProfile();
        newProfile.setProfileName(profileName);
        // The new profile takes the cloud configuration as its secret subject when the
        // configuration is one. That links it to the same source that the uniqueness check
        // compares.
        if (cloud.getCloudConfiguration() instanceof DBSSecretSubject ss) {
            newProfile.setSecretSubject(ss);
        }

        // Appends to a copy and stores it back, so the manager sees a new list containing the new
        // profile.
        List<DBWNetworkProfile> profiles = new ArrayList<>(tunnelManager.getTunnelProfiles());
        profiles.add(newProfile);
        tunnelManager.setTunnelProfiles(profiles);
        return newProfile;
    }

    private String getProfileSource() {
        // Gives the secret subject id used to group profiles by source, or null when the
        // configuration is not a secret subject.
        if (cloud.getCloudConfiguration() instanceof DBSSecretSubject ss) {
            return ss.getSecretSubjectId();
        }
        return null;
    }
}
