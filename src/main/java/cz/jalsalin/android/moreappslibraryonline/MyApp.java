/*
 * Holds one listed app's id, name, description and icon URL as plain mutable fields. Each field
 * stays null until its setter is called, and no getter or setter checks its argument.
 */
package cz.jalsalin.android.moreappslibraryonline;

/**
 * One app of the more-apps feed.
 */
public class MyApp {

	private String id;
	private String name;
	private String description;
	private String iconUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
