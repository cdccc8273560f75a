/* Stand-in for the host application: the AI settings of an engine, hosting the contributed credentials provider's
   configurator. The settings of each engine are kept in memory. */
package standin.host;

import com.renritor.model.ai.auth.AICredentialsProvider;
import com.renritor.model.ai.auth.IAdvancedEngineProperties;
import com.renritor.ui.ai.auth.AIAuthProviderConfigurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.ai.registry.DBACredentialsProviderDescriptor;
import org.jkiss.dbeaver.model.impl.auth.AuthModelDatabaseNativeCredentials;
import org.jkiss.dbeaver.ui.UIUtils;

public class AISettingsDialog extends Dialog {

    /** Settings of each engine, by engine id. */
    private static final Map<String, EngineProperties> SETTINGS = new HashMap<>();

    /** One entry per engine of each provider. */
    private final List<DBACredentialsProviderDescriptor> providers = new ArrayList<>();
    private final List<String> engines = new ArrayList<>();
    private Composite panel;
    private AIAuthProviderConfigurator<EngineProperties> configurator;
    private EngineProperties properties;

    public AISettingsDialog(Shell shell) {
        super(shell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText("AI Settings");
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        Combo engineCombo = UIUtils.createLabelCombo(area, "Engine", SWT.READ_ONLY | SWT.DROP_DOWN);
        for (IConfigurationElement element : HostLauncher.elements("org.jkiss.dbeaver.ai.credentialsProvider")) {
            DBACredentialsProviderDescriptor provider = new DBACredentialsProviderDescriptor(element);
            for (String engine : element.getAttribute("engines").split(",")) {
                providers.add(provider);
                engines.add(engine.trim());
                engineCombo.add(engine.trim() + " (" + provider.getLabel() + ")");
            }
        }
        panel = new Composite(area, SWT.NONE);
        panel.setLayout(new GridLayout(2, false));
        panel.setLayoutData(gridData());
        engineCombo.addListener(SWT.Selection, e -> HostWindow.run(() -> selectEngine(engineCombo.getSelectionIndex())));
        return area;
    }

    private static GridData gridData() {
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        gd.widthHint = 450;
        return gd;
    }

    private void selectEngine(int index) throws Exception {
        UIUtils.disposeChildControls(panel);
        String engine = engines.get(index);
        properties = SETTINGS.computeIfAbsent(engine, e -> new EngineProperties());
        configurator = providers.get(index).createConfigurator();
        configurator.createControl(panel, providers.get(index), () -> {});
        configurator.loadEngineSpecificParameters(engine);
        configurator.loadSettings(properties);
        getShell().layout(true, true);
        getShell().pack();
    }

    @Override
    protected void okPressed() {
        if (configurator != null) {
            configurator.saveSettings(properties);
        }
        super.okPressed();
    }

    /** The settings of one engine: its credentials provider. */
    static class EngineProperties implements IAdvancedEngineProperties<AuthModelDatabaseNativeCredentials> {
        private AICredentialsProvider provider;

        @Override
        public void setAuthProvider(AICredentialsProvider provider) {
            this.provider = provider;
        }

        @Override
        public AICredentialsProvider getCredentialsProvider() {
            return provider;
        }
    }
}
