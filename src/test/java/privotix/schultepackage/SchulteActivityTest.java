/*
 * Robolectric tests that start SchulteActivity as a launcher would and check its drawn table,
 * timer, kept settings and rotation; OptionsTest reuses the static helpers. Draw renders the
 * window into s_Bitmap through a Canvas that records each drawText as an int, so tests compare
 * on-screen numbers, order and colour. The screen is 360x640 dp at xhdpi, 720x1280 px, so touch
 * points are pixels on it.
 */
package privotix.schultepackage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchulteActivityTest
{
	/** Starts the activity that the manifest's launcher entry names, as a launcher does. */
	@SuppressWarnings("unchecked")
	static ActivityController<SchulteActivity> Launch() throws Exception
	{
		// Resolves the manifest's main launcher activity; with none, the intent is null and the
		// next line throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("privotix.schultepackage");
		Class<? extends Activity> cls = (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start and resume and makes the window visible, so views get laid
		// out.
		return (ActivityController<SchulteActivity>)Robolectric.buildActivity(cls, intent).setup();
	}

	static SchulteView View(Activity act)
	{
		return (SchulteView)((ViewGroup)act.findViewById(android.R.id.content)).getChildAt(0);
	}

	static TextView Timer(Activity act)
	{
		// The timer is SchulteView's child 0; an open overlay is child 1.
		return (TextView)View(act).getChildAt(0);
	}

	/**
	 * The last frame Draw rendered, kept for pixel checks.
	 */
	static Bitmap s_Bitmap;

	/** Lays out and draws the window as the screen shows it; returns the table's numbers as drawn, red ones negative. */
	static List<Integer> Draw(Activity act, String png) throws Exception
	{
		// Runs pending main-thread work, such as layout and posted updates, so the frame shows the
		// latest state.
		shadowOf(Looper.getMainLooper()).idle();
		View root = act.getWindow().getDecorView();
		s_Bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		final List<Integer> numbers = new ArrayList<Integer>();
		root.draw(new Canvas(s_Bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint)
			{
				// Only this String overload is recorded, and text drawn through it must parse as
				// an int or Draw throws NumberFormatException.
				int n = Integer.parseInt(text);
				// Only exact Color.RED counts: a red 7 is stored as -7.
				numbers.add(paint.getColor() == Color.RED ? -n : n);
				super.drawText(text, x, y, paint);
			}
		});
		if(png != null)
			try(FileOutputStream out = new FileOutputStream(png)) {
				s_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		return numbers;
	}

	static void Key(Activity act, int code)
	{
		View decor = act.getWindow().getDecorView();
		// Both halves are sent so handlers on key down or key up each see a whole press.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static void Press(Activity act, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		act.getWindow().getDecorView().dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
		act.getWindow().getDecorView().dispatchTouchEvent(up);
	}

	static List<Integer> Sorted(List<Integer> numbers)
	{
		List<Integer> sorted = new ArrayList<Integer>(numbers);
		sorted.sort(null);
		return sorted;
	}

	static List<Integer> Range(int from, int to)
	{
		List<Integer> range = new ArrayList<Integer>();
		// Both ends are inclusive: Range(1, 4) gives 1, 2, 3, 4.
		for(int i = from; i <= to; i++)
			range.add(i);
		return range;
	}

	@Test
	public void StartsFromLauncherAndDrawsTable() throws Exception
	{
		SchulteActivity act = Launch().get();
		SchulteView view = View(act);
		assertNotNull(view);
		assertEquals("00:000", Timer(act).getText().toString());
		List<Integer> numbers = Draw(act, "target/schulte.png");
		// The default 5x5 table holds each of 1 to 25 once.
		assertEquals(Range(1, 25), Sorted(numbers));
		assertEquals(700, view.GetSettings().TableSize);
		assertEquals(Color.WHITE, Timer(act).getCurrentTextColor());
		assertEquals(46, view.GetSettings().FontSize);
	}

	@Test
	public void PressOnNextButtonReshufflesAndShowsTime() throws Exception
	{
		SchulteActivity act = Launch().get();
		List<Integer> before = Draw(act, null);
		// A press left of the point that reshuffles does nothing.
		Press(act, 100, 1135);
		assertEquals(before, Draw(act, null));
		assertEquals("00:000", Timer(act).getText().toString());
		Press(act, 360, 1135);
		List<Integer> after = Draw(act, null);
		assertNotEquals(before, after);
		assertEquals(Range(1, 25), Sorted(after));
		Press(act, 360, 1135);
		Thread.sleep(1000);
		Press(act, 360, 1135);
		// The timer reads seconds:milliseconds since the previous press, so the 1000 ms sleep must
		// show 1:000 to 1:099.
		assertTrue(Timer(act).getText().toString().matches("1:0\\d\\d"));
	}

	@Test
	public void SettingsSurviveStopAndStart() throws Exception
	{
		ActivityController<SchulteActivity> first = Launch();
		SchulteView view = View(first.get());
		Draw(first.get(), null);
		view.UpdateFontSize(3);
		view.UpdateCellCount(-1);
		view.UpdateTableSize(-10);
		view.SetBackGround(true);
		view.SetDrawPoint(true);
		view.SetTwoSeries(true);
		// Settings must be saved by stop; the new launch reads them back.
		first.pause().stop();
		SchulteSettings set = View(Launch().get()).GetSettings();
		// Traced from defaults: CellCount 5-1=4, FontSize 46+3=49, TableSize 700-10=690.
		assertEquals(Arrays.asList(4, 49, 690, true, true, true),
			Arrays.asList(set.CellCount, set.FontSize, set.TableSize, set.IsWhite, set.DrawPoint, set.TwoSeries));
	}

	@Test
	public void RotationKeepsViewAndMovesButton() throws Exception
	{
		ActivityController<SchulteActivity> controller = Launch();
		SchulteActivity act = controller.get();
		SchulteView view = View(act);
		view.UpdateCellCount(1);
		Draw(act, null);
		Press(act, 360, 1135);
		Key(act, KeyEvent.KEYCODE_MENU);
		AdView ad = OptionsTest.Shown(view, AdView.class).get(0);
		RuntimeEnvironment.setQualifiers("+land");
		// Robolectric recreates the activity unless the manifest lets it handle this change;
		// assertSame below requires the latter.
		controller.configurationChange();
		// Rotation closes the overlay and destroys its banner.
		assertEquals(1, view.getChildCount());
		assertTrue(OptionsTest.Destroyed(ad));
		assertSame(act, controller.get());
		assertSame(view, View(act));
		assertEquals(6, view.GetSettings().CellCount);
		assertEquals("00:000", Timer(act).getText().toString());
		List<Integer> before = Draw(act, "target/schulte-land.png");
		// In landscape the reshuffling point moves to x 1135, y 360.
		Press(act, 1135, 360);
		assertNotEquals(before, Draw(act, null));
		Key(act, KeyEvent.KEYCODE_MENU);
		ad = OptionsTest.Shown(view, AdView.class).get(0);
		controller.pause().stop().destroy();
		// Destroying with the overlay open must also destroy the banner.
		assertTrue(OptionsTest.Destroyed(ad));
	}
}
