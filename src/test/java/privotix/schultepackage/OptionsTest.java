/*
 * Robolectric tests of the options overlay that the menu key opens over SchulteView: its tabs,
 * size buttons, check boxes and ad banner. They reuse SchulteActivityTest's static helpers and add
 * Shown, to find visible views, and Destroyed, to read AdViewShadow's flag. Each test launches
 * afresh, opens a tab with OpenTab, clicks widgets by tree order, closes the overlay with the menu
 * key and checks the drawing or settings.
 */
package privotix.schultepackage;

import static org.junit.Assert.*;
import static privotix.schultepackage.SchulteActivityTest.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest
{
	/** The shown views of a class under the root, in tree order. */
	@SuppressWarnings("unchecked")
	static <T extends View> List<T> Shown(View root, Class<T> cls)
	{
		List<T> found = new ArrayList<T>();
		// isShown() also needs every ancestor visible, so widgets on hidden tabs are skipped and
		// the tests' index picks stay stable.
		if(cls.isInstance(root) && root.isShown())
			found.add((T)root);
		if(root instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
				found.addAll(Shown(((ViewGroup)root).getChildAt(i), cls));
		return found;
	}

	static boolean Destroyed(AdView ad)
	{
		// The cast holds only if Robolectric uses AdViewShadow for AdView.
		return ((AdViewShadow)Shadow.extract(ad)).m_Destroyed;
	}

	/** Opens the overlay with the menu key and clicks the tab with the given index. */
	static View OpenTab(SchulteActivity act, int tab) throws Exception
	{
		Key(act, KeyEvent.KEYCODE_MENU);
		// Index 1 is the overlay: the timer is child 0 and the overlay comes after it.
		View overlay = View(act).getChildAt(1);
		Shown(overlay, TabHost.class).get(0).getTabWidget().getChildTabViewAt(tab).performClick();
		// Draw idles the looper so the tab switch gets laid out; its numbers are unused.
		Draw(act, null);
		return overlay;
	}

	@Test
	public void MenuKeyAndBackToggleOverlay() throws Exception
	{
		SchulteActivity act = Launch().get();
		SchulteView view = View(act);
		View overlay = OpenTab(act, 0);
		assertEquals(2, view.getChildCount());
		TabHost host = Shown(overlay, TabHost.class).get(0);
		List<String> tabs = new ArrayList<String>();
		for(int i = 0; i < host.getTabWidget().getTabCount(); i++)
			tabs.add(Shown(host.getTabWidget().getChildTabViewAt(i), TextView.class).get(0).getText().toString());
		assertEquals(Arrays.asList("Sizes", "Options", "Colors"), tabs);
		AdView ad = Shown(overlay, AdView.class).get(0);
		assertEquals(overlay.getHeight(), ad.getBottom());
		List<Integer> before = Draw(act, "target/schulte-options.png");
		// The press that otherwise reshuffles must change neither the drawing nor the timer while
		// the overlay is open.
		Press(act, 360, 1135);
		assertEquals(before, Draw(act, null));
		assertEquals("00:000", Timer(act).getText().toString());
		assertFalse(Destroyed(ad));
		Key(act, KeyEvent.KEYCODE_MENU);
		assertEquals(1, view.getChildCount());
		assertTrue(Destroyed(ad));
		Key(act, KeyEvent.KEYCODE_MENU);
		ad = Shown(view, AdView.class).get(0);
		// Back first closes a reopened overlay, again destroying its new banner, and only a second
		// back finishes the activity.
		Key(act, KeyEvent.KEYCODE_BACK);
		assertEquals(1, view.getChildCount());
		assertTrue(Destroyed(ad));
		assertFalse(act.isFinishing());
		Key(act, KeyEvent.KEYCODE_BACK);
		assertTrue(act.isFinishing());
	}

	@Test
	public void SizesButtonsStepWithinRange() throws Exception
	{
		SchulteActivity act = Launch().get();
		SchulteView view = View(act);
		View overlay = OpenTab(act, 0);
		TextView label = Shown(overlay, TextView.class).get(0);
		assertEquals("Font size ", label.getText().toString());
		assertTrue(Color.luminance(label.getCurrentTextColor()) > 0.5f);
		List<ImageButton> buttons = Shown(overlay, ImageButton.class);
		// The asserts fix the buttons' roles from defaults 46, 5 and 700: two clicks on 0 and one
		// on 1 give FontSize 49, one on 2 gives CellCount 6, and 4 leaves TableSize at 700.
		buttons.get(0).performClick();
		buttons.get(0).performClick();
		buttons.get(1).performClick();
		buttons.get(2).performClick();
		buttons.get(4).performClick();
		assertEquals(Arrays.asList(49, 6, 700), Arrays.asList(view.GetSettings().FontSize,
			view.GetSettings().CellCount, view.GetSettings().TableSize));
		for(int i = 0; i < 5; i++)
			buttons.get(3).performClick();
		buttons.get(5).performClick();
		assertEquals(Arrays.asList(2, 690), Arrays.asList(view.GetSettings().CellCount, view.GetSettings().TableSize));
		Key(act, KeyEvent.KEYCODE_MENU);
		assertEquals(Range(1, 4), Sorted(Draw(act, null)));
	}

	@Test
	public void OptionsAndColorsBoxesSetAndShowState() throws Exception
	{
		SchulteActivity act = Launch().get();
		SchulteView view = View(act);
		List<CheckBox> boxes = Shown(OpenTab(act, 1), CheckBox.class);
		assertEquals("Two series mode", boxes.get(0).getText().toString());
		assertFalse(boxes.get(0).isChecked() || boxes.get(1).isChecked());
		boxes.get(0).performClick();
		boxes.get(1).performClick();
		Key(act, KeyEvent.KEYCODE_MENU);
		// Two series fill the 25 cells with red 1 to 12 and non-red 1 to 13; Draw negates the red
		// ones, so sorted they read -12 to -1, then 1 to 13.
		List<Integer> numbers = Sorted(Draw(act, null));
		assertEquals(Range(-12, 13).subList(0, 12), numbers.subList(0, 12));
		assertEquals(Range(1, 13), numbers.subList(12, 25));
		assertTrue(view.GetSettings().DrawPoint);
		boxes = Shown(OpenTab(act, 1), CheckBox.class);
		assertTrue(boxes.get(0).isChecked() && boxes.get(1).isChecked());
		Key(act, KeyEvent.KEYCODE_MENU);
		CheckBox black = Shown(OpenTab(act, 2), CheckBox.class).get(0);
		assertEquals("Black background", black.getText().toString());
		assertTrue(black.isChecked());
		// Unchecking it turns pixel (5, 5) white, the timer text black and IsWhite true.
		black.performClick();
		Key(act, KeyEvent.KEYCODE_MENU);
		Draw(act, null);
		assertEquals(Color.WHITE, s_Bitmap.getPixel(5, 5));
		assertEquals(Color.BLACK, Timer(act).getCurrentTextColor());
		assertTrue(view.IsWhite);
		assertFalse(Shown(OpenTab(act, 2), CheckBox.class).get(0).isChecked());
	}
}
