/*
 * Fills the dashboard's monthly sales summary list when the fragment's view is created.
 * onCreateView inflates the layout, keeps the ListView and then calls CarregarDados, which opens
 * the local SQLite database, asks MetasVendasDAO for the monthly summary rows, wraps them in
 * ResumoVendasMensalAdapter and closes the database.
 */
package br.com.garvelor.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.adapters.ResumoVendasMensalAdapter;
import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ResVendasDashBoardFragment extends Fragment {

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    private ListView listVendasMes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.model_layout_res_venda, container, false);
        listVendasMes = (ListView) view.findViewById(R.id.listVendasMes);
        // Runs synchronously on the calling thread, so the list already has its adapter when the
        // view is returned.
        CarregarDados();
        return view;
    }

    private void CarregarDados(){
        try{
            conexao = new Conexao(getActivity(), Util.getDataBaseName(), null, Util.getVersaoDB());
            dbSQLite = conexao.getWritableDatabase();

            MetasVendasDAO metasVendasDAO = new MetasVendasDAO(getActivity(), dbSQLite);

            List<ResumoVendasMensalBean> resumoVendasMensal = metasVendasDAO.getResumoMensal();
            ResumoVendasMensalAdapter resumoAdapter = new ResumoVendasMensalAdapter(getActivity(), resumoVendasMensal);
            listVendasMes.setAdapter(resumoAdapter);

        }finally {
            // The rows were already copied into the list given to the adapter, so the connection
            // can be closed here once the adapter is set, and it is also closed when the DAO or
            // adapter step throws.
            dbSQLite.close();
        }
    }

}
