/*
 * Holds a list of category name strings together with the components of the category; both lists
 * are returned live, so callers change them in place.
 */
package com.draravio.playwithmarvin;

import java.util.Vector;

public class Category {

    private Vector<String> m_categoryNamesList = new Vector<String>();
    private Vector<Component> m_componentList = new Vector<Component>();

    public Vector<String> getCategoryNamesList() {
        return m_categoryNamesList;
    }

    public void setCategoryNamesList(Vector<String> categoryNames) {
        m_categoryNamesList = categoryNames;
    }

    public Vector<Component> getComponentList() {
        return m_componentList;
    }
}
