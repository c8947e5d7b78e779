/*
 * Serializable named group of templates, filled by CategoryParser; templates stays null when the
 * JSON has no posters.
 */
package com.km.birthannouncement.template;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable{
	public String name;
	public ArrayList<Template> templates;
	@Override
	public String toString() {
		return "Category [name=" + name + ", templates=" + templates + "]";
	}
	
}
