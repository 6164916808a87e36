/*
 * Shows one order's items in a ListView on a ViewPager page, with a back button that returns the
 * pager to page 0. The host must call setViewPager before the button is tapped, and
 * setListViewItens only after onCreateView, because it sets the adapter on the list found there.
 */
package br.com.garvelor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.garvelor.adapters.MostraItensPedidoAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ItensPedidoFragment extends Fragment{

    private Button btnVoltar;
    private ViewPager viewPager;
    private ListView listViewItens;
    private MostraItensPedidoAdapter adapter;



    public ItensPedidoFragment(){


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_itens_pedido, container, false);
        this.btnVoltar = view.findViewById(R.id.btnVoltar);
        this.listViewItens = view.findViewById(R.id.listViewItens);

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the pager to its first page; nothing is popped from a back stack.
                viewPager.setCurrentItem(0);
            }
        });


        return view;
    }


    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Each call builds a new MostraItensPedidoAdapter, replacing the shown items rather than
     * adding to them.
     */
    public void setListViewItens(List<ItensPedidoBean> itensPedidoBean){
        adapter = new MostraItensPedidoAdapter(getActivity(), itensPedidoBean);
        listViewItens.setAdapter(adapter);
    }


}
