/*
 * Shows a menu of six order reports, each paired with the print icon, and opens the activity for
 * the tapped entry. onCreate builds one list item per title by index and binds them through
 * AdapterListMenuPrincipal. The click handler picks the activity to open from the tapped position
 * alone, so the order of the titles must match the order of the position checks.
 */
package br.com.garvelor.relatorios;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.adapters.AdapterListMenuPrincipal;
import br.com.garvelor.vendas.Item_Menu_Principal;
import br.com.garvelor.vendas.R;
import br.com.garvelor.vendas.UltPedidosClienteActivity;

import java.util.ArrayList;
import java.util.List;

public class RelPedidos extends AppCompatActivity {

    private ListView lstMenuRelPedidos;

    /**
     * Titles are shown in this order; the click handler relies on the same order, so moving a
     * title means moving its position check too.
     */
    private String[] itemsMenu = {"Pedidos Por Data", "Resumo Vendas Por Produto", "Clientes Por Rota","Buscar pedido online","Buscar Itens Vendidos Online","Pedidos Pendentes"};
    /**
     * Needs at least as many icons as titles, since the loop reads both arrays with one index;
     * fewer icons would throw ArrayIndexOutOfBoundsException.
     */
    private int[] imgMenus = {R.drawable.print, R.drawable.print, R.drawable.print, R.drawable.print,R.drawable.print,R.drawable.print};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_pedidos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Relatório de Pedidos");


        lstMenuRelPedidos=(ListView) findViewById(R.id.listMenuRelPedidos);

        List<Item_Menu_Principal> listaItens = new ArrayList<>();
        for (int i = 0; i < itemsMenu.length; i++) {
            Item_Menu_Principal item = new Item_Menu_Principal(imgMenus[i], itemsMenu[i]);
            listaItens.add(item);
        }
        // Each row is drawn from the activity_menu_list layout.
        AdapterListMenuPrincipal adapter = new AdapterListMenuPrincipal(this, R.layout.activity_menu_list, listaItens);
        lstMenuRelPedidos.setAdapter(adapter);

        lstMenuRelPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                // Positions map to itemsMenu indices: 0 is by date, 1 is the product summary, 2 is
                // clients by route, 3 is the online order search, 4 is items sold online, 5 is the
                // pending orders.
                if (position == 0) {
                    startActivity(new Intent(RelPedidos.this, RelPedidoDataActivity.class));
                }
                if (position == 1) {
                    startActivity(new Intent(RelPedidos.this, ResumoVendasProduto.class));
                }
                if (position == 2) {
                    startActivity(new Intent(RelPedidos.this, RelClientesPorRotaActivity.class));
                }

                if (position == 3) {
                    startActivity(new Intent(RelPedidos.this, BuscarPedidoOnlineActivity.class));
                }

                if (position == 4) {
                    startActivity(new Intent(RelPedidos.this, RelItensVendidosActivity.class));
                }

                if (position == 5) {
                    startActivity(new Intent(RelPedidos.this, UltPedidosClienteActivity.class));
                }

            }

        });

    }

    /**
     * Returns true without inflating anything, so the action bar gets no extra items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; the call still falls through to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


}
