/*
 * Shows a list of import options and, when one is tapped, downloads that data set from the
 * configured server and passes it to a background task that rewrites local SQLite tables. onCreate
 * opens one writable database and reads from it the seller, company, device serial, server address
 * and blocked flag. It then builds the list, and the click listener's switch maps each list
 * position to its own request. Most branches post form parameters with Ion and expect a JSON
 * array; on an error or a null result they dismiss the shared progress dialog and alert, and
 * otherwise they hand the array and dialog to an import task and call execute. Cities and product
 * images are written by anonymous AsyncTasks in this class, which hold a reference on the shared
 * database until they finish; onDestroy closes that database.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.MenuPrincipalAdapter;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.ImageBase64;
import br.com.garvelor.bean.Imagem;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.HttpReq;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The values read once in onCreate (server, company, seller, serial, blocked flag) are reused by
 * every tap. pgBar is replaced at the start of each import and is read by the callbacks and tasks
 * when they run.
 */
public class ImportarDadosJSONActivity extends AppCompatActivity {

    private ListView listViewMenuImportar;
    /**
     * Progress dialog of the import in progress. Every branch assigns a new dialog here, and its
     * callbacks and tasks read this field rather than a local, so they act on whichever dialog was
     * created last.
     */
    private ProgressDialog pgBar;
    /**
     * percentual counts city inserts since the last progress tick. Because it is a field, it keeps
     * its value between city imports, so a second run starts counting where the first stopped. The
     * image task declares its own field with this name, which hides this one inside that task.
     * qtdImagens receives the number of products with images found by the image import.
     */
    private int percentual, qtdImagens;
    /**
     * ipServer is the base prefix that every request appends a resource path to; when it is empty,
     * a tap only shows a toast. numeroSerie identifies this device and is sent with most requests.
     */
    private String ipServer = "", numeroSerie = "";
    /**
     * idEmpresa comes from the device release record and idVendedor from the general config; both
     * are sent as decimal strings.
     */
    private int idEmpresa, idVendedor, limite = 0;
    /**
     * Read once at creation. When true, every option except Usuários shows the blocked alert
     * instead of importing. A later change in the database is not seen until the screen is created
     * again.
     */
    private boolean usuarioBloqueado;
    private ConfigGeralDAO configGeralDAO;
    /**
     * The single writable connection shared by all DAOs built here and by the two inline tasks; it
     * is closed in onDestroy.
     */
    private SQLiteDatabase dbSQLite;
    private PedidoDAO pedidoDAO;
    private CidadeDAO cidadeDAO;
    /**
     * Helper that opens dbSQLite, using the database name and version supplied by Util.
     */
    private Conexao conexao;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_importar_dados_json);

        listViewMenuImportar = findViewById(R.id.listViewMenuImportar);
        // Shows the up arrow. Its tap arrives in onOptionsItemSelected as android.R.id.home and
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Importar Dados");

        // The connection obtained from this helper is the only one this screen uses; each DAO
        // below receives it rather than opening its own.
        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        cidadeDAO = new CidadeDAO(this, dbSQLite);
        UsuarioDAO usuarioDAO = new UsuarioDAO(this, dbSQLite);
        // Read before the options list is built, so every later tap sees the value the database
        // held at this moment.
        usuarioBloqueado = usuarioDAO.getUserBlock();
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);

        // The seller id captured here is sent by the clients, price table and receivables
        // requests. The order items request reads it again from the config at tap time.
        idVendedor = configGeralDAO.getGeralBean().getVendedor();
        numeroSerie = Util.getNumeroSerie(this);
        // A non-empty cloud address from the general config takes precedence; otherwise the string
        // resource path_servidor_mysql is used. ipServer can therefore be empty only when that
        // resource is empty.
        if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())){
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        }else{
            ipServer = getString(R.string.path_servidor_mysql);
        }
        LiberaDispositivoDAO liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        // The company id sent with the requests comes from the device release record, not from the
        // general config.
        idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        // The order of this list is the contract with the switch below: position 0 is Clientes, 1
        // is Forma de Pagamento, and so on up to 10, Imagens Produtos. Inserting or reordering an
        // entry means renumbering the cases to match.
        List<String> opcoes = new ArrayList<String>();
        opcoes.add("Clientes");
        opcoes.add("Forma de Pagamento");
        opcoes.add("Produtos");
        opcoes.add("Usuários");
        opcoes.add("Tabela de Preços");
        opcoes.add("Rotas");
        opcoes.add("Itens do Pedido");
        opcoes.add("Cidades");
        opcoes.add("Empresas");
        opcoes.add("Duplicatas");
        opcoes.add("Imagens Produtos");
        // Confecção is appended only when the business branch is C, so position 11 can be tapped
        // only for that branch. For any other branch the list has 11 entries and case 11 never
        // runs.
        if("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())){
            opcoes.add("Confecção");
        }

        MenuPrincipalAdapter adapter = new MenuPrincipalAdapter(this, opcoes);
        listViewMenuImportar.setAdapter(adapter);
        // Each tap checks the server path first and then dispatches on the position. Every branch
        // returns as soon as its request or task is started, and its results arrive later in
        // callbacks.
        listViewMenuImportar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // An empty ipServer stops every option, including Usuários, which has no blocked
                // check.
                if("".equals(ipServer)){
                    Toast.makeText(ImportarDadosJSONActivity.this, "Caminho do servidor não informado", Toast.LENGTH_LONG).show();
                }else{
                    switch (position){
                        // Clients: the server answers with a five-element array. Its first element
                        // may instead carry an error message.
                        case 0://clientes
                        {
                            if(usuarioBloqueado){
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            }else{
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando dados de clientes");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                // Because the dialog is not cancelable, back cannot close it while
                                // the request is in flight; only code dismisses it.
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.setProgress(0);
                                pgBar.show();

                                // Sends empresa, vendedor and numero_serie as form body parameters
                                // to the clients path appended to ipServer.
                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_clientes))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                        .setBodyParameter("numero_serie", numeroSerie);

                                // The response body is decoded as UTF-8 and parsed as a JSON
                                // array. On a network or parse failure, e is set and result is not
                                // used.
                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        // Both the failure path and the null path dismiss the
                                        // dialog before alerting, so it does not stay on screen
                                        // after either.
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar clientes [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            // An error key in element 0 means the server refused
                                            // the request; its text is shown and nothing is
                                            // imported. Without that key, the same element carries
                                            // the clients.
                                            JsonElement obj = result.get(0).getAsJsonObject().get("error");
                                            if (obj != null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, obj.getAsString(), "Atenção", null);
                                            } else {
                                                // The code reads positions 0 to 4 without checking
                                                // the array size, so the server must always send
                                                // them in this order: {clientes},
                                                // {dados_ult_compra}, {credito}, the parameters
                                                // object itself, and {vend_equipes}.
                                                JsonElement element = result.get(0);
                                                JsonObject cliente = element.getAsJsonObject();
                                                JsonArray arrayCliente = cliente.get("clientes").getAsJsonArray();
                                                // qtdRegistros is the total the import task is told
                                                // to expect: client rows plus credit rows plus
                                                // parameter keys plus seller-team rows.
                                                // Last-purchase rows are not added. For example, 200
                                                // clients, 50 credits, 6 parameters and 4 teams give
                                                // 260.
                                                int qtdRegistros = arrayCliente.size();

                                                //dados última compra
                                                element = result.get(1);
                                                JsonObject dados = element.getAsJsonObject();
                                                JsonArray dadosUltCompra = dados.get("dados_ult_compra").getAsJsonArray();

                                                //crédito
                                                dados = result.get(2).getAsJsonObject();
                                                JsonArray dadosCredito = dados.get("credito").getAsJsonArray();
                                                qtdRegistros += dadosCredito.size();

                                                //parâmetros
                                                JsonObject parametros = result.get(3).getAsJsonObject();
                                                // parametros.size() counts the object's top-level
                                                // members, so each parameter key adds exactly one to
                                                // the total.
                                                qtdRegistros += parametros.size();

                                                //vendedores
                                                dados = result.get(4).getAsJsonObject();
                                                JsonArray vendArray = dados.get("vend_equipes").getAsJsonArray();
                                                qtdRegistros += vendArray.size();

                                                // On this path the callback leaves the dialog open
                                                // and hands it to the task, together with the five
                                                // parsed pieces and the expected total.
                                                ImportarClientesJSON importarClientesJSON = new ImportarClientesJSON(ImportarDadosJSONActivity.this, arrayCliente,
                                                        dadosUltCompra, dadosCredito, parametros, vendArray, qtdRegistros, pgBar);
                                                importarClientesJSON.execute();
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Payment methods: the whole response array goes to ImportarFPagtoJSON
                        // without this code inspecting its elements.
                        case 1://forma de pagammento
                        {
                            if(usuarioBloqueado){
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            }else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando forma de pagamento");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgress(0);
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.show();

                                // Only empresa and numero_serie are sent; the seller id is not
                                // part of this request.
                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_fpagtos))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("numero_serie", numeroSerie);

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar forma de pagamento [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            ImportarFPagtoJSON importarFPagtoJSON = new ImportarFPagtoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importarFPagtoJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Products: a blocked user is stopped first, and then any order still
                        // pending blocks the import.
                        case 2://produtos
                        {
                            if (usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            } else if (pedidoDAO.getPendentes(ImportarDadosJSONActivity.this).size() > 0) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Favor enviar os pedidos pendentes antes de importar os dados dos produtos", "Atenção!!", null);
                            } else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando dados de produtos");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgress(0);
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_produtos))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("numero_serie", numeroSerie);

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar produtos [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            // As in the other branches, the dialog stays open on
                                            // success and is passed to the task.
                                            ImportarProdutosJSON importarProdutosJSON = new ImportarProdutosJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importarProdutosJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Users: this branch has no blocked check, so it is the one import a
                        // blocked device can still run.
                        case 3://usuário
                        {
                            pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                            pgBar.setTitle("Sincronizando dados dos Usuários");
                            pgBar.setMax(100);
                            pgBar.setProgress(0);
                            pgBar.setIcon(R.drawable.config);
                            pgBar.setCancelable(false);
                            pgBar.setMessage("Aguarde sincronizando dados...");
                            pgBar.setProgress(0);
                            pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pgBar.show();

                            Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_usuarios))
                                    .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                    .setBodyParameter("numero_serie", numeroSerie);

                            u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray result) {
                                    if (e != null) {
                                        pgBar.dismiss();
                                        Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar usuários [" + e.getMessage() + "]", "Atenção", null);
                                    } else if (result == null) {
                                        pgBar.dismiss();
                                        Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                    } else {
                                        ImportarUsuariosJSON importarUsuariosJSON = new ImportarUsuariosJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                        importarUsuariosJSON.execute();
                                    }
                                }
                            });
                            break;
                        }
                        // Price table: sends the seller id along with the company and the serial.
                        case 4: //tabela de preço
                        {
                            if (usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            } else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando tabela de preço");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgress(0);
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_tabela_preco))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("numero_serie", numeroSerie)
                                        .setBodyParameter("vendedor", String.valueOf(idVendedor));

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar tabela de preço [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            ImportarTabPrecoJSON importarTabPrecoJSON = new ImportarTabPrecoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importarTabPrecoJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Routes: the same request, error handling and null handling as payment
                        // methods, with ImportarRotasJSON receiving the result.
                        case 5:
                        {
                            if(usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            }else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando cadastro de rotas");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgress(0);
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_rotas))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("numero_serie", numeroSerie);

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar rotas [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            ImportarRotasJSON importarRotasJSON = new ImportarRotasJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importarRotasJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Order items: the pending check here uses getPendentesEnvio, which
                        // returns a count, rather than the list that the products branch uses.
                        case 6:
                        {
                            if(usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            }else {
                                // The dialog is shown before the pending check. When orders are
                                // pending it is dismissed right away, so in that case it only
                                // flashes.
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando itens do pedido");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgress(0);
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.show();

                                // A count above zero refuses the import; zero or a negative count
                                // lets it proceed.
                                int qtdPedidos = pedidoDAO.getPendentesEnvio();
                                if (qtdPedidos > 0) {
                                    pgBar.dismiss();
                                    Util.alertOk(ImportarDadosJSONActivity.this, "Favor enviar os pedidos pendentes antes de importar os itens do pedido", "Atenção", null);
                                } else {
                                    // Re-reads the seller id from the config at tap time instead
                                    // of using idVendedor captured in onCreate. A seller change
                                    // made while this screen is open is therefore used here but
                                    // not by the other branches.
                                    int iVendedor = configGeralDAO.getGeralBean().getVendedor();
                                    Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_itens_pedido))
                                            .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                            .setBodyParameter("numero_serie", numeroSerie)
                                            .setBodyParameter("vendedor", String.valueOf(iVendedor));

                                    u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonArray result) {
                                            if (e != null) {
                                                pgBar.dismiss();
                                                // The alert shows e.toString(), which includes the
                                                // exception class name; the other branches show only
                                                // getMessage().
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar itens do pedido [" + e.toString() + "]", "Atenção", null);
                                            } else if (result == null) {
                                                pgBar.dismiss();
                                                Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                            } else {
                                                ImportarItensPedidoJSON importarItensJSON = new ImportarItensPedidoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                                importarItensJSON.execute();
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        // Cities: the only request that sends just the serial number, with no
                        // company or seller id. It is also one of the two imports that write their
                        // rows in this class instead of delegating.
                        case 7:
                        {
                            if(usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            }else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando cadastro de cidades");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgress(0);
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_cidades))
                                        .setBodyParameter("numero_serie", numeroSerie);
                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        // A failed request shows its error. Otherwise only a
                                        // non-empty array proceeds; a null or empty result shows
                                        // the no-cities message.
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar cidades [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result != null && result.size() > 0) {
                                            // Element 0 doubles as an error holder. When it has an
                                            // error key, the message is shown and the cities table
                                            // is left as it was.
                                            JsonElement element = result.get(0);
                                            JsonObject cidade = element.getAsJsonObject();
                                            if (cidade.get("error") != null) {
                                                pgBar.dismiss();
                                                Util.mensagem(ImportarDadosJSONActivity.this, cidade.get("error").getAsString(), "Atenção");
                                            } else {
                                                // Runs the delete and the inserts off the UI thread.
                                                // The anonymous task captures result from the
                                                // callback, so the array is read in the background
                                                // after the callback has already returned.
                                                new AsyncTask<String, Integer, String>() {
                                                    @Override
                                                    protected void onPreExecute() {
                                                        // Held until onPostExecute, so closing the screen
                                                        // does not close the connection under the inserts.
                                                        dbSQLite.acquireReference();
                                                        super.onPreExecute();
                                                    }

                                                    @Override
                                                    protected String doInBackground(String... strings) {

                                                        // Empties the whole cities table before inserting.
                                                        // No transaction in this code wraps the delete and
                                                        // the inserts, so each insert is written on its own
                                                        // as it happens.
                                                        cidadeDAO.deleteAll();
                                                        JsonObject cidade;
                                                        JsonElement element;
                                                        // Every element, including element 0, must carry id
                                                        // as an integer plus nome and uf as strings.
                                                        for (int i = 0; i < result.size(); i++) {
                                                            element = result.get(i);
                                                            cidade = element.getAsJsonObject();
                                                            CidadeBean cidadeBean = new CidadeBean();
                                                            cidadeBean.setId(cidade.get("id").getAsInt());
                                                            cidadeBean.setNome(cidade.get("nome").getAsString());
                                                            cidadeBean.setUf(cidade.get("uf").getAsString());
                                                            cidadeDAO.insert(cidadeBean);

                                                            // result.size() / 100 is integer division, so floor
                                                            // receives a number that is already whole. With 250
                                                            // cities the threshold is 2, and ticks fire at
                                                            // indexes 2, 4, … 248, giving 124 ticks of 1. With
                                                            // 40 cities the threshold is 0, so every insert
                                                            // ticks and the bar ends at 40 of 100.
                                                            if (percentual >= Math.floor(result.size() / 100)) {
                                                                this.publishProgress(1);
                                                                percentual = 0;
                                                            }
                                                            percentual++;
                                                        }
                                                        // The returned string reaches onPostExecute, which
                                                        // does not look at it and shows the success message.
                                                        return "OK";
                                                    }

                                                    @Override
                                                    protected void onPostExecute(String s) {
                                                        super.onPostExecute(s);
                                                        // Balances the acquireReference made in
                                                        // onPreExecute, before the dialog is dismissed.
                                                        dbSQLite.releaseReference();
                                                        pgBar.dismiss();
                                                        Util.mensagem(ImportarDadosJSONActivity.this, "Dados importados com sucesso", "Atenção");
                                                    }

                                                    @Override
                                                    protected void onProgressUpdate(Integer... values) {
                                                        super.onProgressUpdate(values);
                                                        // Each published value is 1, so the bar advances by
                                                        // one unit per tick.
                                                        pgBar.incrementProgressBy(values[0]);
                                                    }
                                                }.execute();

                                            }
                                        } else {
                                            pgBar.dismiss();
                                            Util.mensagem(ImportarDadosJSONActivity.this, "Nenhuma cidade retornada", "Atenção");
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Companies: sends empresa and numero_serie and hands the full response
                        // array to ImportaEmpresaJSON.
                        case 8:
                        {
                            if (usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            } else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando dados de empresas");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.setProgress(0);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_empresas))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("numero_serie", numeroSerie);

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar tabela de preço [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            ImportaEmpresaJSON importaEmpresaJSON = new ImportaEmpresaJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importaEmpresaJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Duplicates: this request names the seller parameter id_vendedor, whereas
                        // the clients and price table requests call it vendedor.
                        case 9:
                        {
                            if (usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            } else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando duplicatas");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.setProgress(0);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_debito))
                                        .setBodyParameter("id_vendedor", String.valueOf(idVendedor))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                        .setBodyParameter("numero_serie", numeroSerie);

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar duplicatas em aberto [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            ImportarDuplicatasJSON importarDuplicatasJSON = new ImportarDuplicatasJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importarDuplicatasJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }

                        // Product images: downloads with HttpReq on a background thread instead of
                        // Ion. It first fetches the list of products that have images, then makes
                        // one request per product.
                        case 10://imagens dos produtos
                        {
                            if (usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            } else {
                                // Typed Void, Integer, Boolean: the task takes no input, publishes
                                // unit progress ticks, and returns true only when every product
                                // was fetched and the transaction was committed.
                                new AsyncTask<Void, Integer, Boolean>(){

                                    // Both DAOs are created in onPreExecute on the UI thread,
                                    // after the extra database reference has been taken, and they
                                    // share dbSQLite.
                                    private ImageBase64DAO imageBase64DAO;
                                    private ProdutoDAO produtoDAO;
                                    private int qtdProdutos = 0;
                                    // Message that onPostExecute shows when doInBackground returns
                                    // false; each path that returns false sets it first.
                                    private String error;
                                    // The task's own tick counter, independent of the activity's
                                    // percentual; it starts at 0 on every run.
                                    private int percentual;

                                    @Override
                                    protected void onPreExecute() {
                                        // Held until onPostExecute, as in the city import.
                                        dbSQLite.acquireReference();
                                        imageBase64DAO = new ImageBase64DAO(ImportarDadosJSONActivity.this, dbSQLite);
                                        produtoDAO = new ProdutoDAO(ImportarDadosJSONActivity.this, dbSQLite);
                                        // The dialog is created here rather than before execute,
                                        // so it appears once the task starts.
                                        pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);

                                        pgBar.setTitle("Fazendo Download das imagens");
                                        pgBar.setMax(100);
                                        pgBar.setProgress(0);
                                        pgBar.setIcon(R.drawable.config);
                                        pgBar.setCancelable(false);
                                        pgBar.setMessage("Aguarde sincronizando dados...");
                                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        pgBar.show();

                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Boolean doInBackground(Void... voids) {
                                        HttpReq httpReq = new HttpReq();
                                        // One transaction covers the delete and all the inserts.
                                        // endTransaction without setTransactionSuccessful rolls
                                        // everything back, so a failure at any point keeps the
                                        // images stored before.
                                        dbSQLite.beginTransaction();
                                        imageBase64DAO.deleteAll();

                                        // The list path is written as a literal here, while the
                                        // per-product path comes from a string resource. empresa
                                        // and numero_serie are passed in the query string.
                                        String json = httpReq.EnviaRequisicao(ipServer + "/ImagensProdutos/GetProdutosImagemEmpresa?empresa="+
                                                String.valueOf(idEmpresa)+"&numero_serie="+numeroSerie);
                                        // HttpReq signals failure by returning an empty string;
                                        // the reason is then read from getMsgError.
                                        if ("".equals(json)) {
                                            dbSQLite.endTransaction();
                                            error = httpReq.getMsgError();
                                            return false;
                                        }
                                        // Parses the JSON text as an array of ProdutoBeanAux
                                        // wrapped in a fixed-size list.
                                        List<ProdutoBeanAux> produtos = StringToArray(json, ProdutoBeanAux[].class);

                                        // Stored in the activity field. Zero products ends the
                                        // task with its own message, and the delete is rolled
                                        // back.
                                        qtdImagens = produtos.size();
                                        if (qtdImagens == 0) {
                                            dbSQLite.endTransaction();
                                            error = "Nenhum produto com imagem cadastrada";
                                            return false;
                                        } else {
                                            try {
                                                for (ProdutoBeanAux produto : produtos) {
                                                    // Requests one product's images by its id; the
                                                    // requests run one after another on this background
                                                    // thread.
                                                    json = httpReq.EnviaRequisicao(ipServer + getString(R.string.buscar_imagens_produtos) + "?empresa=" +
                                                            String.valueOf(idEmpresa) + "&numero_serie=" + numeroSerie + "&produto=" + String.valueOf(produto.getIdProduto()));

                                                    // An empty answer for any single product aborts the
                                                    // whole import. return false inside the try still
                                                    // runs the finally, which ends the transaction
                                                    // without committing.
                                                    if(!"".equals(json)){
                                                        List<Imagem> imagens = StringToArray(json, Imagem[].class);
                                                        // Copies each image's encoded content, product id,
                                                        // image id and company into an ImageBase64 row. A
                                                        // product whose image list is empty adds no rows but
                                                        // still counts toward progress.
                                                        for (int i = 0; i < imagens.size(); i++) {
                                                            ImageBase64 imageBase64 = new ImageBase64();
                                                            imageBase64.setCodigoImagem(imagens.get(i).getImagem());
                                                            imageBase64.setIdProduto(imagens.get(i).getIdProduto());
                                                            imageBase64.setId(imagens.get(i).getId());
                                                            imageBase64.setEmpresa(imagens.get(i).getEmpresa());
                                                            imageBase64DAO.insert(imageBase64);
                                                        }
                                                        // Same threshold rule as the city import, applied to
                                                        // the product count. With 30 products the threshold
                                                        // is 0, so each product ticks once and the bar
                                                        // reaches 30. With 350 the threshold is 3: the first
                                                        // tick comes at the fourth product and then at every
                                                        // third one after it.
                                                        if (percentual >= Math.floor(produtos.size() / 100)) {
                                                            this.publishProgress(1);
                                                            percentual = 0;
                                                        }
                                                        percentual++;
                                                    }else{
                                                        error = httpReq.getMsgError();
                                                        return false;
                                                    }
                                                }
                                                // Reached only when every product returned data;
                                                // marks the transaction so that the finally commits
                                                // it.
                                                dbSQLite.setTransactionSuccessful();
                                            } finally {
                                                dbSQLite.endTransaction();
                                            }
                                        }
                                        return true;
                                    }

                                    @Override
                                    protected void onProgressUpdate(Integer... values) {
                                        super.onProgressUpdate(values);
                                        pgBar.incrementProgressBy(values[0]);
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean importou) {
                                        super.onPostExecute(importou);
                                        // Releases the reference taken in onPreExecute before the
                                        // dialog is touched.
                                        dbSQLite.releaseReference();
                                        pgBar.dismiss();
                                        // Success and failure use different dialogs: alertOk for
                                        // success, and msgError with the stored error otherwise.
                                        if (importou) {
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Imagens importadas com sucesso", "Atenção", null);
                                        } else {
                                            Util.msgError(ImportarDadosJSONActivity.this, error, "Atenção");
                                        }
                                    }
                                }.execute();
                            }
                            break;
                        }
                        // Garment data: sends only empresa, without the serial number. This case
                        // is reachable only when the Confecção entry was added to the list.
                        case 11://Dados Confeccao
                        {
                            if (usuarioBloqueado) {
                                Util.alertOk(ImportarDadosJSONActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            } else {
                                pgBar = new ProgressDialog(ImportarDadosJSONActivity.this);
                                pgBar.setTitle("Sincronizando dados confecção");
                                pgBar.setMax(100);
                                pgBar.setProgress(0);
                                pgBar.setIcon(R.drawable.config);
                                pgBar.setCancelable(false);
                                pgBar.setMessage("Aguarde sincronizando dados...");
                                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                pgBar.setProgress(0);
                                pgBar.show();

                                Builders.Any.U u = Ion.with(ImportarDadosJSONActivity.this).load(ipServer + getString(R.string.buscar_dados_confeccao))
                                        .setBodyParameter("empresa", String.valueOf(idEmpresa));

                                u.asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonArray result) {
                                        if (e != null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Erro ao sincronizar dados confecção [" + e.getMessage() + "]", "Atenção", null);
                                        } else if (result == null) {
                                            pgBar.dismiss();
                                            Util.alertOk(ImportarDadosJSONActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                        } else {
                                            ImportarDadosConfeccaoJSON importarDadosConfeccaoJSON = new ImportarDadosConfeccaoJSON(ImportarDadosJSONActivity.this, result, pgBar);
                                            importarDadosConfeccaoJSON.execute();
                                        }
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The shared connection is closed when the screen goes away. Every DAO created here uses
        // it; a city or image import still running keeps it open until that import ends.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Returns true without inflating a menu, so the action bar has no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Only the home (up) button is handled, by finishing the screen; the call still passes to the
     * superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Generic helper: Gson fills an array of the given element type from the JSON text, and
     * Arrays.asList wraps that array without copying it. The list is therefore fixed size, and
     * adding or removing elements throws.
     */
    private <T> List<T> StringToArray(String json, Class<T[]> clazz) {
        Gson gson = new Gson();
        T[] list = gson.fromJson(json, clazz);
        List<T> clienteBeans= Arrays.asList(list);
        return clienteBeans;
    }
}
