/*
 * Pairs a history entry's id with its name; only the name can be read back, through getName.
 */
package melraria.kaomoji.keyboard.db;

/**
 * One row of tblHistory.
 */
public class TblHistory {
	private int id;
	private String name;

	public TblHistory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
