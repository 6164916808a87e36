package br.com.garvelor.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The import menu's list: one row per option, its name as the row's text.
 */
public class MenuPrincipalAdapter extends ArrayAdapter<String> {

    public MenuPrincipalAdapter(Context contexto, List<String> opcoes) {
        super(contexto, android.R.layout.simple_list_item_1, opcoes);
    }
}
