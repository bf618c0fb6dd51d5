/*
 * Renderer singleton whose hooks do nothing: created views are left as they are, no path is drawn,
 * and getTypeface always returns null.
 */
package app.scheduler;

import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import java.util.List;
import java.util.Map;

import fonts.FontSpec;

import render.Renderer;

import style.CssStyle;

public final class UiRenderer extends Renderer {

	public static final UiRenderer instance = new UiRenderer();

	@Override
	public void onCreatedView(View view, CssStyle cssStyle) {

	}

	@Override
	public Typeface getTypeface(View view, float size, FontSpec fontSpec) {
		// Callers get null for every view, size and font spec.
		return null;
	}

	@Override
	public void drawPath(View view, Path path, Map styles, Map attributes, List points, List segments, List transforms, Map extras, boolean send) {

	}
}
