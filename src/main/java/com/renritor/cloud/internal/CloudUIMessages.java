/*
 * Holds the localized UI strings for the cloud connection page, the configuration edit dialogs and
 * pages, and the cloud explorer and configurator dialogs. Each value sits in a public static field
 * that Eclipse NLS fills from a properties bundle when the class is first loaded. The static
 * initializer passes the bundle name and this class to NLS.initializeMessages, which matches each
 * field to the bundle key of the same name by reflection. Callers only read the fields, so no call
 * order is needed beyond class loading.
 */
package com.renritor.cloud.internal;

import org.eclipse.osgi.util.NLS;

public class CloudUIMessages extends NLS {
    /**
     * Base name of the properties bundle, resolved on this class's class loader, so the properties
     * file must sit at the path this dotted name maps to; the NON-NLS marker stops Eclipse tooling
     * from reporting the literal as text that should be externalized.
     */
    private static final String BUNDLE_NAME = "com.renritor.cloud.internal.CloudUIMessages"; //$NON-NLS-1$

    /**
     * Each field name must equal a key in the bundle, since NLS assigns values by matching names;
     * a field with no key gets a placeholder message instead of text, and the fields stay
     * non-final so reflection can set them.
     */
    public static String cloud_connection_page_label_cloud;
    public static String cloud_connection_page_label_configuration;
    public static String cloud_connection_page_dialog_button_configure;
    public static String cloud_connection_page_label_properties;
    public static String cloud_connection_page_button_sync;
    public static String cloud_connection_page_button_sync_tip;
    public static String cloud_configuration_edit_dialog_title_create;
    public static String cloud_configuration_edit_dialog_title_edit;
    public static String cloud_configuration_edit_dialog_button_apply;
    public static String cloud_configuration_edit_dialog_button_apply_close;
    public static String cloud_conf_edit_page_control_label;
    public static String cloud_conf_edit_page_item_button_add_configuration;
    public static String cloud_conf_edit_page_configuration_name_property;
    public static String cloud_conf_edit_page_item_button_delete_configuration;
    public static String cloud_conf_edit_page_configuration_id_text;
    public static String cloud_conf_edit_page_configuration_id_description;
    public static String cloud_conf_edit_page_configuration_name_text;
    public static String new_config_dialog_label_combo_cloud_type;
    public static String cloud_explorer_dialog_title;
    public static String cloud_explorer_dialog_label_cloud;
    public static String cloud_explorer_dialog_button_edit_config;
    public static String cloud_explorer_dialog_tree_filter_text;
    public static String cloud_explorer_dialog_tree_dnd_hint;
    public static String cloud_explorer_dialog_message_over_choose_cloud;
    public static String cloud_explorer_dialog_button_add_to_project;
    public static String cloud_explorer_dialog_button_add_to_project_tip;
    public static String cloud_explorer_dialog_button_name;
    public static String cloud_explorer_dialog_button_name_tip;
    public static String cloud_explorer_dialog_button_region;
    public static String cloud_explorer_dialog_button_region_tip;
    public static String cloud_file_explorer_columns_region_text;
    public static String cloud_file_explorer_columns_region_tip;
    public static String cloud_configurator_dialog_button_test_connection;
    public static String cloud_configurator_dialog_button_refresh_session;
    public static String cloud_configurator_dialog_button_end_session;
    public static String cloud_configurator_tab_item_authentication;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, CloudUIMessages.class);
    }
}
