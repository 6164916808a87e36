/*
 * Looks up a customer's orders on the remote server and shows them in a two-page pager. onCreate
 * opens the local database, chooses the server address and wires up the customer autocomplete, the
 * pager and the search button. Picking a suggestion stores the customer code in
 * clienteSelecionado, which buscarPedidos requires before it sends anything. lerPedido turns the
 * JSON reply into PedidoBean objects, items included, and the list goes to the orders fragment.
 * Showing an order's items reuses those parsed objects and makes no second request.
 */
package br.com.garvelor.relatorios;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.fragments.DadosPedidosFragment;
import br.com.garvelor.fragments.ItensPedidoFragment;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders looked up on the server for one customer: page 0 lists them (DadosPedidosFragment, where
 * an order can be redone as a new one), page 1 shows the items of the order tapped
 * (ItensPedidoFragment).
 */
public class BuscarPedidoOnlineActivity extends AppCompatActivity {

    private AutoCompleteTextView txtClienteBuscaPedido;
    private ViewPager viewPager;
    private DadosPedidosFragment dadosPedidosFragment;
    private ItensPedidoFragment itensPedidoFragment;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private ConfigGeralDAO configGeralDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    /**
     * Code of the customer last picked from the suggestions. It stays 0 until one is picked, and
     * typing other text afterwards does not reset it, so the previous pick is what gets searched.
     */
    private int clienteSelecionado;
    /**
     * Base address that the request path resource is appended to; it is set once in onCreate.
     */
    private String ipServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_pedido_online);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Buscar pedido online");

        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        // The same database handle goes to both DAOs and to the list fragment, and it is closed
        // only in onDestroy.
        dbSQLite = conexao.getWritableDatabase();
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);

        // An empty cloud address in the settings means the server address from resources is used
        // instead.
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        txtClienteBuscaPedido = (AutoCompleteTextView) findViewById(R.id.txtClienteBuscaPedido);
        // Suggestions are limited to the customers of the configured salesperson, and ArrayAdapter
        // shows each one by its toString.
        List<ClienteResumido> clientes = new ClienteDAO(this, dbSQLite).getAllArrayAdapter(configGeralDAO.getGeralBean().getVendedor());
        txtClienteBuscaPedido.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, clientes));
        txtClienteBuscaPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only picking a suggestion sets the code; buscarPedidos then checks it against 0.
                clienteSelecionado = ((ClienteResumido) adapterView.getItemAtPosition(i)).getCodigo();
            }
        });

        dadosPedidosFragment = new DadosPedidosFragment();
        dadosPedidosFragment.setDbSQLite(dbSQLite);
        dadosPedidosFragment.setBuscarPedidoOnlineActivity(this);
        itensPedidoFragment = new ItensPedidoFragment();

        viewPager = (ViewPager) findViewById(R.id.viewPagerPedidos);
        itensPedidoFragment.setViewPager(viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem hands back the two instances built above, so the setters called on
                // dadosPedidosFragment and itensPedidoFragment reach the pages that are shown.
                return position == 0 ? dadosPedidosFragment : itensPedidoFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.rel_pedidos : R.string.rel_itens);
            }
        });

        Button btnBuscarPedidos = (Button) findViewById(R.id.btnBuscarPedidos);
        btnBuscarPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscarPedidos();
            }
        });
    }

    /**
     * Posts the company, salesperson, customer and device serial to the server and fills page 0
     * with the orders returned. Connectivity is checked before the customer choice, and either
     * failure returns before any request is made.
     */
    private void buscarPedidos() {
        if (!Util.VerificaConexao(this)) {
            Util.mensagem(this, "Sem conexão com a internet, tente novamente mais tarde", "Atenção");
            return;
        }
        if (clienteSelecionado == 0) {
            Toast.makeText(this, "Favor selecionar um cliente", Toast.LENGTH_LONG).show();
            return;
        }
        Ion.with(this)
                .load(ipServer + getString(R.string.buscar_pedidos_online))
                .setBodyParameter("empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()))
                .setBodyParameter("vendedor", String.valueOf(configGeralDAO.getGeralBean().getVendedor()))
                .setBodyParameter("cliente", String.valueOf(clienteSelecionado))
                .setBodyParameter("numero_serie", Util.getNumeroSerie(this))
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // A transport or parse failure arrives as e with no usable result, so the
                        // method must return before result is read.
                        if (e != null) {
                            Util.mensagem(BuscarPedidoOnlineActivity.this, "Erro ao buscar pedidos [" + e.getMessage() + "]", "Atenção");
                            return;
                        }
                        // The server reports errors as an array whose first object has an error
                        // key. Its text is shown and the list is left unchanged.
                        if (result.size() > 0 && result.get(0).getAsJsonObject().has("error")) {
                            Util.mensagem(BuscarPedidoOnlineActivity.this, result.get(0).getAsJsonObject().get("error").getAsString(), "Atenção");
                            return;
                        }
                        List<PedidoBean> pedidos = new ArrayList<>();
                        for (JsonElement el : result) {
                            pedidos.add(lerPedido(el.getAsJsonObject()));
                        }
                        // An empty reply still replaces the list below, which clears the orders of
                        // a previous search.
                        if (pedidos.isEmpty()) {
                            Toast.makeText(BuscarPedidoOnlineActivity.this, "Nenhum pedido encontrado para este cliente", Toast.LENGTH_LONG).show();
                        }
                        dadosPedidosFragment.setPedidoBeanList(pedidos);
                        // Returns to the orders page in case the items of an earlier order were
                        // being shown.
                        viewPager.setCurrentItem(0);
                        Util.ocultarTeclado(txtClienteBuscaPedido, BuscarPedidoOnlineActivity.this);
                    }
                });
    }

    /**
     * Missing keys and JSON null both yield an empty string, so the setters below never get null
     * from here.
     */
    private static String texto(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : "";
    }

    /**
     * Missing keys and JSON null yield 0. Ids and counts are cast to int afterwards, which
     * truncates, e.g. 12.7 becomes 12.
     */
    private static double numero(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsDouble() : 0;
    }

    /** One order of the reply; dates come as yyyy-MM-dd. */
    private PedidoBean lerPedido(JsonObject o) {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
        PedidoBean pedido = new PedidoBean();
        pedido.set_ID((int) numero(o, "id_pedido"));
        try {
            // A missing or malformed date makes parse throw (an empty string does too), and the
            // order falls back to the current date from Util.
            pedido.setData(formato.parse(texto(o, "data")));
        } catch (Exception ex) {
            pedido.setData(Util.getDataAtual());
        }
        pedido.setCliente((int) numero(o, "id_cliente"));
        pedido.setNomeCliente(texto(o, "nome_cliente"));
        pedido.setCidadeUF(texto(o, "cidade_uf"));
        pedido.setFoneCliente(texto(o, "fone"));
        pedido.setCelularCliente(texto(o, "celular"));
        pedido.setTotal_liquido(numero(o, "total_liquido"));
        pedido.setVlFrete(numero(o, "valor_frete"));
        pedido.setQtde_pecas((int) numero(o, "qtde_pecas"));
        pedido.setNumNF((int) numero(o, "num_nf"));
        try {
            // An empty billing date is stored as null. A malformed one also becomes null rather
            // than failing the whole order.
            pedido.setDtFaturamento("".equals(texto(o, "dt_faturamento")) ? null : formato.parse(texto(o, "dt_faturamento")));
        } catch (Exception ex) {
            pedido.setDtFaturamento(null);
        }
        pedido.setCondParcelamento(texto(o, "cond_parcelamento"));
        pedido.setFpagto((int) numero(o, "fpagto"));
        pedido.setDescFpagto(texto(o, "desc_fpagto"));
        pedido.setCpfCnpj(texto(o, "cpf_cnpj"));
        // Items are read only when itens is an array; otherwise the order keeps whatever item list
        // PedidoBean starts with.
        if (o.has("itens") && o.get("itens").isJsonArray()) {
            for (JsonElement el : o.getAsJsonArray("itens")) {
                JsonObject itemJson = el.getAsJsonObject();
                ItensPedidoBean item = new ItensPedidoBean();
                // Each item takes the order's id as its own _ID, which links it to the order;
                // nitem tells the items apart.
                item.set_ID(pedido.get_ID());
                item.setNITEM((int) numero(itemJson, "nitem"));
                item.setCODPROD((int) numero(itemJson, "id_produto"));
                item.setDESCRICAO(texto(itemJson, "descricao"));
                item.setQTDE(numero(itemJson, "qtd"));
                item.setUNITARIO(numero(itemJson, "valor_unitario"));
                item.setTOTAL(numero(itemJson, "valor_total"));
                item.setOBSITEM(texto(itemJson, "observacao"));
                pedido.getItensPedidoBean().add(item);
            }
        }
        return pedido;
    }

    /** Called by DadosPedidosFragment when an order is tapped: shows its items. */
    public void SetPedidoSelecionado(PedidoBean pedido) {
        // Hands the order's already parsed items to page 1 and switches to that page, without any
        // request.
        itensPedidoFragment.setListViewItens(pedido.getItensPedidoBean());
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing here invalidates the handle held by the DAOs and the list fragment, so none of
        // them may use it afterwards.
        dbSQLite.close();
        super.onDestroy();
    }
}
