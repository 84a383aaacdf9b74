/*
 * Draws the drill: a square grid of shuffled numbers, an optional centre dot and a 256-pixel
 * button image beside the grid, placed below it in portrait and to the right in landscape.
 * InNextButton repeats the same layout arithmetic to hit-test touches on that image. The setters
 * change the settings, clamp sizes to fixed ranges and reshuffle whenever the grid content
 * changes. onDraw sets the activity's timer colour, so the timer label must exist before the first
 * draw.
 */
package privotix.schultepackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

public class SchulteView extends RelativeLayout
{
	/**
	 * Margin in pixels kept on each side of the grid.
	 */
	static private int s_BorderShift = 10;
	static private int s_AdsShift = 60;
	/**
	 * Side of the button image in pixels, used both for its screen square and for the bitmap
	 * source rectangle.
	 */
	static private int s_RefSize = 256;
	public	boolean TwoSeries = false;
	public	boolean IsWhite = true;
	public	boolean	DrawPoint = false;
	/**
	 * Indexed [column][row], because onDraw uses the first index for x. Positive values form the
	 * first series, and negative values form the second series in two-series mode.
	 */
	private int[][] m_NumMap;
	private Random m_Rand = new Random();
	private int m_CellCount = 5;
	private int m_FontSize = 40;
	/**
	 * A value of 0 means unset. The first draw or hit test replaces it with the smaller screen
	 * side minus both borders.
	 */
	private int m_TableSize;
	private SchulteActivity m_Act;
	
	public SchulteView(SchulteActivity context) {
		super(context);
		m_Act = context;
		this.setWillNotDraw(false);
		// Filling the map here means onDraw never sees a null map, even before any settings are
		// applied.
		NumArrayInit();
	}
	
    public void SetSettings(SchulteSettings set)
    {
    	m_CellCount = set.CellCount;
    	m_FontSize = set.FontSize;
    	m_TableSize = set.TableSize;
    	DrawPoint = set.DrawPoint;
    	IsWhite = set.IsWhite;
    	TwoSeries = set.TwoSeries;
    	NumArrayInit();
    }
    
    public SchulteSettings GetSettings()
    {
    	return new SchulteSettings(m_CellCount, m_FontSize, m_TableSize, IsWhite, DrawPoint, TwoSeries);
    }
	
    public void SetBackGround(boolean isWhite)
    {
    	IsWhite = isWhite;
    }
    
    public void SetDrawPoint(boolean isDraw)
    {
    	DrawPoint = isDraw;
    }
    
    public void SetTwoSeries(boolean twoSer)
    {
    	TwoSeries = twoSer;
    	NumArrayInit();
    }
    
	public void UpdateFontSize(int s)
	{
		// Keeps the font size in the range 2 to 99. A step that would leave this range is ignored;
		// for example, 97 + 3 = 100 is rejected.
		if(m_FontSize + s > 1 && m_FontSize + s < 100)
			m_FontSize = m_FontSize + s;
		invalidate();
	}
	
	public void UpdateCellCount(int s)
	{
		// Keeps 2 to 19 cells per side. The grid is reshuffled only when the count actually
		// changes.
		if(m_CellCount + s > 1 && m_CellCount + s < 20)
		{
			m_CellCount = m_CellCount+s;
			NumArrayInit();
		}
		invalidate();
	}
	
	public void UpdateTableSize(int s)
	{
		int scrH = getHeight();
		int scrW = getWidth();
		int scrMin = Math.min(scrW, scrH);
		// The upper bound uses the current width and height. onDraw also caps the size with
		// Math.min, so a stored value larger than the screen still fits.
		if(m_TableSize + s > 50 && m_TableSize + s < scrMin - s_BorderShift)
			m_TableSize = m_TableSize+s;
		invalidate();
	}
	
	/**
	 * Mirrors onDraw's geometry. For example, on a 720x1280 portrait view: scrMin = 700, yBeg =
	 * 290, cy = 990 + 145 = 1135, so the square starts at (232, 1007).
	 */
	public boolean InNextButton(View v, float x, float y)
	{	
		int scrH = v.getHeight();
		int scrW = v.getWidth();
		int scrMin = Math.min(scrW, scrH);
		scrMin = scrMin - s_BorderShift*2;
		if(m_TableSize == 0)
			m_TableSize = scrMin;
		int tabSize = Math.min(scrMin, m_TableSize);	
		int xBeg = (scrW - tabSize)/2;
		int yBeg = (scrH - tabSize)/2;
		int ox, oy;
		if(scrH > scrW)
		{
			int cy = yBeg + tabSize + (scrH - (yBeg + tabSize))/2;
			oy = cy-s_RefSize/2;
			ox = scrW/2 - s_RefSize/2;
			RectF rect = new RectF(ox, oy, ox + s_RefSize, oy + s_RefSize);			
			if(rect.contains(x, y))
				return true;
		}
		else
		{
			oy = scrH/2 - s_RefSize/2;
			int cx = xBeg + tabSize + (scrW - (xBeg + tabSize))/2;
			ox = cx - s_RefSize/2;	
			RectF rect = new RectF(ox, oy, ox + s_RefSize, oy + s_RefSize);
			if(rect.contains(x, y))
				return true;
		}
		return false;
	}
	
