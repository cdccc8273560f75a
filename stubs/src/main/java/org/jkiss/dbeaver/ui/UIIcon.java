/* Stand-in for the host application: the host's UI icons (blank placeholders when drawn). */
package org.jkiss.dbeaver.ui;

import org.jkiss.dbeaver.model.DBIcon;

public interface UIIcon {
    DBIcon ADD = new DBIcon("icons/add.png");
    DBIcon EDIT = new DBIcon("icons/edit.png");
    DBIcon DELETE = new DBIcon("icons/delete.png");
    DBIcon BUTTON_CLOUD = new DBIcon("icons/button_cloud.png");
    DBIcon DATABASES = new DBIcon("icons/databases.png");
    DBIcon SHOW_ALL_DETAILS = new DBIcon("icons/show_all_details.png");
    DBIcon SHOW_MAIN_DETAILS = new DBIcon("icons/show_main_details.png");
    DBIcon SQL_NEW_CONNECTION = new DBIcon("icons/new_connection.png");
}
