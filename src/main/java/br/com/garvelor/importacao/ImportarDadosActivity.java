/*
 * Lists three import options and, on a tap, calls startService on the matching service, which
 * handles the download and its result. onCreate opens one writable database, through which it
 * reads the blocked flag and the web-service address and builds the DAO for pending orders, and
 * onDestroy closes that database.
 */
package br.com.garvelor.importacao;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.MenuPrincipalAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Import screen of mode "D": the twin of ImportarDadosJSONActivity through the SOAP web service.
 * Each option starts the service that downloads its data set and reports the outcome as a
 * notification. A blocked user can import only the users.
 */
public class ImportarDadosActivity extends AppCompatActivity {

    private ListView listViewMenuImportar;
    private SQLiteDatabase dbSQLite;
    /**
     * Read once in onCreate, so a change made while the screen is open takes effect only when the
     * activity is created again.
     */
    private boolean usuarioBloqueado;
    /**
     * Kept so that pending orders are counted at tap time, not when the screen opened.
     */
    private PedidoDAO pedidoDAO;
    /**
     * Also read once in onCreate. An empty string means no server address is set, and every option
     * then stops at the toast.
     */
    private String urlWebService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importar_dados_json);

        listViewMenuImportar = findViewById(R.id.listViewMenuImportar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Importar Dados");

        Conexao conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        usuarioBloqueado = new UsuarioDAO(this, dbSQLite).getUserBlock();
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        urlWebService = Util.getWebService(dbSQLite, this);

        // Positions are the contract with the switch below.
        List<String> opcoes = new ArrayList<String>();
        opcoes.add("Produtos");
        opcoes.add("Usuários");
        opcoes.add("Tabela de Preços");

        listViewMenuImportar.setAdapter(new MenuPrincipalAdapter(this, opcoes));
        listViewMenuImportar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The checks run in order (missing address, then blocked user, then pending
                // orders), so a blocked user without an address sees only the address message.
                if ("".equals(urlWebService)) {
                    Toast.makeText(ImportarDadosActivity.this, "Caminho do servidor não informado", Toast.LENGTH_LONG).show();
                } else if (usuarioBloqueado && position != 1) {
                    Util.alertOk(ImportarDadosActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                } else if (position == 0 && pedidoDAO.getPendentes(ImportarDadosActivity.this).size() > 0) {
                    Util.alertOk(ImportarDadosActivity.this, "Favor enviar os pedidos pendentes antes de importar os dados dos produtos", "Atenção!!", null);
                } else {
                    // Any position other than 0 or 1, which here can only be 2, starts
                    // ImportaTabelaPrecos.
                    Class<?> servico = position == 0 ? ImportaProdutosService.class
                            : position == 1 ? ImportaUsuarioService.class : ImportaTabelaPrecos.class;
                    // startService returns at once, so the toast confirms only that the request
                    // was made, not its result.
                    startService(new Intent(ImportarDadosActivity.this, servico));
                    Toast.makeText(ImportarDadosActivity.this, "Importação iniciada, acompanhe pelas notificações", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate.
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar shows no items besides the up
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply finishes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
