/*
 * Binds each cursor row to a model_cli_inativo_item view: newView only inflates the row, and
 * bindView fills its four text fields from named columns. The optional columns go through texto,
 * so a missing or NULL column shows as blank.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import br.com.garvelor.vendas.R;

/**
 * Inactive clients (CLI_COMPRAS_INATIVOS) from a cursor: name, phones, city and date of the last
 * purchase. The cursor must carry an _id column.
 */
public class CliInativosAdapterCursor extends CursorAdapter {

    public CliInativosAdapterCursor(Context contexto, Cursor c, boolean autoRequery) {
        super(contexto, c, autoRequery);
    }

    @Override
    public View newView(Context contexto, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(contexto).inflate(R.layout.model_cli_inativo_item, parent, false);
    }

    @Override
    public void bindView(View v, Context contexto, Cursor cursor) {
        TextView txvNomeCliInativo = (TextView) v.findViewById(R.id.txvNomeCliInativo);
        TextView txvFoneCliInativo = (TextView) v.findViewById(R.id.txvFoneCliInativo);
        TextView txvCidadeCliInativo = (TextView) v.findViewById(R.id.txvCidadeCliInativo);
        TextView txvDtUltCompraCliInativo = (TextView) v.findViewById(R.id.txvDtUltCompraCliInativo);

        // _id and nome are read directly, so the cursor must provide both; getColumnIndex gives -1
        // for an absent column, which getString does not accept.
        txvNomeCliInativo.setText(cursor.getString(cursor.getColumnIndex("_id")) + " - " + cursor.getString(cursor.getColumnIndex("nome")));
        txvFoneCliInativo.setText("Fone: " + texto(cursor, "fone") + "  Celular: " + texto(cursor, "celular"));
        txvCidadeCliInativo.setText(texto(cursor, "cidade"));
        // The date is shown exactly as stored, with no formatting.
        txvDtUltCompraCliInativo.setText("Última compra: " + texto(cursor, "dt_ult_compra"));
    }

    private String texto(Cursor cursor, String coluna) {
        int indice = cursor.getColumnIndex(coluna);
        // Returns "" when the column is absent or NULL; e.g. a cursor without celular gives
        // "Celular: " followed by nothing.
        if (indice < 0 || cursor.isNull(indice)) {
            return "";
        }
        return cursor.getString(indice);
    }
}
