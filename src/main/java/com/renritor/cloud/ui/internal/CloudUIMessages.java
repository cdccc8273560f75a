/*
 * Holds the localized UI texts as public static String fields that Eclipse NLS fills by reflection
 * when the class is first loaded. The static initializer passes BUNDLE_NAME and this class to
 * NLS.initializeMessages. That call reads the properties bundle of that base name for the current
 * locale and assigns each key's value to the field of the same name. Callers read the fields
 * directly, as the explorer view's region column and the open handler's error dialog do, so no
 * instance or lookup method is needed.
 */
package com.renritor.cloud.ui.internal;

import org.eclipse.osgi.util.NLS;

public class CloudUIMessages extends NLS {
    /**
     * Base name of the properties bundle: the file must sit in this package under the name
     * CloudUIMessages, and locale variants are found by the standard resource bundle suffix
     * lookup. Moving or renaming one without the other leaves the fields without their texts.
     */
    private static final String BUNDLE_NAME = "com.renritor.cloud.ui.internal.CloudUIMessages"; //$NON-NLS-1$

    /**
     * Each field name is the exact key in the properties file, since NLS matches them by name.
     * Fields must stay public, static and non-final so the reflective assignment at class load can
     * set them.
     */
    public static String cloud_connection_page_label_cloud;
    public static String cloud_connection_page_label_configuration;
    public static String cloud_connection_page_dialog_button_configure;
    public static String cloud_connection_page_label_properties;
    public static String cloud_connection_page_button_sync;
    public static String cloud_connection_page_button_sync_tip;
    /**
     * Grouping by prefix and the blank lines only aid reading: NLS ignores field order. A new
     * field can go anywhere as long as a key of the same name is added to the bundle.
     */
    public static String cloud_configuration_edit_dialog_title_create;
    public static String cloud_configuration_edit_dialog_title_edit;
    public static String cloud_configuration_edit_dialog_button_apply;
    public static String cloud_conf_edit_page_configuration_name_property;
    public static String cloud_conf_edit_page_configuration_id_text;
    public static String cloud_conf_edit_page_configuration_id_description;
    public static String cloud_conf_edit_page_configuration_name_text;
    public static String cloud_conf_edit_page_configuration_enabled;
    public static String new_config_dialog_label_combo_cloud_type;
    public static String cloud_explorer_dialog_title;
    public static String cloud_explorer_dialog_disabled_clouds;
    public static String cloud_explorer_dialog_show_disabled_clouds;
    public static String cloud_explorer_dialog_hide_disabled_clouds;
    public static String cloud_explorer_dialog_tree_filter_text;
    public static String cloud_explorer_dialog_tree_dnd_hint;
    public static String cloud_explorer_dialog_message_over_choose_cloud;
    public static String cloud_explorer_dialog_button_add_to_project;
    public static String cloud_explorer_dialog_button_add_to_project_tip;
    public static String cloud_explorer_dialog_button_name;
    public static String cloud_explorer_dialog_button_name_tip;
    public static String cloud_explorer_dialog_button_region;
    public static String cloud_explorer_dialog_button_region_tip;

    /**
     * Header text and tooltip of the region column that CloudFileSystemExplorerView adds in
     * createExtraColumns.
     */
    public static String cloud_file_explorer_columns_region_text;
    public static String cloud_file_explorer_columns_region_tip;

    public static String cloud_configurator_dialog_button_test_connection;
    public static String cloud_configurator_dialog_button_refresh_session;
    public static String cloud_configurator_dialog_button_end_session;
    public static String cloud_configurator_tab_item_authentication;

    public static String secret_manager_cloud_configurator_label;
    public static String secret_manager_cloud_configurator_radio_existing_config;
    public static String secret_manager_cloud_configurator_radio_new_config;

    public static String configuration_used_confirm_title;
    public static String configuration_used_confirm_message;

    public static String configuration_delete_confirm_title;
    public static String configuration_delete_confirm_message;

    public static String sso_end_confirm_title;
    public static String sso_end_confirm_message;

    public static String network_profile_delete_confirm_message;

    public static String service_account_delete_confirm_title;

    public static String service_account_delete_confirm_message;

    public static String cloud_engine_no_clouds_message;

    public static String cloud_engine_load_error_message;

    /**
     * NLS assigns each value exactly as written in the bundle, without formatting. A caller that
     * needs arguments inside a text has to substitute them itself, for example through NLS.bind.
     */
    public static String cloud_config_error_title;
    public static String cloud_config_open_error_message;
    public static String cloud_error_title;
    public static String cloud_connection_load_error_message;
    public static String cloud_configuration_error_title;
    public static String cloud_configuration_load_error_message;
    public static String cloud_configuration_load_title;

    /**
     * Title and message of the error dialog CloudFileOpenHandler shows, together with the
     * PartInitException, when the cloud file explorer view cannot be opened.
     */
    public static String cloud_storage_open_title;
    public static String cloud_storage_open_error_message;

    public static String service_account_bad_id_title;
    public static String service_account_exists_message;
    public static String service_account_load_error_title;
    public static String service_account_load_error_message;
    public static String service_account_save_error_title;
    public static String service_account_save_error_message;

    public static String network_profile_exists_message;

    public static String cloud_connect_error_title;
    public static String cloud_connect_error_message;

    public static String cloud_session_refresh_error_title;
    public static String cloud_session_refresh_error_message;

    public static String cloud_session_close_error_title;
    public static String cloud_session_close_error_message;

    /**
     * The fields are assigned during class initialization, which the JVM completes before any
     * thread can read them, so background jobs see the loaded texts as well.
     */
    public static String cloud_success_title;
    public static String cloud_connection_success_message;
    public static String cloud_connection_error_title;
    public static String cloud_connection_error_message;

    public static String cloud_session_refreshed_message;
    public static String cloud_session_terminated_title;
    public static String cloud_session_terminated_message;

    public static String cloud_configuration_delete_title;
    public static String cloud_configuration_delete_error_message;
    public static String cloud_configuration_system_delete_message;

    public static String cloud_configuration_save_empty_title;
    public static String cloud_configuration_save_empty_error_message;

    public static String cloud_configuration_refresh_title;
    public static String cloud_configuration_read_disabled_error_message;
    public static String cloud_nodes_read_error_message;

    public static String cloud_connections_add_error_title;
    public static String cloud_connections_add_error_message;

    public static String cloud_configuration_create_error_title;
    public static String cloud_configuration_create_error_message;

    public static String cloud_configuration_no_editor_title;
    public static String cloud_configuration_no_editor_message;

    public static String cloud_configuration_editor_error_title;
    public static String cloud_configuration_editor_error_message;

    public static String cloud_configuration_invalid_provider_title;

    public static String cloud_configuration_provider_create_error_message;

    public static String cloud_configuration_no_provider_title;
    public static String cloud_configuration_no_provider_message;

    public static String cloud_session_find_error_message;

    public static String cloud_configuration_save_title;
    public static String cloud_configuration_save_error_message;

    /**
     * A field whose key is absent from the bundle is not left null: NLS fills it with a
     * placeholder naming the missing key, so a missing entry shows up as odd text in the UI.
     */
    public static String cloud_session_reopen_error_message;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, CloudUIMessages.class);
    }
}
