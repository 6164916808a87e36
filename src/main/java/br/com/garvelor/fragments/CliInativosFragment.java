/*
 * Opens the local database, asks ClientesComprasInativoDAO for a cursor of inactive clients and
 * binds it to a ListView through CliInativosAdapterCursor, all while onCreateView builds the view.
 * The cursor is kept in a field so onDestroyView can close it when the view is torn down.
 */
package br.com.garvelor.fragments;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.garvelor.adapters.CliInativosAdapterCursor;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

public class CliInativosFragment extends Fragment{


    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;
    private ListView listClientesInativos;
    private Cursor cursorCliInativos;

    public CliInativosFragment(){

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_cli_inativos, container, false);

        listClientesInativos = view.findViewById(R.id.listClientesInativos);


        // Runs after the ListView lookup because CarregarDados sets the adapter on it.
        CarregarDados();

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view whose loading failed, and clearing the field makes a
        // repeated call do nothing.
        if (cursorCliInativos != null) {
            cursorCliInativos.close();
            cursorCliInativos = null;
        }
    }

    /**
     * Builds a new Conexao on each call, using the database name and version from Util. The
     * finally block closes the database handle after the adapter is set, whether the query
     * succeeded or threw.
     */
    private void CarregarDados() {
        try{

            this.conexao = new Conexao(getActivity(),
                    Util.getDataBaseName(),
                    null,
                    Util.getVersaoDB());
            this.dbSQLite = conexao.getWritableDatabase();

            clientesComprasInativoDAO = new ClientesComprasInativoDAO(getActivity(), dbSQLite);

            Cursor c = clientesComprasInativoDAO.GetCursorCliInativos();
            cursorCliInativos = c;
            CliInativosAdapterCursor cliInativosAdapterCursor = new CliInativosAdapterCursor(getActivity(), c, true );
            listClientesInativos.setAdapter(cliInativosAdapterCursor);
        }finally {
            dbSQLite.close();
        }
    }


}
