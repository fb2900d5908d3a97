/*
 * Holds a favourite's id and name; only the name can be read back, through getName.
 */
package melraria.kaomoji.keyboard.db;

/**
 * One row of tblFavourite.
 */
public class TblFavourite {
	private int id;
	private String name;

	public TblFavourite(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
