/*
 * Holds one item's file name, null until set, and three string lists that start empty and are
 * filled through their getters. AAutoplay reads the pronunciation list by topic language index, so
 * that list needs an entry at every index in use.
 */
package com.draravio.playwithmarvin;

import java.util.Vector;

public class Component {

    private String m_fileName;

    private Vector<String> m_pronunciationList = new Vector<String>();
    private Vector<String> m_alternativesList = new Vector<String>();
    private Vector<String> m_deviationsList = new Vector<String>();

    public Component() {}

    public String getFileName() {
        return m_fileName;
    }
    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public Vector<String> getPronunciationList() {
        return m_pronunciationList;
    }
    public Vector<String> getAlternativesList() {
        return m_alternativesList;
    }
    public Vector<String> getDeviationsList() {
        return m_deviationsList;
    }
}
