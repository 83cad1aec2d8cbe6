package app.grid;

import java.util.ArrayList;

/**
 * Encapsulate a list of rows in the grid
 */
public class GridRowList extends ArrayList<GridRow> {
	/**
	 * Linear scan that returns the first row whose getIndex() equals key, or null when none does.
	 */
	public GridRow findByKey(int key) {
		for (GridRow row : this ) 
			if (row.getIndex()==key)
				 return row;
		return null;		
	}
}
