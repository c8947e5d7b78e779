/*
 * A named, serializable group of templates; templates stays null when the JSON entry has no
 * "posters" array.
 */
package com.km.nameonpictures.frameselectiontab;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
	public String name;
	public ArrayList<Template> templates;

	@Override
	public String toString() {
		return "Category [name=" + name + ", templates=" + templates + "]";
	}
}
