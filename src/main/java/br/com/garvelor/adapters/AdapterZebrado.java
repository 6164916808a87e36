package br.com.garvelor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter that binds the columns in from to the views in to, like SimpleCursorAdapter, and
 * when zebrado is true paints the rows in alternating colours. Its items are the cursor rows.
 */
public class AdapterZebrado extends SimpleCursorAdapter {

	private boolean zebrado;

	public AdapterZebrado(Context contexto, int layout, Cursor dados, String[] from, int[] to, boolean zebrado) {
		super(contexto, layout, dados, from, to, 0);
		this.zebrado = zebrado;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (zebrado) {
			// Same colours as the order lists: grey on even rows, white on odd ones.
			if (position % 2 == 0) {
				view.setBackgroundColor(Color.rgb(238, 233, 233));
			} else {
				view.setBackgroundColor(Color.WHITE);
			}
		}
		return view;
	}
}
