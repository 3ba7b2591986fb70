/*
 * Application subclass that keeps the topic list in memory for the process; it stays null until
 * setData is called.
 */
package com.draravio.playwithmarvin;

import android.app.Application;

import java.util.Vector;

public class LearnWithMarvin extends Application {

	private Vector<Topic> m_topicsLists;

	public Vector<Topic> getData() {

		return m_topicsLists;
	}

	public void setData(Vector<Topic> data) {

		this.m_topicsLists = data;
	}
}
