/*
 * Lists PedidoBean orders and reports the tapped one to BuscarPedidoOnlineActivity through
 * SetPedidoSelecionado. The host supplies the database handle and the activity through setters,
 * then, after the view exists, the order list; each new list gets a new adapter. ListView
 * positions index straight into pedidoBeanList, so the adapter and that field must hold the same
 * list.
 */
package br.com.garvelor.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.garvelor.adapters.DadosPedidosAdapter;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.relatorios.BuscarPedidoOnlineActivity;
import br.com.garvelor.vendas.R;

import java.util.List;

public class DadosPedidosFragment extends Fragment{
    
    private DadosPedidosAdapter adapter;
    private ListView listViewPedidos;
    private View view;
    private List<PedidoBean> pedidoBeanList;
    private SQLiteDatabase dbSQLite;
    private BuscarPedidoOnlineActivity buscarPedidoOnlineActivity;

    public DadosPedidosFragment(){


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.model_lista_pedido, container, false);
        listViewPedidos = view.findViewById(R.id.listViewPedidos);

        listViewPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the row position and is used directly as the index into pedidoBeanList; a
                // tap needs setPedidoBeanList and setBuscarPedidoOnlineActivity to have run first.
                buscarPedidoOnlineActivity.SetPedidoSelecionado(pedidoBeanList.get(i));
            }
        });
        return view;
    }



    /**
     * Must run after onCreateView, since it sets the adapter on listViewPedidos, and after
     * setDbSQLite, whose handle goes to DadosPedidosAdapter.
     */
    public void setPedidoBeanList(List<PedidoBean> pedidoBeanList) {
        this.pedidoBeanList = pedidoBeanList;
        view = getActivity().getLayoutInflater().inflate(R.layout.model_lista_pedido, null);
        adapter = new DadosPedidosAdapter(getActivity(), dbSQLite, pedidoBeanList);
        listViewPedidos.setAdapter(adapter);
    }

    public void setBuscarPedidoOnlineActivity(BuscarPedidoOnlineActivity buscarPedidoOnlineActivity) {
        this.buscarPedidoOnlineActivity = buscarPedidoOnlineActivity;
    }

    public void setDbSQLite(SQLiteDatabase dbSQLite) {
        this.dbSQLite = dbSQLite;
    }
}
