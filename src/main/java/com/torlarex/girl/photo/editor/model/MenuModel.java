/*
 * Holds one entry of the editor's tool menu: two drawable resource ids for its icon (normal and
 * selected), the name shown, and a selection flag that setState can change later. The fields are
 * public, so they can also be read or set without the getters.
 */
package com.torlarex.girl.photo.editor.model;

public class MenuModel {
    //menu icon drawable resource
    public int menuIcon;
    //menu name
    public String menuName;
    //selection state
    public boolean isSelected = false;

    /**
     * Drawable resource id used while the entry is selected. Only this icon has a getter; menuIcon
     * is read straight from its field.
     */
    public int menuIconSelected;

    //constructor
    public MenuModel(int menuIcon,int menuIconSelected,String menuName,boolean isSelected){

        this.menuIcon = menuIcon;
        this.menuIconSelected = menuIconSelected;
        this.menuName = menuName;
        this.isSelected = isSelected;
    }

    //return menu name
    public String getMenuName(){
        return this.menuName;
    }

    //return menu selection state
    public boolean getState() {
        return this.isSelected;
    }

    //set menu selection state
    public void setState(boolean isSelected){
        this.isSelected = isSelected;
    }

    public int getMenuIconSelected() {
        return this.menuIconSelected;
    }

    @Override
    public String toString() {
        // Lists all four fields on one line for logging.
        return "MenuModel{" +
                "menuIcon=" + menuIcon +
                ", menuName='" + menuName + '\'' +
                ", isSelected=" + isSelected +
                ", menuIconSelected=" + menuIconSelected +
                '}';
    }
}
