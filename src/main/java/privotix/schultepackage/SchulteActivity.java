/*
 * Runs a full-screen number-grid drill: SchulteView draws a shuffled table and a button image, and
 * a press inside that button reshuffles the grid and shows the time since the previous press in
 * the top-right corner. Settings are read from SharedPreferences on the first setup only and
 * written back on every stop. The menu key toggles a translucent overlay with three tabs of
 * controls and an ad banner. The overlay is added after the timer label, so it sits at child index
 * 1 of the view, which is the index HideOptions removes. The back key closes the overlay when it
 * is shown.
 */
package privotix.schultepackage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.Locale;

public class SchulteActivity extends Activity  {
	
	/**
	 * Created once and kept across configuration changes, so the grid, its settings and its size
	 * limits survive rotation.
	 */
	private SchulteView view;
	/**
	 * Start of the interval shown on the next press: the time of the last button press or of the
	 * last setup.
	 */
	private Date m_Date;
	private TextView m_TimerText;
	/**
	 * True while the overlay is a child of view. It stops ShowOptions from adding a second overlay
	 * and tells every caller of HideOptions that there is something to remove.
	 */
	private boolean m_OptionShow;
	private String PREFS_NAME = "Settings";
	/**
	 * Keeps SetupActivity from reloading saved settings on rotation, which would throw away
	 * changes made since the last stop.
	 */
	private boolean m_SettingsLoaded = false;
	/**
	 * Banner of the overlay currently shown. Each ShowOptions call creates a new one, and
	 * HideOptions destroys it.
	 */
	private AdView m_AdView;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  // Rebuilding clears every child of the view, so an open options overlay is closed first,
	  // which destroys its ad view and resets the flag.
	  if(m_OptionShow)
		  HideOptions();
	  SetupActivity();
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		// Masking removes the pointer-index bits, so only the action is compared. Only ACTION_DOWN
		// does anything, and true is returned for every event.
		switch(event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Presses on the button are ignored while the overlay covers the grid.
			if(view.InNextButton(view, event.getX(), event.getY()) && !m_OptionShow)
			{
				view.NumArrayInit();
				view.invalidate();
				Date date = new Date();
				// Shows the time since the previous press as seconds:milliseconds, then restarts
				// the count. For example, 12345 ms shows "12:345" and 12045 ms "12:045".
				long mil = date.getTime() - m_Date.getTime();
				long sek = mil/1000L;
				mil = mil%1000L;
				String text = Long.toString(sek) + ":" + String.format(Locale.ROOT, "%03d", mil);
				m_Date = date;
				m_TimerText.setText(text);
			}	
		}
		return true;
	}
	
	private void LoadSettings(SchulteView view)
	{
		// Mode 0 is private storage. A table size of 0 tells the view to fill the screen less its
		// borders on the first draw or hit test.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SchulteSettings set = new SchulteSettings(
				settings.getInt("cellcount", 5),
				settings.getInt("fontsize", 46),
				settings.getInt("tablesize", 0),
				settings.getBoolean("iswhite", false),
				settings.getBoolean("drawpoint", false),
				settings.getBoolean("twoseries", false)
				);
		view.SetSettings(set);
	}
	
	private void SaveSettings(SchulteView view)
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		SchulteSettings set = view.GetSettings();
		editor.putInt("cellcount", set.CellCount);
		editor.putInt("fontsize", set.FontSize);
		editor.putInt("tablesize", set.TableSize);
		editor.putBoolean("iswhite", set.IsWhite);
		editor.putBoolean("drawpoint", set.DrawPoint);
		editor.putBoolean("twoseries", set.TwoSeries);
		// commit writes the values synchronously before returning.
		editor.commit();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back with the overlay shown only closes the overlay. Every key other than back returns
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	if(!m_OptionShow)
        		return super.onKeyDown(keyCode, event);
        	HideOptions();
        }
        return false;
    }
	
	@Override
	protected void onStop ()
	{
		super.onStop();
		// Saves each time the activity leaves the screen, so changes made in the overlay persist
		// without any explicit save.
		SaveSettings(view);
	}
	
	@Override
	protected void onDestroy ()
	{
		// An overlay still open is closed with the activity, which destroys its ad view.
		if(m_OptionShow)
			HideOptions();
		super.onDestroy();
	}
	
	private void SetupActivity()
	{
		if(view == null)
			view = new SchulteView(this);
		// Clears the old timer label and any overlay. A new label is then added at index 0.
		view.removeAllViews();
		setContentView(view);
		if(!m_SettingsLoaded)
			LoadSettings(view);
		m_SettingsLoaded = true;
		m_TimerText = new TextView(this);	
		m_TimerText.setTextColor(Color.BLACK);
		m_TimerText.setText("00:000");
		RelativeLayout.LayoutParams layoutParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    view.addView(m_TimerText, layoutParams);
		// Restarts the count, so a rotation also resets the shown interval.
		m_Date = new Date();
	}
	
    /**
     * Called from the view's onDraw so that the label contrasts with the background colour.
     */
    public void SetTimerColor(int color)
    {
    	m_TimerText.setTextColor(color);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, and SetupActivity is what calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetupActivity();
    }
	
	private void AdMobInit(RelativeLayout lay)
	{
		AdView adView = new AdView(this);
		m_AdView = adView;
	    // The banner is pinned to the bottom centre of the overlay passed in, not to the grid
	    // view.
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setAdSize(AdSize.BANNER);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);		   
	    RelativeLayout.LayoutParams layoutParams =
	            new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    lay.addView(adView, layoutParams);
	    lay.invalidate();
	}
		
	@Override
	public boolean onPrepareOptionsMenu (Menu menu)
	{
		// Used as a toggle for the menu key. Returning false means that no system menu is shown.
		if(m_OptionShow)
			HideOptions();
		else
			ShowOptions();
		return false;
	}

	private void HideOptions()
	{
		// Callers must check m_OptionShow first, as every caller here does, because this method
		// assumes that an overlay and its banner exist.
		m_OptionShow = false;
		m_AdView.destroy();
		view.removeViewAt(1);
		view.invalidate();
	}
	
	private void ShowOptions()
	{
		if(!m_OptionShow)
		{
			m_OptionShow = true;
			RelativeLayout layout = new RelativeLayout(this);
			// Alpha 200 of 255 darkens the grid behind the controls without hiding it.
			layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
			RelativeLayout.LayoutParams layoutParams =
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams layoutParamsTL =
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        layoutParamsTL.addRule(RelativeLayout.CENTER_IN_PARENT);
	        // A TabHost built in code needs children with the ids tabs and tabcontent before
	        // setup() is called, and setup() must run before addTab.
	        TabHost tabHost = new TabHost(this, null);
	        TabWidget tab = new TabWidget(this);
	        tab.setId(android.R.id.tabs);
	        FrameLayout frameLayout=new FrameLayout(this);
	        frameLayout.setId(android.R.id.tabcontent);
	        // The content frame is 360 by 480 pixels, and its top padding of 80 leaves room for
	        // the tab strip drawn over it.
	        frameLayout.setPadding(0, 80, 0, 0);
	        tabHost.addView(frameLayout, 360, 480);
	        tabHost.addView(tab);
	        tabHost.setup();
	        TabHost.TabSpec sizesTab = tabHost.newTabSpec("Sizes");
	        sizesTab.setIndicator("Sizes");
	        // Tab content is built lazily by these factories from the current view values when a
	        // tab is first created.
	        sizesTab.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return CreateSizesTable();
				}});
	        tabHost.addTab(sizesTab);
	        TabHost.TabSpec optionsTab = tabHost.newTabSpec("Options");
	        optionsTab.setIndicator("Options");
	        optionsTab.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return CreateOptionsTable();
				}});	        
	        tabHost.addTab(optionsTab);	        
	        TabHost.TabSpec colorsTab = tabHost.newTabSpec("Colors");
	        colorsTab.setIndicator("Colors");
	        colorsTab.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return CreateColorsTable();
				}});	        
	        tabHost.addTab(colorsTab);
	        layout.addView(tabHost, layoutParamsTL);
	        // Indicator views exist only after addTab, so their height can be set only here.
	        tabHost.getTabWidget().getChildAt(0).getLayoutParams().height=60;
	        tabHost.getTabWidget().getChildAt(1).getLayoutParams().height=60;
	        tabHost.getTabWidget().getChildAt(2).getLayoutParams().height=60;
            AdMobInit(layout);
	        view.addView(layout, layoutParams);	    
		}
	}
	
	private TableLayout CreateSizesTable()
	{
		TableLayout tl = new TableLayout(this);
	    TableRow r1 = new TableRow(this);
	    TableRow r2 = new TableRow(this);
	    TableRow r3 = new TableRow(this);
	    TextView  tvf = new TextView(this);
	    tvf.setText("Font size ");
	    // Each row holds a label plus increase and decrease buttons. The steps are 3 for font
	    // size, 1 for cells per side and 10 pixels for table size, and the view enforces the
	    // limits.
	    ImageButton pf = new ImageButton(this);
	    pf.setImageResource(R.drawable.p01);
	    pf.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.UpdateFontSize(3);
		    }
	    });
	    ImageButton mf = new ImageButton(this);
	    mf.setImageResource(R.drawable.m01);
	    mf.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.UpdateFontSize(-3);
		    }	    	
	    });
	    r1.addView(tvf);
	    r1.addView(pf);
	    r1.addView(mf);
	    TextView tvc = new TextView(this);
	    tvc.setText("Cells count ");
	    ImageButton pc = new ImageButton(this);
	    pc.setImageResource(R.drawable.p01);
	    pc.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.UpdateCellCount(1);
		    }
	    });
	    ImageButton mc = new ImageButton(this);
	    mc.setImageResource(R.drawable.m01);
	    mc.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.UpdateCellCount(-1);
		    }
	    });
	    r2.addView(tvc);
	    r2.addView(pc);
	    r2.addView(mc);
	    
	    TextView tvs = new TextView(this);
	    tvs.setText("Table size   ");
	    ImageButton ps = new ImageButton(this);
	    ps.setImageResource(R.drawable.p01);
	    ps.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.UpdateTableSize(10);
		    }
	    });
	    ImageButton ms = new ImageButton(this);
	    ms.setImageResource(R.drawable.m01);
	    ms.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.UpdateTableSize(-10);
		    }
	    });
	    r3.addView(tvs);
	    r3.addView(ps);
	    r3.addView(ms);
	    
	    
	    tl.addView(r1);
	    tl.addView(r2);
	    tl.addView(r3);
	    return tl;
	}

	private TableLayout CreateOptionsTable()
	{
		TableLayout tl = new TableLayout(this);
	    TableRow r1 = new TableRow(this);
	    // Declared final so that the listener can read its checked state.
	    final CheckBox twoSeriesBox = new CheckBox(this);
	    twoSeriesBox.setText("Two series mode");
	    twoSeriesBox.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.SetTwoSeries(twoSeriesBox.isChecked());
		    	view.invalidate();
		    }
	    });
	    // The starting state is set after the listener is attached. setChecked does not fire an
	    // OnClickListener, so no view update happens here.
	    twoSeriesBox.setChecked(view.TwoSeries);
	    r1.addView(twoSeriesBox);
	 	    
	    tl.addView(r1);
	    
	    TableRow r2 = new TableRow(this);
	    final CheckBox drawPointBox = new CheckBox(this);
	    drawPointBox.setText("Draw focus point");
	    drawPointBox.setOnClickListener(new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	view.SetDrawPoint(drawPointBox.isChecked());
		    	view.invalidate();
		    }
	    });
	    drawPointBox.setChecked(view.DrawPoint);
	    r2.addView(drawPointBox);
	 	    
	    tl.addView(r2);
	    
	    
	    return tl;
	}
	
    private TableLayout CreateColorsTable()
    {
	    TableLayout tl = new TableLayout(this);
	    TableRow r1 = new TableRow(this);
	    final CheckBox blackBox = new CheckBox(this);
	    blackBox.setText("Black background");
	    blackBox.setOnClickListener(new View.OnClickListener() {
	    @Override
		public void onClick(View v) {
	    	// The box means a black background, so its state is the inverse of IsWhite. The same
	    	// inversion appears when it is initialised below.
	    	view.SetBackGround(!blackBox.isChecked());
	    	view.invalidate();
	    }
	    });
	    blackBox.setChecked(!view.IsWhite);
	    r1.addView(blackBox);
	 	    
	    tl.addView(r1);
	    return tl;
	}   
	    
}