	public void NumArrayInit()
	{
		// Builds the list of values, then draws random entries without replacement, so each value
		// lands in exactly one cell.
		m_NumMap = new int[m_CellCount][m_CellCount]; 
		ArrayList<Integer> list = new ArrayList<Integer>();
		int count = m_CellCount*m_CellCount;
		int i, j;
		if(!TwoSeries)
		{
			for(i = 1; i <= count; i++)
						list.add(i);
		}
		else
		{
			// With 25 cells, c2 = 12 and c1 = 13, so the first series is 1..13 and the second
			// series is -1..-12.
			int c2 = count/2;
			int c1 = count - c2;

			for(i = 1; i <= c1; i++)
				list.add(i);
			for(i = 1; i <= c2; i++)
				list.add(-i);
		}
		
		int num;
		int k = count;
		for (i = 0; i < m_CellCount; i++)
			for (j = 0; j < m_CellCount; j++)
			{
				// k always equals the current list size, so the exclusive bound never goes out of
				// range. remove(int) removes by index, not by value.
				num = m_Rand.nextInt(k);
				m_NumMap[i][j] = list.get(num);
				k--;
				list.remove(num);
		}
		list.clear();
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
        Paint paint = new Paint();
        if(IsWhite)
        {
        	canvas.drawColor(Color.WHITE);
        	// The timer colour is set on every draw so that it follows background changes.
        	m_Act.SetTimerColor(Color.BLACK);
        }
        else
        {
        	canvas.drawColor(Color.BLACK);
        	m_Act.SetTimerColor(Color.WHITE);
        }
        int scrH = getHeight();
		int scrW = getWidth();
		int scrMin = Math.min(scrW, scrH);
		scrMin = scrMin - s_BorderShift*2;
		if(m_TableSize == 0)
			m_TableSize = scrMin;
		int tabSize = Math.min(scrMin, m_TableSize);
		int xBeg = (scrW - tabSize)/2;
		int yBeg = (scrH - tabSize)/2;
		// A float cell size keeps the last grid line on the grid's edge instead of losing the
		// remainder of the division.
		float cellSize = (float)tabSize/m_CellCount;
    	paint.setColor(Color.GRAY);
    	int i, j;
    	// There are m_CellCount + 1 lines in each direction, covering both outer borders.
    	for(i = 0; i <= m_CellCount; i++)
    	{
    		canvas.drawLine(i*cellSize + xBeg, yBeg, i*cellSize+xBeg, m_CellCount*cellSize+yBeg, paint);
    		canvas.drawLine(xBeg, i*cellSize + yBeg, xBeg + m_CellCount*cellSize, i*cellSize+yBeg, paint);
    	}
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(m_FontSize);
		for (i = 0; i < m_CellCount; i++)
			for (j = 0; j < m_CellCount; j++)
			{
		        SetNumColor(paint, m_NumMap[i][j]);
		        // The absolute value hides the sign that marks the second series, and colour shows
		        // the series instead.
		        DrawText(canvas, paint, Integer.toString(Math.abs(m_NumMap[i][j])), 
		        		(int)(xBeg + i*cellSize+0.5f*cellSize), 
		        		(int)(yBeg + j*cellSize+0.5f*cellSize));
			}
        if(DrawPoint)
        {
        	paint.setColor(Color.argb(200, 120, 120, 120));
        	canvas.drawCircle(scrW/2, scrH/2, 15, paint);
        }
        Resources res = getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.r05);  
        int ox, oy;
    	// Same placement as InNextButton. The two must be kept in step, or touches will miss the
    	// drawn image.
    	if(scrH > scrW)
		{
			int cy = yBeg + tabSize + (scrH - (yBeg + tabSize))/2;
			oy = cy-s_RefSize/2;
			ox = scrW/2 - s_RefSize/2;
			canvas.drawBitmap(bitmap, new Rect(0, 0, s_RefSize, s_RefSize), 
					new RectF(ox, oy, ox + s_RefSize, oy + s_RefSize), paint);
		}
		else
		{
			oy = scrH/2 - s_RefSize/2;
			int cx = xBeg + tabSize + (scrW - (xBeg + tabSize))/2;
			ox = cx - s_RefSize/2;	
			canvas.drawBitmap(bitmap, new Rect(0, 0, s_RefSize, s_RefSize),  
					new RectF(ox, oy, ox + s_RefSize, oy + s_RefSize), paint);				
		}                          
	}
	
	private void SetNumColor(Paint paint, int num)
	{
		if(TwoSeries)
		{
			// Negative numbers are drawn red only in two-series mode. All other numbers contrast
			// with the background.
			if(num > 0)
			{
				if(IsWhite)
					paint.setColor(Color.BLACK);
				else
					paint.setColor(Color.WHITE);
			}
			else
				paint.setColor(Color.RED);				
		}
		else
		{
			if(IsWhite)
				paint.setColor(Color.BLACK);
			else
				paint.setColor(Color.WHITE);
		}
		
	}
	
	private void DrawText(Canvas canvas, Paint paint, String text, int x, int y)
	{
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Centres the text on (x, y) using its measured bounds. The baseline sits half the text
		// height below the centre.
		int nX = x - bounds.width()/2;
		int nY = y + bounds.height()/2;
		canvas.drawText(text, nX, nY, paint);
	}
}
