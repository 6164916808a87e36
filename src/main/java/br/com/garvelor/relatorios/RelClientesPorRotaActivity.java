/*
 * Shows the customers of the route chosen in a spinner, with a count below the list. The spinner
 * is filled from a route cursor that stays open for the activity's whole life. Each selection
 * passes the row id to carregarClientes, which asks RelCliRotaDAO for the customers and replaces
 * the adapter. onDestroy closes the cursor, the DAO and the database.
 */
package br.com.garvelor.relatorios;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.RelCliRotaDAO;
import br.com.ellemex.DAO.RotaDAO;
import br.com.garvelor.adapters.RelCliRotaAdapter;
import br.com.garvelor.bean.RelCliRotaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Customers by route: pick a route, see its customers with their open debt.
 */
public class RelClientesPorRotaActivity extends AppCompatActivity {

    private Spinner spinnerRotas;
    private ListView listClientesRota;
    private TextView txvTotClientesRota;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private RelCliRotaDAO relCliRotaDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_clientes_por_rota);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Clientes Por Rota");

        spinnerRotas = (Spinner) findViewById(R.id.spinnerRotas);
        listClientesRota = (ListView) findViewById(R.id.listClientesRota);
        txvTotClientesRota = (TextView) findViewById(R.id.txvTotClientesRota);

        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        // RelCliRotaDAO is built from the database name and version rather than from dbSQLite, so
        // it has to be closed separately in onDestroy.
        relCliRotaDAO = new RelCliRotaDAO(this, Util.getDataBaseName(), null, Util.getVersaoDB());

        Cursor rotas = new RotaDAO(this, dbSQLite).getAll();
        // SimpleCursorAdapter needs an _id column in the cursor; the route text shown comes from
        // descricao.
        SimpleCursorAdapter rotasAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, rotas,
                new String[]{"descricao"}, new int[]{android.R.id.text1}, 0);
        rotasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRotas.setAdapter(rotasAdapter);
        spinnerRotas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With a cursor adapter, id is the row's _id, which is the route id, not the
                // position. The Spinner also reports its first selection once laid out, so the
                // first route's customers show on opening.
                carregarClientes((int) id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each call builds a new adapter, so the list and the count always match the last route
     * picked. A route with no customers shows Clientes: 0.
     */
    private void carregarClientes(int idRota) {
        List<RelCliRotaBean> clientes = relCliRotaDAO.getByRota(idRota);
        listClientesRota.setAdapter(new RelCliRotaAdapter(this, clientes));
        txvTotClientesRota.setText("Clientes: " + clientes.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed only here because the adapter reads it for as long as the spinner
        // exists.
        Cursor rotas = ((SimpleCursorAdapter) spinnerRotas.getAdapter()).getCursor();
        if (rotas != null)
            rotas.close();
        relCliRotaDAO.close();
        dbSQLite.close();
        super.onDestroy();
    }
}
