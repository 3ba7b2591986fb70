package com.draravio.playwithmarvin;

import java.util.Vector;

/* This ia a topic object. Every Topic XML folder goes trough XML parser and fill trough this
* class */
public class Topic {

    // ordering topic names by there integer value
    public static final int ENGLISH = 0;
    /**
     * These values index each topic's names list, which is read in the same attribute order:
     * English, German, Bosnian.
     */
    public static final int GERMAN = 1;
    public static final int BOSNIAN = 2;

    Vector<Category> m_categoriesList;
    Vector<String> m_topicsNames;

    public Topic () {
        // Both lists start empty and non-null, so callers can add to them at once.
        m_categoriesList = new Vector<Category>();
        m_topicsNames = new Vector<String>();
    }

    public Vector<Category> getCategoriesList() {
        return m_categoriesList;
    }

    public Vector<String> getTopicsNamesList() {
        return m_topicsNames;
    }

    public void setTopicNamesList(Vector<String> topicNames) {
        // Replaces the list by reference and does not copy it.
        m_topicsNames = topicNames;
    }
}
