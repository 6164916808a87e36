/*
 * Lets a user pick a client, fetch that client's last purchased items from a remote server and
 * turn the chosen items into a new local order. onCreate opens one writable SQLite handle, builds
 * every DAO on it and wires the listeners. Picking a client sets clienteSelecionado. The filter
 * button then posts that client to the server, and the callback rebuilds itensCompradosBeanList
 * and its adapter. The "novo pedido" menu item checks the client and totSelecionado, asks for
 * confirmation and inserts the order and its lines. onDestroy closes the shared handle, and the
 * network callback checks it before it touches anything.
 */
package br.com.garvelor.relatorios;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ItensCompradosAdapter;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.ItensCompradosBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;
import br.com.garvelor.vendas.RelDuplicaActivity;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RelItensVendidosActivity extends AppCompatActivity {

    private ClienteDAO clienteDAO ;
    private AutoCompleteTextView txtFiltrarCliente;
    private ImageView btnClearCliente;
    private Conexao conexao;
    /**
     * Single writable handle shared by all the DAOs below; closed in onDestroy, and its open state
     * tells a late network callback whether the screen still exists.
     */
    private SQLiteDatabase dbSQLite;
    private ConfigGeralDAO configDAO;
    private PedidoDAO pedidoDAO;
    private ItensPedidoDAO itensPedidoDAO;
    private NumberFormat numberFormat;
    private ProdutoDAO produtoDAO;
    private ListView listViewItens;
    private TextView txvTotPedido;
    /**
     * Sum of the chosen items. It is set back to 0 by the clear button, by a client change and by
     * every server response, and it must be non-zero before an order can be created.
     */
    private double totSelecionado=0;
    /**
     * Base URL for the remote request, chosen once in onCreate.
     */
    private String ipServer;
    private Button btnVerDebito;
    /**
     * Code of the chosen client; 0 means none, which blocks the server request.
     */
    private int clienteSelecionado;
    private DupReceberDAO dupReceberDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private String numeroSerie;

    /**
     * Null until the first non-empty server response; each such response replaces it, while a
     * clear or a client change empties it in place.
     */
    private List<ItensCompradosBean> itensCompradosBeanList;
    private ItensCompradosAdapter itensCompradosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rel_itens_vendidos);
        // Always shows exactly two decimals, with separators from the default locale, so 12.5
        // prints as 12,50 or 12.50.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Últimos itens comprados");
        txtFiltrarCliente = findViewById(R.id.txtFiltrarCliente);
        listViewItens = findViewById(R.id.listViewItens);
        txvTotPedido=findViewById(R.id.txvTotPedido);
        btnVerDebito=findViewById(R.id.btnVerDebito);
        btnClearCliente=findViewById(R.id.btnClearCliente);

        // Opens the debts report for the current client; the button is only made visible when that
        // client's total debt is above zero.
        btnVerDebito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RelItensVendidosActivity.this, RelDuplicaActivity.class);
                i.putExtra("CODCLI", clienteSelecionado);
                i.putExtra("INCLUIR_PEDIDO",true);
                startActivity(i);
            }
        });

        // The database must be open before any DAO is built, since each one receives this same
        // handle.
        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        clienteDAO = new ClienteDAO(this, dbSQLite);
        produtoDAO = new ProdutoDAO(this, dbSQLite);
        configDAO = new ConfigGeralDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        dupReceberDAO = new DupReceberDAO(this, dbSQLite);

        // The autocomplete offers only the clients the DAO returns for the configured seller.
        List<ClienteResumido> clientesList = clienteDAO.getAllArrayAdapter(configDAO.getGeralBean().getVendedor());
        ArrayAdapter<ClienteResumido> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                clientesList);
        txtFiltrarCliente.setAdapter(arrayAdapter);
        numeroSerie=Util.getNumeroSerie(this);

        // A non-empty cloud address from the local config wins; an empty one falls back to the
        // address in the string resources.
        ipServer="";
        if(!"".equals(configDAO.getGeralBean().getIpServerNuvem())){
            ipServer=configDAO.getGeralBean().getIpServerNuvem();
        }else{
            ipServer=getString(R.string.path_servidor_mysql);
        }

        btnClearCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The total is zeroed directly rather than through setTotSelecionado, so the label
                // is hidden by hand below.
                txtFiltrarCliente.setText("");
                clienteSelecionado = 0;
                totSelecionado = 0;
                // Both list and adapter exist only after a first successful fetch, hence the null
                // check.
                if (itensCompradosBeanList != null && itensCompradosAdapter != null) {
                    itensCompradosBeanList.clear();
                    itensCompradosAdapter.notifyDataSetChanged();
                }
                btnVerDebito.setVisibility(View.INVISIBLE);
                txvTotPedido.setVisibility(View.INVISIBLE);
            }
        });

        txtFiltrarCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ClienteResumido c = (ClienteResumido) adapterView.getItemAtPosition(i);
                // Items listed for another client must not be carried into this client's order.
                if (c.getCodigo() != clienteSelecionado) {
                    if (itensCompradosBeanList != null && itensCompradosAdapter != null) {
                        itensCompradosBeanList.clear();
                        itensCompradosAdapter.notifyDataSetChanged();
                    }
                    setTotSelecionado(0);
                }
                // Picking the same client again keeps the current list and total.
                clienteSelecionado = c.getCodigo();
                // Shows the debts button only when the local total debt for this client is
                // positive.
                if(dupReceberDAO.getTotalDebitoByCliente(clienteSelecionado)>0){
                    btnVerDebito.setVisibility(View.VISIBLE);
                }else{
                    btnVerDebito.setVisibility(View.INVISIBLE);
                }
            }
        });

        FloatingActionButton btnFiltrarDados = findViewById(R.id.btnFiltrarDados);
        btnFiltrarDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then the client; either failure stops here
                // without a request.
                if(!Util.VerificaConexao(RelItensVendidosActivity.this)){
                    Util.mensagem(RelItensVendidosActivity.this,"Sem conexão com a internet, tente novamente mais tarde","Atenção");
                    return;
                }
                if (clienteSelecionado == 0) {
                    Toast.makeText(RelItensVendidosActivity.this, "Favor selecionar um cliente", Toast.LENGTH_LONG).show();
                    return;
                }

                // Posts the device serial, the company id from the device licence and the client
                // code as form fields, and parses the reply as UTF-8 JSON.
                Ion.with(RelItensVendidosActivity.this)
                        .load(ipServer + "/Clientes/ListaUltItensComprados")
                        .setBodyParameter("numSerie", numeroSerie)
                        .setBodyParameter("empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()))
                        .setBodyParameter("cliente", String.valueOf(clienteSelecionado))
                        .asJsonObject(Charset.forName("utf-8"))
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // The activity was destroyed and its database closed: nothing to update.
                                if (!dbSQLite.isOpen()) {
                                    return;
                                }
                                // Runs before the error check, so even a failed request shows a
                                // zero total; the label's visibility is left as it was.
                                totSelecionado=0;
                                txvTotPedido.setText("R$ "+numberFormat.format(totSelecionado));
                                // On failure the list on screen stays as it was.
                                if (e != null) {
                                    Util.mensagem(RelItensVendidosActivity.this,e.getMessage(),"Atenção");
                                    return;
                                }
                                // The reply must carry a "produtos" array.
                                JsonArray produtos = result.get("produtos").getAsJsonArray();

                                // With no products the method returns before replacing the list,
                                // so whatever was on screen for this client remains.
                                if(produtos.size()==0){
                                    Toast.makeText(RelItensVendidosActivity.this, "Nenhum pedido encontrado para este cliente", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // A fresh list per response; the adapter built below is bound to
                                // it.
                                itensCompradosBeanList=new ArrayList<ItensCompradosBean>();

                                for (JsonElement el : produtos.getAsJsonArray()) {
                                    // Each field is copied only when present and not JSON null;
                                    // otherwise the bean keeps its own default.
                                    ItensCompradosBean item = new ItensCompradosBean();
                                    if(el.getAsJsonObject().get("descricao")==null || el.getAsJsonObject().get("descricao").isJsonNull()){
                                    }else{
                                        item.setDescricao(el.getAsJsonObject().get("descricao").getAsString());
                                    }

                                    if(el.getAsJsonObject().get("id_produto")==null || el.getAsJsonObject().get("id_produto").isJsonNull()){
                                    }else{
                                        item.setIdProduto(el.getAsJsonObject().get("id_produto").getAsInt());
                                    }

                                    if(el.getAsJsonObject().get("observacao")==null || el.getAsJsonObject().get("observacao").isJsonNull()){
                                    }else{
                                        item.setObs(el.getAsJsonObject().get("observacao").getAsString());
                                    }

                                    if(el.getAsJsonObject().get("qtd")==null || el.getAsJsonObject().get("qtd").isJsonNull()){
                                    }else{
                                        item.setQtde(el.getAsJsonObject().get("qtd").getAsDouble());
                                    }

                                    if(el.getAsJsonObject().get("valor_unitario")==null || el.getAsJsonObject().get("valor_unitario").isJsonNull()){
                                    }else{
                                        item.setUnitario(el.getAsJsonObject().get("valor_unitario").getAsDouble());
                                    }

                                    if(el.getAsJsonObject().get("valor_total")==null || el.getAsJsonObject().get("valor_total").isJsonNull()){
                                    }else{
                                        item.setTotal(el.getAsJsonObject().get("valor_total").getAsDouble());
                                    }

                                    // only products that exist locally are listed, priced at the current local price
                                    Produtos p = produtoDAO.getById(item.getIdProduto());
                                    if(p.getCodigo()>0){
                                        item.setPrecoAtual(p.getPreco_v());
                                        itensCompradosBeanList.add(item);
                                    }


                                }

                                // A new adapter replaces the old one, so earlier choices in the
                                // list are not carried over.
                                itensCompradosAdapter = new ItensCompradosAdapter(RelItensVendidosActivity.this,
                                        itensCompradosBeanList);
                                listViewItens.setAdapter(itensCompradosAdapter);
                                Util.ocultarTeclado(txtFiltrarCliente,RelItensVendidosActivity.this);

                            }
                        });

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_itens_comprados, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity but does not return, so execution still reaches super below.
        if (item.getItemId() == android.R.id.home)
            finish();


        // Checks run in this order, each failing one returning false: blocked client ("S"), then
        // overdue bills when the block period is above zero, then a zero total. A non-empty client
        // note is only shown and does not stop the order.
        if(item.getItemId() == R.id.menu_novo_pedido){
            Clientes cliente =clienteDAO.getById(clienteSelecionado);
            if("S".equals(cliente.getDevedor())){
                Toast.makeText(this,"Cliente com cadastro bloqueado",Toast.LENGTH_LONG).show();
                return false;
            }

            int iPrazoBloqueio = configDAO.getGeralBean().getPrazoBloqueio();
            if(iPrazoBloqueio>0){
                if(dupReceberDAO.getClientesAtraso(cliente.getCodigo(),configDAO.getGeralBean().getPrazoBloqueio())){
                    Toast.makeText(this,"Cliente com duplicatas em aberto atrasadas!",Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if(!"".equals(cliente.getObservacao().trim())){
                Toast.makeText(this,cliente.getObservacao().trim(),Toast.LENGTH_LONG).show();
            }
            if(totSelecionado==0){
                Toast.makeText(this,"Nenhum produto selecionado",Toast.LENGTH_LONG).show();
                return false;
            }



            // Nothing is written until the user confirms.
            Util.msgConfirm(this, "Confirma criar novo pedido?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Only the items marked as chosen in the list become order lines.
                    List<ItensCompradosBean> itensSelecionados = new ArrayList<>();
                    for(ItensCompradosBean item: itensCompradosBeanList){
                        if(item.isSelecionado()){
                            itensSelecionados.add(item);
                        }
                    }
                    // The order number comes from Util and is advanced by atualizaNumPedido only
                    // after the insert.
                    PedidoBean pedidoBean = new PedidoBean();
                    pedidoBean.set_ID(Util.getNumPedido(RelItensVendidosActivity.this));
                    pedidoBean.setData(new Date());
                    pedidoBean.setCliente(clienteSelecionado);
                    // Gross and net totals are both taken from totSelecionado, not summed from the
                    // lines below.
                    pedidoBean.setTotal_bruto(totSelecionado);
                    pedidoBean.setTotal_liquido(totSelecionado);
                    pedidoBean.setStatus("EM DIGITACAO");
                    pedidoBean.setCidadeUF(cliente.getCidade());

                    // A CNPJ that is not blank after trimming wins; otherwise the CPF is stored.
                    if(!"".equals(cliente.getCnpj().trim())){
                        pedidoBean.setCpfCnpj(cliente.getCnpj());
                    }else{
                        pedidoBean.setCpfCnpj(cliente.getCpf());
                    }

                    pedidoBean.setNomeCliente(cliente.getNome());
                    pedidoBean.setVendedor(configDAO.getGeralBean().getVendedor());
                    pedidoDAO.insert(pedidoBean);
                    Util.atualizaNumPedido(pedidoBean.get_ID(),RelItensVendidosActivity.this);
                    // Lines are numbered from 1 in list order.
                    int nitem=1;
                    for(ItensCompradosBean item: itensSelecionados){
                        // Line total is quantity times current local price, rounded by
                        // Util.arredondar to two decimals; e.g. 2 × 7.50 gives 15.00.
                        double total = Util.arredondar((item.getQtde()*item.getPrecoAtual()),2,0);
                        // The product is read again for its code and barcode; the description
                        // comes from the server item.
                        Produtos produto  = produtoDAO.getById(item.getIdProduto());
                        ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
                        itensPedidoBean.set_ID(pedidoBean.get_ID());
                        itensPedidoBean.setCODPROD(produto.getCodigo());
                        itensPedidoBean.setCODBARRA(produto.getCodBarra());
                        itensPedidoBean.setDESCRICAO(item.getDescricao());
                        itensPedidoBean.setQTDE(item.getQtde());
                        itensPedidoBean.setUNITARIO(item.getPrecoAtual());
                        itensPedidoBean.setTOTAL(total);
                        itensPedidoBean.setNITEM(nitem);
                        itensPedidoDAO.insert(itensPedidoBean);
                        nitem++;
                    }
                    // Opens the new order in consult mode by its id, then closes this screen.
                    Intent pedidoIntent = new Intent(RelItensVendidosActivity.this,ActivityPedidoClientes.class);
                    pedidoIntent.putExtra("CONSULTA",true);
                    pedidoIntent.putExtra("ID_PEDIDO",pedidoBean.get_ID());
                    startActivity(pedidoIntent);
                    finish();
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closing the handle before super makes any late network callback return at its isOpen
        // check.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Also refreshes the label and hides it at zero; e.g. 25.9 shows "R$ 25,90" (with the default
     * locale's separators) and makes it visible.
     */
    public void setTotSelecionado(double totSelecionado) {
        this.totSelecionado = totSelecionado;
        txvTotPedido.setText("R$ "+numberFormat.format(totSelecionado));
        if(totSelecionado==0){
            txvTotPedido.setVisibility(View.INVISIBLE);
        }else{
            txvTotPedido.setVisibility(View.VISIBLE);
        }
    }

    public double getTotSelecionado() {
        return totSelecionado;
    }
}
