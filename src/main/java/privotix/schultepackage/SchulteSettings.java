/*
 * Plain value holder that carries the six persisted settings between SharedPreferences and
 * SchulteView.
 */
package privotix.schultepackage;

public class SchulteSettings {
public	int		CellCount;
public	int		FontSize;
public	int		TableSize;
public	boolean	IsWhite;
public	boolean	DrawPoint;
public	boolean	TwoSeries;

public SchulteSettings(int cellCount, int fontSize, int tableSize, boolean isWhite, boolean drawPoint, boolean twoSeries)
	{
		CellCount 	= cellCount;
		FontSize	= fontSize;
		TableSize	= tableSize;
		IsWhite     = isWhite;
		DrawPoint	= drawPoint;
		TwoSeries	= twoSeries;
	}
}
