/* Stand-in for the host application: texts of the host's connection UI. */
package org.jkiss.dbeaver.ui.internal;

public class UIConnectionMessages {
    public static final String pref_page_network_profiles_tool_create_dialog_profile_name = "Profile name";
    public static final String pref_page_network_profiles_tool_create_dialog_error_title = "Can't create profile";
    public static final String pref_page_network_profiles_tool_delete_confirmation_title = "Delete profile";
}
