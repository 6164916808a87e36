/*
 * Runs the sales app's login screen. It opens one shared SQLite handle and sends the device to
 * LiberaDispositivoActivity while there is no config row or the release is missing or pending. It
 * checks the typed credentials against the local user table, or against the fixed ti/ti pair while
 * that table is empty, then synchronizes and opens PrincipalActivity. Offline, the main screen
 * opens at once. In mode "D" or empty, an AsyncTask exports pending orders and pulls goals and
 * messages; any other mode chains three Ion requests (catalog, receipt confirmation, daily full
 * import), and the last replaces the local tables in one transaction. The DAOs, dbSQLite,
 * numeroSerie, ipServer and codVendedor are shared by all these steps.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.ellemex.DAO.AtualizacaoDadosDAO;
import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.AtualizacaoDados;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.bean.CatalogoBean;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportaMensagens;
import br.com.garvelor.objetos.ControleVersao;
import br.com.garvelor.objetos.DetalheVersao;
import br.com.garvelor.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.ConnectionClosedException;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


public class LoginActivity extends AppCompatActivity {

    /**
     * Both fields are read and trimmed in onLogarClick. edtLogin may be prefilled in onCreate from
     * the login stored in the config row.
     */
    private EditText edtLogin, edtSenha;

    /**
     * Stays 0 until validaLoginUsuario stores the matched user's id. It is passed as the
     * "VENDEDOR" extra to PrincipalActivity and to the message import, so the default ti/ti login
     * sends 0.
     */
    private int codVendedor = 0;

    /**
     * One writable handle opened in onCreate and handed to every DAO, so all reads, deletes and
     * inserts, including the import transaction, run on the same connection. It is closed in
     * onDestroy, and before leaving on the first-run path.
     */
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;

    private UsuarioDAO usuarioDAO;
    private ConfigGeralDAO configDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private CatalogoDAO catalogoDAO;
    private AtualizacaoDadosDAO atualizacaoDadosDAO;

    /**
     * Snapshot of the config row taken in onCreate. Later steps call configDAO.getGeralBean()
     * again instead of trusting this copy, so they see changes written meanwhile.
     */
    private ConfigGeralBean configGeralBean;
    private LiberaDispositivo liberaDispositivo;
    /**
     * Non-cancelable progress dialog for the server import chain. Each exit of the three Ion
     * callbacks dismisses it; otherwise it would stay on screen and block the activity.
     */
    private AlertDialog alertDialog;

    /**
     * Positional JSON array returned by the import endpoint. Each index holds one section (0
     * clientes, 1 dados_ult_compra, 2 credito and so on up to 19 itens_pedido), so the parsing
     * code depends on that exact order.
     */
    private JsonArray dadosRetorno;
    /**
     * Copied from the import callback's exception argument before parsing; a non-null value stops
     * the import with a toast.
     */
    private Exception excecaoConsulta;
    /**
     * Device serial from Util.getNumeroSerie, read only while READ_PHONE_STATE is granted. It is
     * sent as "serial" or "numeroSerie" in every server request and can still be null when the
     * permission was refused.
     */
    private String numeroSerie;
    /**
     * Import mode from the config row. "D" or "" selects the AsyncTask sync, and every other
     * value, null included, selects the three-step server import.
     */
    private String modoImportacao;
    /**
     * Set to true by each failing step of the server import chain.
     */
    private boolean error = false;

    /**
     * DAOs below are rebuilt inside the import callback on the shared dbSQLite, so they all join
     * the same transaction as the deletes and inserts.
     */
    private ConfigGeralDAO configGeralDAO;
    private GradeProdutosDAO gradeProdutosDAO;
    private TamanhoDAO tamanhoDAO;
    private CorDAO corDAO;
    private MetasVendasDAO metasVendasDAO;
    private FpagtoDAO fpagtoDAO;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private CreditoClienteDAO creditoClienteDAO;
    private DupReceberDAO dupReceberDAO;
    private ProdutoDAO produtoDAO;
    private ClienteDAO clienteDAO;
    /**
     * Filled from JSON section 0 during the import; it is empty when the server reports no
     * clients.
     */
    private List<Clientes> clientesList;
    /**
     * Filled from JSON section 3; an empty "duplicatas" array gives an empty list rather than a
     * call to the converter.
     */
    private List<DupReceberBean> duplicatasList;
    private ItensDebitoDao itensDebitoDao;

    private List<PedidoBean> listaPedidoBean;
    private PedidoDAO pedidoDAO;
    private CadMensagensDAO cadMensagensDAO;

    /**
     * Base URL that every endpoint string resource is appended to. The configured cloud address is
     * used when it is not "", otherwise the path_servidor_mysql resource is used.
     */
    private String ipServer;

    private int empresa;

    /**
     * Collects the ControleVersao entries built by the setChangeVersaoNN methods and is searched
     * by getControleVersao. It must hold a list before any of those methods run.
     */
    private List<ControleVersao> listaVersoes;

    /**
     * Decides whether this screen may be used at all. A first run or a missing or pending release
     * goes to LiberaDispositivoActivity; otherwise the method reads the serial, server address and
     * import mode and prefills the login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtLogin = (EditText) findViewById(R.id.edtLogin);
        edtSenha = (EditText) findViewById(R.id.edtSenha);

        // Opens the database under the name and schema version that Util supplies. The writable
        // handle is the one every DAO below shares.
        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        // Each DAO receives the same handle, so they all see one another's writes without
        // reopening the database.
        usuarioDAO = new UsuarioDAO(this, dbSQLite);
        catalogoDAO = new CatalogoDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        atualizacaoDadosDAO = new AtualizacaoDadosDAO(this, dbSQLite);
        configDAO = new ConfigGeralDAO(this, dbSQLite);
        clienteDAO = new ClienteDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        usuarioDAO = new UsuarioDAO(this, dbSQLite);
        cadMensagensDAO = new CadMensagensDAO(this, dbSQLite);

        // An id of 0 or less from either call means the row does not exist yet; the two checks
        // below rely on that.
        configGeralBean = configDAO.getGeralBean();
        liberaDispositivo = liberaDispositivoDAO.getLiberacao();

        // First run, with no config row. A default row is stored with id 1, mode "A" and ramo "O",
        // then the user is sent to device release. The next launch finds id 1 and skips this
        // block. Mode "A" later takes the server import branch in startTelaInicial.
        if (configGeralBean.getId() <=0) {
            configGeralBean.setId(1);
            configGeralBean.setModoImportacao("A");
            configGeralBean.setRamoAtividade("O");
            configDAO.insert(configGeralBean);
            // The activity finishes right after this, so the handle is closed here. The return
            // below keeps the rest of onCreate from using it.
            dbSQLite.close();

            Intent i = new Intent(this, LiberaDispositivoActivity.class);
            startActivity(i);
            finish();

            return;
        }

        // Without a device release record, or while its request still waits for the company
        // ("AGUARDANDO"), this screen is replaced by LiberaDispositivoActivity.
        if (liberaDispositivo.getId() <= 0 || "AGUARDANDO".equals(liberaDispositivo.getStatus())) {
            Intent i = new Intent(this, LiberaDispositivoActivity.class);
            // The release screen receives the current status so it can tell a missing record from
            // one still waiting; with no record the extra carries whatever getStatus returns for
            // the empty bean.
            i.putExtra("STATUS", liberaDispositivo.getStatus());
            startActivity(i);
            // finish() only schedules the close, and this branch has no return. The remaining
            // lines of onCreate still run on the finishing activity.
            finish();
        }
        else {
            // Without the permission it is requested and onCreate stops here, so ipServer,
            // modoImportacao and numeroSerie are not set here. startTelaInicial reads them again,
            // the serial once the permission is granted. A null mode takes the server branch,
            // because "D".equals(null) and "".equals(null) are both false.
            int permissao = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissao != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                return;
            }
            // Reached only with the permission granted; otherwise startTelaInicial retries the
            // read later.
            numeroSerie = Util.getNumeroSerie(this);
        }

        usuarioDAO.getAll();

        // The cloud address wins whenever it is not exactly "". A null value also passes this
        // test, because "".equals(null) is false, and is then used as the base URL.
        if (!"".equals(configDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        }
        else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        // Cached here, but startTelaInicial rereads the mode before choosing a branch, so this
        // value is only a default.
        modoImportacao = configDAO.getGeralBean().getModoImportacao();

        // The stored login is prefilled only when users already exist locally. Focus then jumps to
        // the password field, so a returning seller types only the password.
        if (usuarioDAO.getAll().size() > 0) {
            if (!"".equals(configGeralBean.getLogin())) {
                edtLogin.setText(configGeralBean.getLogin());
                edtSenha.requestFocus();
            }
        }

    }

    /**
     * Creates ITENS_DEBITO with the key (_id, nItem), which allows one row per item number of each
     * document. Imported items lacking "nitem" default to 1, so two such items with the same id
     * share one key.
     */
    private void criaTabelaItensDebito() {
        StringBuilder sql = new StringBuilder();

        sql.append("Create table if not exists ITENS_DEBITO(");
        sql.append("[_id] Integer not null, [nItem] Integer not null, [codProd] Integer,");
        sql.append("[descricao] varchar(100), [qtde] Numeric(9,2),");
        sql.append("[valorUnitario] Numeric(9,2), [valorTotal] Numeric(9,2), primary key(_id,nItem))");

        // Replaces the dbSQLite field with the handle from Util.criaDatabase. Every later use of
        // the field, DAOs included, works on that handle.
        dbSQLite = Util.criaDatabase(this);
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Inflates the login menu; returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the exit item is handled: the activity finishes, and the event is still passed on
        // to the superclass.
        if (item.getItemId() == R.id.menu_login_sair)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate before the activity is torn down.
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Login button handler. Both fields are validated first, then one of two rules applies. With
     * local users present, "TI" in any case is refused and the pair must match a stored user. With
     * no users, only ti/ti in any case is accepted, for example "Ti"/"TI", which lets a fresh
     * install reach its first import.
     */
    public void onLogarClick(View v){
        boolean Ok = true;
        String usuario, senha;

        usuario = edtLogin.getText().toString().trim();
        senha = edtSenha.getText().toString().trim();

        Util.ocultarTeclado(edtLogin, this);

        // Both checks always run, so two empty fields show two messages before focus returns to
        // the login field.
        if (usuario.equals("")) {
            Ok = false;
            Util.mensagem(this, "Login devera ser informado","Atencao");
        }

        if (senha.equals("")) {
            Util.mensagem(this, "A senha devera ser informada", "Atencao");
            Ok = false;
        }

        if (!Ok) {
            edtLogin.requestFocus();
            return;
        }

        // The rule depends on whether the USUARIO table has rows; the server import replaces that
        // table, so after a first import the default pair stops working.
        if (verificaExisteUsuario()){
            if (usuario.equalsIgnoreCase("TI")) {
                Util.mensagem(this,"Login e Senha padrao invalido, favor verificar", "Atencao");
            }
            else {
                // A mismatch returns before startTelaInicial, so no sync runs and codVendedor
                // keeps its previous value.
                if (!validaLoginUsuario(usuario, senha)) {
                    Util.mensagem(this, "Login e Senha invalido, favor verificar", "Atencao");
                    return;
                }
                else {
                    startTelaInicial();
                }
            }
        }
        else {
            // The default pair never sets codVendedor, so the sync and main screen receive 0 as
            // the seller.
            if (usuario.equalsIgnoreCase("ti") && senha.equalsIgnoreCase("ti")) {
                startTelaInicial();
            }
            else {
                Util.mensagem(this, "Login e Senha padrao invalido, favor verificar..", "Atencao");
            }
        }

    }

    /**
     * Chooses how to reach PrincipalActivity. Offline, it opens directly. In mode "D" or "", an
     * AsyncTask syncs first. Otherwise the catalog, confirmation and daily import requests run in
     * sequence, and each failure shows a message and leaves the user on this screen.
     */
    private void startTelaInicial () {
        // Reread because the config row may have changed since onCreate, for example after a
        // previous import.
        modoImportacao = configDAO.getGeralBean().getModoImportacao();
        // Covers the case where onCreate only requested the permission; once granted, the serial
        // is read now, before any request needs it.
        if (numeroSerie == null && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            numeroSerie = Util.getNumeroSerie(this);
        }
        // With no connection the sync is skipped entirely and the main screen opens with whatever
        // data is already stored.
        if (!Util.VerificaConexao(this)) {
            Intent i = new Intent(this, PrincipalActivity.class);
            i.putExtra("VENDEDOR",codVendedor);
            startActivity(i);
            finish();
        }
        else {
            // A null mode fails both tests and falls to the server branch below.
            if ("D".equals(modoImportacao) || "".equals(modoImportacao)) {
                // onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on
                // a worker thread. The dialog is shown before, and removed after, the blocking
                // sync calls.
                new AsyncTask<Void, Void, Void>(){

                    private ProgressDialog dialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog = new ProgressDialog(LoginActivity.this);
                        dialog.setTitle("Sincronizando dados");
                        dialog.setMessage("Aguarde sincronizando dados...");
                        // Not cancelable, so the user cannot dismiss the dialog and act while
                        // orders are being exported.
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        // The message service is only started here; it runs on its own while the
                        // calls below continue.
                        Intent in = new Intent();
                        in.setClass(LoginActivity.this, ImportaMensagens.class);
                        startService(in);

                        // Pending orders are exported before goals and messages are imported; the
                        // export call is skipped when the list is empty.
                        List<PedidoBean> listaPedidoBean = pedidoDAO.getPendentes(LoginActivity.this);
                        if (listaPedidoBean.size() > 0) {
                            Util.exportarPedido(LoginActivity.this, listaPedidoBean, dbSQLite);
                        }

                        Util.importarMetasVendas(LoginActivity.this, dbSQLite);
                        // Messages are fetched for codVendedor, which is 0 after the default ti/ti
                        // login.
                        Util.getListaMensagens(LoginActivity.this, codVendedor, dbSQLite);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // The mode is reread from the config table instead of using
                        // modoImportacao. The main screen opens only when that mode is not "A";
                        // the newest unread message (getListCadMensagens(0)) is shown over it.
                        if (!"A".equals(configDAO.getGeralBean().getModoImportacao())) {
                            Intent i = new Intent(LoginActivity.this, PrincipalActivity.class);
                            i.putExtra("VENDEDOR", codVendedor);
                            startActivity(i);

                            List<CadMensagensBean> naoLidas = cadMensagensDAO.getListCadMensagens(0);
                            if (naoLidas.size() > 0) {
                                Intent mensagem = new Intent(LoginActivity.this, EditaMensagemActivity.class);
                                mensagem.putExtra("ID_MSG", naoLidas.get(0).getId());
                                startActivity(mensagem);
                            }
                        }

                        // finish() runs in both cases, so when the mode is "A" the login screen
                        // closes without opening anything itself.
                        finish();

                        // Dismissed after finish(), while the activity still holds the dialog's
                        // window.
                        dialog.dismiss();
                    }
                }.execute();
            }
            else {
                // Connectivity is checked again; without it the main screen opens with no import.
                if (Util.VerificaConexao(this)) {

                    // Builds the blocking progress dialog from model_sincronizar. It stays up
                    // until one of the callbacks below dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle("Aguarde um momento");
                    View view = this.getLayoutInflater().inflate(R.layout.model_sincronizar, null);
                    builder.setView(view);

                    alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();


                    // The server address is recomputed from the config row with the same rule as
                    // in onCreate, so a changed cloud address takes effect here.
                    if (!"".equals(configDAO.getGeralBean().getIpServerNuvem())) {
                        ipServer = configDAO.getGeralBean().getIpServerNuvem();
                    }
                    else {
                        ipServer = getString(R.string.path_servidor_mysql);
                    }

                    // A final local copy is needed because the nested callbacks capture it; its
                    // getIdClienteTi() is the "empresa" value in all three requests.
                    final LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();

                    // First request: fetches the catalog list with a 60-second timeout, sending
                    // company, seller and serial as form parameters. Only when it succeeds does
                    // the confirmation request start.
                    Ion.with(this)
                            .load(ipServer + getString(R.string.get_catalogo))
                            .setTimeout(60000)
                            .setBodyParameter("empresa", String.valueOf(liberaDispositivo.getIdClienteTi()))
                            .setBodyParameter("vendedor", String.valueOf(configDAO.getGeralBean().getVendedor()))
                            .setBodyParameter("serial", numeroSerie)
                            .asJsonObject()
                            .then(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject jsonObject) {

                                    // A transport failure ends the chain with the exception text,
                                    // and the user stays on the login screen.
                                    if (e != null) {
                                        alertDialog.dismiss();
                                        Util.msgError(LoginActivity.this, "Erro ao sincronizar dados [" + e.getMessage() + "]", "Atenção");
                                        return;
                                    }

                                    // The server reports success only with an "error" value whose
                                    // text is "0". A missing field or, for example,
                                    // {"error":"1","msg":"Sem acesso"} shows "Sem acesso"; with no
                                    // "msg" the fixed text is shown.
                                    if (jsonObject.get("error") == null || !"0".equals(jsonObject.get("error").getAsString())) {
                                        alertDialog.dismiss();
                                        Util.msgError(LoginActivity.this, jsonObject.get("msg") != null ? jsonObject.get("msg").getAsString() : "Erro ao sincronizar dados", "Atenção");
                                        return;
                                    }

                                    Gson gson = new Gson();
                                    try {
                                        // The raw JSON text of "catalogo" is kept because it is
                                        // sent back unchanged in the confirmation. A parse failure
                                        // here lands in the catch at the end of this callback.
                                        String xCatalogos = jsonObject.get("catalogo").toString();
                                        final List<CatalogoBean> catalogos = gson.fromJson(xCatalogos, new TypeToken<List<CatalogoBean>>(){}.getType());

                                        // Second request, with a 15-second timeout: it confirms
                                        // receipt by sending the same catalog JSON. Only the
                                        // exception argument decides success; the response body is
                                        // not read.
                                        Ion.with(LoginActivity.this)
                                                .load(ipServer + getString(R.string.confirmar_recebimento))
                                                .setTimeout(15000)
                                                .setBodyParameter("empresa", String.valueOf(liberaDispositivo.getIdClienteTi()))
                                                .setBodyParameter("vendedor", String.valueOf(configDAO.getGeralBean().getVendedor()))
                                                .setBodyParameter("serial", numeroSerie)
                                                .setBodyParameter("catalogos", xCatalogos)
                                                .asJsonObject()
                                                .then(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        if (e != null) {
                                                            error = true;
                                                            alertDialog.dismiss();
                                                            Util.msgError(LoginActivity.this, "Erro ao sincronizar dados [" + e.getMessage() + "]", "Atenção");
                                                            return;
                                                        }

                                                        // Catalogs are stored only after the confirmation
                                                        // succeeds and outside the import transaction, so
                                                        // they remain even if the later import rolls back.
                                                        for (CatalogoBean catalogoBean : catalogos) {
                                                            catalogoDAO.insert(catalogoBean);
                                                        }

                                                        // The full import runs only when no update record
                                                        // exists for today. A successful import inserts that
                                                        // record, so later logins the same day go straight
                                                        // to the main screen.
                                                        if (!atualizacaoDadosDAO.getByData(Calendar.getInstance().getTime())) {
                                                            // Third request: the full dataset, decoded as UTF-8,
                                                            // with a timeout of 3 × 60 000 = 180 000 ms.
                                                            Ion.with(LoginActivity.this)
                                                                .load(ipServer + getString(R.string.importar_dados))
                                                                .setTimeout(3 * (1000 * 60))
                                                                .setBodyParameter("empresa", String.valueOf(liberaDispositivo.getIdClienteTi()))
                                                                .setBodyParameter("vendedor", String.valueOf(configDAO.getGeralBean().getVendedor()))
                                                                .setBodyParameter("numeroSerie", numeroSerie)
                                                                .asJsonArray(Charset.forName("utf-8"))
                                                                .then(new FutureCallback<JsonArray>() {
                                                                    @Override
                                                                    public void onCompleted(Exception e, JsonArray result) {
                                                                        // Failures here do not call chamarFormPrincipal, so
                                                                        // the user stays on the login screen. A dropped
                                                                        // connection gets its own message.
                                                                        if (e != null) {
                                                                            error = true;
                                                                            if (e instanceof ConnectionClosedException) {
                                                                                alertDialog.dismiss();
                                                                                Util.msgError(LoginActivity.this, "Perda de conexão, verifique sua conexão com a internet e tente novamente", "Erro importar dados");
                                                                            } else {
                                                                                alertDialog.dismiss();
                                                                                Util.msgError(LoginActivity.this, "Erro desconhecido, tente novamente mais tarde [" + e.toString() + "]", "Erro importar dados");
                                                                            }
                                                                        } else {

                                                                            dadosRetorno = result;
                                                                            excecaoConsulta = e;

                                                                            try {

                                                                                // The DAOs are recreated on the shared handle so
                                                                                // every write below belongs to the transaction begun
                                                                                // next.
                                                                                clientesComprasInativoDAO = new ClientesComprasInativoDAO(LoginActivity.this, dbSQLite);
                                                                                metasVendasDAO = new MetasVendasDAO(LoginActivity.this, dbSQLite);
                                                                                gradeProdutosDAO = new GradeProdutosDAO(LoginActivity.this, dbSQLite);
                                                                                clienteDAO = new ClienteDAO(LoginActivity.this, dbSQLite);
                                                                                tamanhoDAO = new TamanhoDAO(LoginActivity.this, dbSQLite);
                                                                                corDAO = new CorDAO(LoginActivity.this, dbSQLite);
                                                                                fpagtoDAO = new FpagtoDAO(LoginActivity.this, dbSQLite);
                                                                                usuarioDAO = new UsuarioDAO(LoginActivity.this, dbSQLite);
                                                                                dadosUltCompraDAO = new DadosUltCompraDAO(LoginActivity.this, dbSQLite);
                                                                                creditoClienteDAO = new CreditoClienteDAO(LoginActivity.this, dbSQLite);
                                                                                dupReceberDAO = new DupReceberDAO(LoginActivity.this, dbSQLite);
                                                                                produtoDAO = new ProdutoDAO(LoginActivity.this, dbSQLite);
                                                                                configGeralDAO = new ConfigGeralDAO(LoginActivity.this, dbSQLite);
                                                                                atualizacaoDadosDAO = new AtualizacaoDadosDAO(LoginActivity.this, dbSQLite);
                                                                                itensDebitoDao = new ItensDebitoDao(LoginActivity.this, dbSQLite);

                                                                                // From here on, deletes and inserts commit together
                                                                                // only if setTransactionSuccessful is reached. The
                                                                                // early returns below also pass through finally,
                                                                                // which ends the transaction uncommitted and still
                                                                                // opens the main screen.
                                                                                dbSQLite.beginTransaction();

                                                                                if (excecaoConsulta != null) {
                                                                                    error = true;
                                                                                    alertDialog.dismiss();
                                                                                    Toast.makeText(LoginActivity.this, "Erro ao sincronizar clientes [" + excecaoConsulta.getMessage() + "]", Toast.LENGTH_LONG).show();
                                                                                    return;
                                                                                }

                                                                                // A null body stops the import before any section is
                                                                                // indexed.
                                                                                if (dadosRetorno == null) {
                                                                                    error = true;
                                                                                    alertDialog.dismiss();
                                                                                    Toast.makeText(LoginActivity.this, "Nenhuma informação retornada", Toast.LENGTH_LONG).show();
                                                                                    return;
                                                                                }

                                                                                // Section 0 holds the clients. An empty array or an
                                                                                // error marker yields an empty list, and the
                                                                                // deleteAll below still clears the local client
                                                                                // table.
                                                                                JsonArray clientes = dadosRetorno.get(0).getAsJsonObject().getAsJsonArray("clientes");
                                                                                // When the first element carries "error", the server
                                                                                // has no clients for this seller, and the result is
                                                                                // an empty list, as it is for an empty clientes array.
                                                                                if (clientes.size() == 0 || clientes.get(0).getAsJsonObject().get("error") != null) {
                                                                                    clientesList = new ArrayList<Clientes>();
                                                                                } else {
                                                                                    clientesList = Util.JsonArrayToClientesList(clientes);
                                                                                }

                                                                                // Sections 1 to 6 are read in order: last-purchase
                                                                                // data, credit, receivable duplicates, products,
                                                                                // users and payment methods. A missing index or key
                                                                                // throws and rolls back the whole import.
                                                                                JsonObject ob = dadosRetorno.get(1).getAsJsonObject();
                                                                                JsonArray arDadosUltCompras = ob.getAsJsonArray("dados_ult_compra");
                                                                                List<DadosUltCompraBean> dadosUltComprasList = Util.JsonArrayToDadosUltCompra(arDadosUltCompras);

                                                                                JsonArray arCreditoCliente = dadosRetorno.get(2).getAsJsonObject().getAsJsonArray("credito");
                                                                                List<CreditoCliente> creditoClientesList = Util.JsonArrayToCreditoClientesList(arCreditoCliente);

                                                                                JsonArray arDuplicatas = dadosRetorno.get(3).getAsJsonObject().getAsJsonArray("duplicatas");
                                                                                if (arDuplicatas.size() > 0) {
                                                                                    duplicatasList = Util.JsonArrayToDuplicatasList(arDuplicatas);
                                                                                } else {
                                                                                    duplicatasList = new ArrayList<DupReceberBean>();
                                                                                }

                                                                                JsonArray arProdutos = dadosRetorno.get(4).getAsJsonObject().getAsJsonArray("produtos");
                                                                                List<Produtos> produtosList = Util.JsonArrayToProdutosList(arProdutos);

                                                                                JsonArray arUsuarios = dadosRetorno.get(5).getAsJsonObject().getAsJsonArray("usuarios");
                                                                                List<Usuario> usuariosList = Util.JsonArrayToUsuariosList(arUsuarios);

                                                                                JsonArray arFpagto = dadosRetorno.get(6).getAsJsonObject().getAsJsonArray("fpagtos");
                                                                                List<FpagtoBean> fpagtoList = Util.JsonArrayToFpagtoList(arFpagto);

                                                                                // Section 7 carries "parametros"; only
                                                                                // prazo_bloq_clientes is taken from it and written
                                                                                // to the config row at once, inside the transaction.
                                                                                JsonObject parametros = dadosRetorno.get(7).getAsJsonObject();
                                                                                try {
                                                                                    int prazoBloqueio = parametros.get("parametros").getAsJsonObject().get("prazo_bloq_clientes").getAsInt();
                                                                                    ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                                                                    configGeralBean.setPrazoBloqueio(prazoBloqueio);
                                                                                    configGeralBean.setPrazoBloqueio(configGeralBean.getPrazoBloqueio());
                                                                                    configGeralDAO.update(configGeralBean);
                                                                                } catch (Exception ex) {
                                                                                    // prazo de bloqueio ausente: mantem o valor atual
                                                                                }


                                                                                List<GradeTamanho> gradeList = new ArrayList<GradeTamanho>();
                                                                                List<Tamanho> tamanhoList = new ArrayList<Tamanho>();
                                                                                List<Cor> coresList = new ArrayList<Cor>();
                                                                                // Colors, sizes and grids (sections 9, 10 and 11)
                                                                                // are read only when ramo is "C". Otherwise the
                                                                                // three lists stay empty, and their tables are still
                                                                                // cleared below. Section 8 is not read here.
                                                                                if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {

                                                                                    JsonArray arCores = dadosRetorno.get(9).getAsJsonObject().getAsJsonArray("cores");
                                                                                    coresList = Util.JsonArrayToCoresList(arCores);

                                                                                    JsonArray arTamanhos = dadosRetorno.get(10).getAsJsonObject().getAsJsonArray("tamanhos");
                                                                                    tamanhoList = Util.JsonArrayToTamanhosList(arTamanhos);

                                                                                    JsonArray arGrades = dadosRetorno.get(11).getAsJsonObject().getAsJsonArray("grades");
                                                                                    gradeList = Util.JsonArrayToGradeTamanhosList(arGrades);
                                                                                }

                                                                                // Section 12 holds sales goals and section 13
                                                                                // inactive-customer data; the latter is converted
                                                                                // later, just before the inserts.
                                                                                JsonArray arMetaVenda = dadosRetorno.get(12).getAsJsonObject().getAsJsonArray("metaVendas");
                                                                                List<MetasVendasBean> metaVendasList = Util.JsonArrayToMetaVendasList(arMetaVenda);

                                                                                JsonArray arCliInativos = dadosRetorno.get(13).getAsJsonObject().getAsJsonArray("cliInativos");

                                                                                // Sections 14 and 15 drive the local order counter.
                                                                                // If the server's id_pedido_vendedor is not null and
                                                                                // is greater than num_pedido, the counter becomes
                                                                                // ultimo_pedido. Example: local 40, server 45,
                                                                                // ultimo 47 gives 47; with local 50 nothing changes.
                                                                                JsonObject pedVendedor = dadosRetorno.get(14).getAsJsonObject();
                                                                                JsonObject ultPedido = dadosRetorno.get(15).getAsJsonObject();
                                                                                int pedAtual = configGeralDAO.getGeralBean().getNum_pedido();

                                                                                if (!pedVendedor.get("id_pedido_vendedor").isJsonNull()) {
                                                                                    if (pedAtual < pedVendedor.get("id_pedido_vendedor").getAsInt()) {
                                                                                        ConfigGeralBean conf = configGeralDAO.getGeralBean();
                                                                                        conf.setNum_pedido(ultPedido.get("ultimo_pedido").getAsInt());
                                                                                        configGeralDAO.update(conf);
                                                                                    }
                                                                                }

                                                                                // Sections 16 to 18 are totals saved to local
                                                                                // storage under receberGeral, receberGeralAtraso and
                                                                                // venda_mes. A JSON null, a missing key or any parse
                                                                                // error stores 0 instead, so each key always
                                                                                // receives a value.
                                                                                try {
                                                                                    if (!dadosRetorno.get(16).getAsJsonObject().get("receberGeral").getAsJsonObject().get("total").isJsonNull()) {
                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeral", dadosRetorno.get(16).getAsJsonObject().get("receberGeral").getAsJsonObject().get("total").getAsFloat());
                                                                                    } else {
                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeral", 0);
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeral", 0);
                                                                                }

                                                                                try {
                                                                                    if (!dadosRetorno.get(17).getAsJsonObject().get("receberGeralAtraso").getAsJsonObject().get("total").isJsonNull()) {
                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeralAtraso", dadosRetorno.get(17).getAsJsonObject().get("receberGeralAtraso").getAsJsonObject().get("total").getAsFloat());
                                                                                    } else {
                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeralAtraso", 0);
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this, "receberGeralAtraso", 0);
                                                                                }

                                                                                try {
                                                                                    if (!dadosRetorno.get(18).getAsJsonObject().get("venda_mes").getAsJsonObject().get("total").isJsonNull()) {
                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "venda_mes", dadosRetorno.get(18).getAsJsonObject().get("venda_mes").getAsJsonObject().get("total").getAsFloat());
                                                                                    } else {
                                                                                        Util.GravarDadosLocalStorage(LoginActivity.this, "venda_mes", 0.0F);
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    Util.GravarDadosLocalStorage(LoginActivity.this, "venda_mes", 0.0F);
                                                                                }

                                                                                // Section 19 lists debit items. Each field falls
                                                                                // back on failure: id 0, nItem 1, product 0, numbers
                                                                                // 0 and descricao "". A bad field therefore still
                                                                                // yields a row; a missing section stops only this
                                                                                // block, as the catch below says.
                                                                                try {
                                                                                    if (!dadosRetorno.get(19).isJsonNull()) {
                                                                                        JsonArray ItensPedidos = dadosRetorno.get(19).getAsJsonObject().get("itens_pedido").getAsJsonArray();

                                                                                        for (JsonElement element : ItensPedidos) {

                                                                                            JsonObject item = element.getAsJsonObject();
                                                                                            ItensDebito itemDebito = new ItensDebito();

                                                                                            try {
                                                                                                itemDebito.setId(item.get("id_pedido_firebird").getAsInt());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setId(0);
                                                                                            }

                                                                                            try {
                                                                                                itemDebito.setnItem(item.get("nitem").getAsInt());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setnItem(1);
                                                                                            }

                                                                                            try {
                                                                                                itemDebito.setCodProd(item.get("id_produto").getAsInt());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setCodProd(0);
                                                                                            }

                                                                                            try {
                                                                                                itemDebito.setQtde(item.get("qtd").getAsFloat());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setQtde(0);
                                                                                            }

                                                                                            try {
                                                                                                itemDebito.setValorUnitario(item.get("valor_unitario").getAsFloat());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setValorUnitario(0);
                                                                                            }

                                                                                            try {
                                                                                                itemDebito.setValorTotal(item.get("valor_total").getAsFloat());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setValorTotal(0);
                                                                                            }

                                                                                            try {
                                                                                                itemDebito.setDescricao(item.get("descricao").getAsString());
                                                                                            } catch (Exception ex) {
                                                                                                itemDebito.setDescricao("");
                                                                                            }

                                                                                            itensDebitoDao.insert(itemDebito);
                                                                                        }
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    // falha nos itens de debito interrompe apenas essa parte da importacao
                                                                                }

                                                                                // Inactive-customer data from section 13 is
                                                                                // converted only now, after the other sections have
                                                                                // been parsed.
                                                                                List<ClientesCompraInativoBean> cliInativosList = Util.JsonArrayToCliInativosList(arCliInativos);

                                                                                // Adds up eleven lists; inactive customers are not
                                                                                // included. Example: 120 clients and 130 products,
                                                                                // all else empty, gives 250.
                                                                                int qtdReg = gradeList.size()
                                                                                        + tamanhoList.size()
                                                                                        + coresList.size()
                                                                                        + fpagtoList.size()
                                                                                        + usuariosList.size()
                                                                                        + produtosList.size()
                                                                                        + dadosUltComprasList.size()
                                                                                        + clientesList.size()
                                                                                        + creditoClientesList.size()
                                                                                        + duplicatasList.size()
                                                                                        + metaVendasList.size();

                                                                                // posicao counts every inserted row. percentual
                                                                                // resets when it reaches qtdReg / 100, computed in
                                                                                // integer division before Math.floor. With 250 the
                                                                                // threshold is 2, so percentual runs 1, 2, 1, 2…;
                                                                                // below 100 the threshold is 0, so percentual stays
                                                                                // at 1.
                                                                                int posicao = 0, percentual = 0;

                                                                                // Twelve tables are emptied before refilling, all
                                                                                // inside the transaction, so a rollback restores the
                                                                                // earlier rows. Debit items and catalogs are not
                                                                                // cleared here.
                                                                                clientesComprasInativoDAO.deleteAll();
                                                                                clienteDAO.deleteAll();
                                                                                tamanhoDAO.deleteAll();
                                                                                dupReceberDAO.deleteAll();
                                                                                corDAO.deleteAll();
                                                                                dadosUltCompraDAO.deleteAll();
                                                                                creditoClienteDAO.deleteAll();
                                                                                produtoDAO.deleteAll();
                                                                                usuarioDAO.deleteAll();
                                                                                fpagtoDAO.deleteAll();
                                                                                gradeProdutosDAO.deleteAll();
                                                                                metasVendasDAO.deleteAll();

                                                                                // Inserts follow the same order in every run. Each
                                                                                // loop writes one table from the list parsed above
                                                                                // and advances the shared counters.
                                                                                for (Clientes cli : clientesList) {
                                                                                    clienteDAO.insert(cli);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (DadosUltCompraBean dadosUltCompra : dadosUltComprasList) {
                                                                                    dadosUltCompraDAO.insert(dadosUltCompra);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (CreditoCliente creditoCliente : creditoClientesList) {
                                                                                    creditoClienteDAO.insert(creditoCliente);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (DupReceberBean dupReceberBean : duplicatasList) {
                                                                                    dupReceberDAO.insert(dupReceberBean);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (Produtos produto : produtosList) {
                                                                                    produtoDAO.insert(produto);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                // Replacing the users changes the login rule: from
                                                                                // now on verificaExisteUsuario is true, and only the
                                                                                // server's users can sign in.
                                                                                for (Usuario usuario : usuariosList) {
                                                                                    usuarioDAO.insert(usuario);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (FpagtoBean fpagto : fpagtoList) {
                                                                                    fpagtoDAO.insert(fpagto);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                // Colors, sizes and grids insert nothing unless ramo
                                                                                // was "C", because their lists stayed empty.
                                                                                for (Cor cor : coresList) {
                                                                                    corDAO.insert(cor);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (Tamanho tamanho : tamanhoList) {
                                                                                    tamanhoDAO.insert(tamanho);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (GradeTamanho gradeTamanho : gradeList) {
                                                                                    gradeProdutosDAO.insert(gradeTamanho);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                for (MetasVendasBean metasVendasBean : metaVendasList) {
                                                                                    metasVendasDAO.insert(metasVendasBean);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                // Inactive customers advance posicao although qtdReg
                                                                                // does not count them.
                                                                                for (ClientesCompraInativoBean cliInativosBean : cliInativosList) {
                                                                                    clientesComprasInativoDAO.insert(cliInativosBean);
                                                                                    if (percentual >= Math.floor(qtdReg / 100)) {
                                                                                        percentual = 0;
                                                                                    }
                                                                                    percentual++;
                                                                                    posicao++;
                                                                                }

                                                                                // Both import dates are set to today on a fresh copy
                                                                                // of the config row. The final update writes that
                                                                                // copy, including the receivables date, within the
                                                                                // transaction.
                                                                                ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                                                                configGeralBean.setDT_ULT_IMPORTACAO(Util.getDataAtual());
                                                                                configGeralDAO.updateDataImportacao();

                                                                                configGeralBean.setDtUltImportDupReceber(Util.getDataAtual());
                                                                                configGeralDAO.update(configGeralBean);

                                                                                // Today's update record is what makes the check
                                                                                // before the import skip it for the rest of the day.
                                                                                AtualizacaoDados atualizacaoDados = new AtualizacaoDados();
                                                                                atualizacaoDados.setData(Calendar.getInstance().getTime());
                                                                                atualizacaoDadosDAO.insert(atualizacaoDados);

                                                                                alertDialog.dismiss();
                                                                                // The transaction is marked successful last, after
                                                                                // the dialog is gone; endTransaction in finally then
                                                                                // commits it.
                                                                                dbSQLite.setTransactionSuccessful();

                                                                            } catch (Exception ex) {
                                                                                alertDialog.dismiss();
                                                                                error = true;
                                                                                Toast.makeText(LoginActivity.this, "Falha ao importar dados [" + ex.getMessage() + "]", Toast.LENGTH_LONG).show();
                                                                            }finally {
                                                                                alertDialog.dismiss();
                                                                                dbSQLite.endTransaction();
                                                                                chamarFormPrincipal();
                                                                            }
                                                                        }
                                                                    }
                                                                });

                                                        }
                                                        else {
                                                            // Data was already imported today, so only the
                                                            // catalog step ran and the main screen opens.
                                                            alertDialog.dismiss();
                                                            chamarFormPrincipal();
                                                        }
                                                    }
                                                });
                                    }
                                    catch (Exception ex) {
                                        alertDialog.dismiss();
                                        Util.msgError(LoginActivity.this, "Erro de conversão de dados [" + ex.getMessage() + "]", "Atenção");
                                        return;
                                    }
                                }
                            });

                }else{
                    // Connection lost between the two checks: the main screen opens without
                    // syncing.
                    chamarFormPrincipal();
                }
            }
        }
    }

    /**
     * Opens the main screen with the current seller code and finishes the login activity, so Back
     * does not return to it.
     */
    private void chamarFormPrincipal(){
        Intent intent = new Intent(this, PrincipalActivity.class);
        intent.putExtra("VENDEDOR", codVendedor);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up the pair through usuarioDAO.getLogin and treats an id above 0 as a match. As a side
     * effect it stores that id in codVendedor; for example, a match with id 7 sends VENDEDOR 7
     * later.
     */
    private boolean validaLoginUsuario (String usuario, String senha) {

        Usuario user = usuarioDAO.getLogin(usuario, senha);
        if (user.getId() > 0) {
            codVendedor = user.getId();
            return true;
        }
        else return false;
    }

    /**
     * True when USUARIO has at least one row. onLogarClick uses this to choose between stored-user
     * login and the ti/ti default.
     */
    private boolean verificaExisteUsuario() {

        List<Usuario> usuarios = usuarioDAO.getAll();
        if (usuarios.size() > 0) return true;
        else  return false;

    }

    /**
     * IF NOT EXISTS makes repeated calls harmless. The _id primary key allows one row per product
     * code.
     */
    private void criaTabelaProdutos() {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS PRODUTO ([_id] INTEGER PRIMARY KEY NOT NULL, [CODBARRA] VARCHAR(20), [DESCRICAO] VARCHAR(100),");
        sql.append("[CODGRUPO] INTEGER, [CODMARCA] INTEGER, [UNID_C] VARCHAR(6), [UNID_V] VARCHAR(6), [PRECO_C] NUMERIC(15,2),");
        sql.append("[PRECO_V] NUMERIC(15,2), [TRIB] VARCHAR(6), [SALDO] NUMERIC(15,2), [CST] VARCHAR(3), ");
        sql.append("[IMPRIME] VARCHAR(1), [CONTEM] INTEGER, [FORNECEDOR] INTEGER, [SUB_GRUPO] INTEGER, [TIPO] VARCHAR(1), [SEM_ESTOQUE_FISCAL] CHAR(1) )");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * The key (_id, ndup, sdup) lets one document hold several receivables that differ by number
     * and series.
     */
    private void criaTabelaDupReceber() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS DUP_RECEBER ([_id] INTEGER NOT NULL,  [NDUP] INTEGER NOT NULL, [SDUP] CHAR(3) NOT NULL,");
        sql.append("[CLIENTE] INTEGER, [DTEMISSAO] DATE, [DTVENCTO] DATE, [VALOR] NUMERIC(15,2), [VAL_PAGO] NUMERIC(15,2), primary key (_id, ndup, sdup) )");

        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Creates the table of user names and passwords, keyed by _id, if it is missing.
     */
    private void criaTabelaUsuarios () {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS USUARIO ([_id] INTEGER PRIMARY KEY NOT NULL, [NOME] VARCHAR(60), [SENHA] VARCHAR(20))");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Builds a ClienteDAO on the shared handle and keeps no reference, so any effect comes from
     * its constructor alone.
     */
    private void criaTabelaClientes () {

        new ClienteDAO(this, dbSQLite);

    }

    /**
     * One row per client id with purchase and installment statistics, created only if missing.
     */
    private void criaTabelaInfoClientes () {

        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE IF NOT EXISTS INFO_CLIENTES( [_id] INTEGER PRIMARY KEY NOT NULL,");
        sql.append("[dt_cadastro] VARCHAR(10), [ncompras] integer, [total_compras] Numeric(15,2), [VL_MEDIO_COMPRAS_PAGA] Numeric(15,2),");
        sql.append("[VL_MAIOR_COMPRA_PAGA] Numeric(15,2), [NUM_PREST_PAGAS] Integer, [TOT_PREST_PAGAS] Numeric(15,2), [VL_MEDIO_PREST_PAGAS] Numeric(15,2),");
        sql.append("[VL_MAIOR_PREST_PAGA] Numeric(15,2), [NUM_PREST_PENDENTES] Integer, [PREST_ATRASO_EM_ABERTO] Integer, [MAIOR_ATRASO_EM_ABERTO] Integer,");
        sql.append("[PREST_PAGA_EM_ATRASO] Integer, [MAIOR_ATRASO_PAGO] Integer, [MEDIA_ATRASO_PAGO] Numeric(15,2), [PREST_PAGA_NO_VENCTO] Integer,");
        sql.append(" [PREST_PAGA_ANTES_VENCTO] Integer, [VL_DEBITO] Numeric(15,2), [TOT_PREST_ATRASO] Numeric(15,2), [TOT_PREST_VENCER] Numerci(15,2) )");

        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Same pattern as criaTabelaClientes: only the FpagtoDAO constructor runs.
     */
    private void criaTabelaFpagto () {
        new FpagtoDAO(this, dbSQLite);
    }

    /**
     * Order header table keyed by _ID, holding totals, discount, seller, client, payment method
     * and status.
     */
    private void criaTabelaPedido () {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDO ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Only the ItensPedidoDAO constructor runs on the shared handle.
     */
    private void criaTabelaItensPedido () {
        new ItensPedidoDAO(this, dbSQLite);
    }

    /**
     * Has no primary key, so the same installment row can be stored more than once.
     */
    private void criaTabelaParcelamento () {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PARCELAMENTO([_ID] INTEGER, [NDUP] INTEGER, DTVENCTO DATE, VALOR NUMERIC(15,2) ) ");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * No key, so route ids are not unique at the database level.
     */
    private void criaTabelaRota () {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ROTA ([_ID] INTEGER, [DESCRICAO] VARCHAR(50) )");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Price-list headers keyed by _ID; each id appears once.
     */
    private void criaTabelaTabelaPreco () {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS TABELA_PRECO ( [_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100))");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Creates PROD_TAB_PRECO_REPRESENT without a key; each row links a price list to a product
     * with a percentage or value.
     */
    private void criaTabelaPROD_TAB_PRECO () {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PROD_TAB_PRECO_REPRESENT ( [_ID] INTEGER, [ID_PROD] INTEGER, [PERCENTUAL] NUMERIC(9,2),");
        sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Messages table keyed by _id, with subject, sender, body up to 3000 characters and a
     * one-character visto column.
     */
    private void criaTabelaMensagem () {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists cadastro_mensagens ([_id] integer primary key not null, [data] Date,");
        sql.append("[assunto] varchar(100), [visto] char(1), [remetente] varchar(100), [mensagem] varchar(3000))");

        dbSQLite.execSQL(sql.toString());
    }

    /**
     * Every setChangeVersaoNN method follows this pattern: one ControleVersao with its id and a
     * single DetalheVersao holding one ALTER statement, appended to listaVersoes. In SQLite,
     * adding an existing column fails, so each statement must be applied only once.
     */
    private void setChangeVersao15 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(15);
        versao.setDescricao("Versão criada em 07/04/2015");

        DetalheVersao detalhe15 = new DetalheVersao();
        detalhe15.setId_versao(15);
        detalhe15.setAtualizacao("ALTER TABLE PRODUTO ADD TOTAL_ITEM_SELECIONADO NUMERIC(9,2) ");

        versao.getListaAtualizacoes().add(detalhe15);

        listaVersoes.add(versao);
    }

    /**
     * Version 22 adds PERCENT_MAXIMO_DESCONTO to PRODUTO.
     */
    private void setChangeVersao22 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(22);
        versao.setDescricao("Versão criada em 14/01/2016");

        DetalheVersao detalhe22 = new DetalheVersao();
        detalhe22.setId_versao(22);
        detalhe22.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN PERCENT_MAXIMO_DESCONTO NUMERIC(7,2) ");

        versao.getListaAtualizacoes().add(detalhe22);

        listaVersoes.add(versao);
    }

    /**
     * Version 23 adds ID_PEDIDO to DUP_RECEBER.
     */
    private void setChangeVersao23 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(23);
        versao.setDescricao("Versão criada em 13/04/2016");

        DetalheVersao detalhe23 = new DetalheVersao();
        detalhe23.setId_versao(23);
        detalhe23.setAtualizacao("ALTER TABLE DUP_RECEBER ADD COLUMN ID_PEDIDO Integer ");

        versao.getListaAtualizacoes().add(detalhe23);

        listaVersoes.add(versao);
    }

    /**
     * Versions 32 to 35 each add one promotion column to PRODUTO: PROMOCAO, DATAI_PROMO,
     * DATAF_PROMO and PRECO_PROMO.
     */
    private void setChangeVersao32 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(32);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe32 = new DetalheVersao();
        detalhe32.setId_versao(32);
        detalhe32.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN PROMOCAO VARCHAR(1)");

        versao.getListaAtualizacoes().add(detalhe32);

        listaVersoes.add(versao);
    }

    private void setChangeVersao33 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(33);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe33 = new DetalheVersao();
        detalhe33.setId_versao(33);
        detalhe33.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN DATAI_PROMO DATE");

        versao.getListaAtualizacoes().add(detalhe33);

        listaVersoes.add(versao);
    }

    private void setChangeVersao34 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(34);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe34 = new DetalheVersao();
        detalhe34.setId_versao(34);
        detalhe34.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN DATAF_PROMO DATE");

        versao.getListaAtualizacoes().add(detalhe34);

        listaVersoes.add(versao);
    }

    private void setChangeVersao35 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(35);
        versao.setDescricao("Versão criada em 10/05/2016");

        DetalheVersao detalhe35 = new DetalheVersao();
        detalhe35.setId_versao(35);
        detalhe35.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN PRECO_PROMO NUMERIC(9,2)");

        versao.getListaAtualizacoes().add(detalhe35);

        listaVersoes.add(versao);
    }

    /**
     * Version 36 adds GRADE to PRODUTO.
     */
    private void setChangeVersao36 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(36);
        versao.setDescricao("Versão criada em 30/05/2016");

        DetalheVersao detalhe36 = new DetalheVersao();
        detalhe36.setId_versao(36);
        detalhe36.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN GRADE VARCAHR(1) ");

        versao.getListaAtualizacoes().add(detalhe36);

        listaVersoes.add(versao);
    }

    /**
     * Version 38 adds LIGACAO to PRODUTO.
     */
    private void setChangeVersao38 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(38);
        versao.setDescricao("Versão criada em 20/09/2016");

        DetalheVersao detalhe38 = new DetalheVersao();
        detalhe38.setId_versao(38);
        detalhe38.setAtualizacao("ALTER TABLE PRODUTO ADD COLUMN LIGACAO INTEGER ");

        versao.getListaAtualizacoes().add(detalhe38);

        listaVersoes.add(versao);
    }

    /**
     * Version 42 adds VL_MINIMO_PEDIDO to fpagto.
     */
    private void setChangeVersao42 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(42);
        versao.setDescricao("Versão criada em 13/12/2016");

        DetalheVersao detalhe42 = new DetalheVersao();
        detalhe42.setId_versao(42);
        detalhe42.setAtualizacao("ALTER TABLE fpagto ADD COLUMN VL_MINIMO_PEDIDO Numeric(9,2) ");

        versao.getListaAtualizacoes().add(detalhe42);

        listaVersoes.add(versao);
    }

    /**
     * Versions 44 to 48 each add one PRODUTO column: PRECO_SELECIONADO, NOME_GRUPO, NOME_MARCA,
     * OBSERVACAO and CODIGO_EMPRESA.
     */
    private void setChangeVersao44 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(44);
        versao.setDescricao("Versão criada em 10/01/2017");

        DetalheVersao detalhe44 = new DetalheVersao();
        detalhe44.setId_versao(44);
        detalhe44.setAtualizacao("ALTER TABLE produto ADD COLUMN PRECO_SELECIONADO Numeric(9,2) ");

        versao.getListaAtualizacoes().add(detalhe44);

        listaVersoes.add(versao);
    }

    private void setChangeVersao45 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(45);
        versao.setDescricao("Versão criada em 31/01/2017");

        DetalheVersao detalhe45 = new DetalheVersao();
        detalhe45.setId_versao(45);
        detalhe45.setAtualizacao("ALTER TABLE produto ADD COLUMN NOME_GRUPO VARCHAR(60) ");

        versao.getListaAtualizacoes().add(detalhe45);

        listaVersoes.add(versao);
    }

    private void setChangeVersao46 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(46);
        versao.setDescricao("Versão criada em 31/01/2017");

        DetalheVersao detalhe46 = new DetalheVersao();
        detalhe46.setId_versao(46);
        detalhe46.setAtualizacao("ALTER TABLE produto ADD COLUMN NOME_MARCA VARCHAR(60) ");

        versao.getListaAtualizacoes().add(detalhe46);

        listaVersoes.add(versao);
    }

    private void setChangeVersao47 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(47);
        versao.setDescricao("Versão criada em 31/01/2017");

        DetalheVersao detalhe47 = new DetalheVersao();
        detalhe47.setId_versao(47);
        detalhe47.setAtualizacao("ALTER TABLE produto ADD COLUMN OBSERVACAO VARCHAR(100) ");

        versao.getListaAtualizacoes().add(detalhe47);

        listaVersoes.add(versao);
    }

    private void setChangeVersao48 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(48);
        versao.setDescricao("Versão criada em 26/04/2017");

        DetalheVersao detalhe48 = new DetalheVersao();
        detalhe48.setId_versao(48);
        detalhe48.setAtualizacao("ALTER TABLE produto ADD COLUMN CODIGO_EMPRESA Integer ");

        versao.getListaAtualizacoes().add(detalhe48);

        listaVersoes.add(versao);
    }

    /**
     * Version 50 adds obs_item to Produto.
     */
    private void setChangeVersao50 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(50);
        versao.setDescricao("Versão criada em 06/09/2017");

        DetalheVersao detalhe50 = new DetalheVersao();
        detalhe50.setId_versao(49);
        detalhe50.setAtualizacao("ALTER TABLE Produto ADD COLUMN obs_item Varchar(255) ");

        versao.getListaAtualizacoes().add(detalhe50);

        listaVersoes.add(versao);
    }

    /**
     * Version 51 adds estoque_fisico to Produto.
     */
    private void setChangeVersao51 () {

        ControleVersao versao = new ControleVersao();
        versao.setId(51);
        versao.setDescricao("Versão criada em 27/09/2017");

        DetalheVersao detalhe51 = new DetalheVersao();
        detalhe51.setId_versao(51);
        detalhe51.setAtualizacao("ALTER TABLE Produto ADD COLUMN estoque_fisico Numeric(9,2) ");

        versao.getListaAtualizacoes().add(detalhe51);

        listaVersoes.add(versao);
    }

    /**
     * Linear search of listaVersoes that returns the first entry whose id matches, or null when
     * none does. For example, after setChangeVersao22, id 22 returns that entry and id 21 returns
     * null.
     */
    private ControleVersao getControleVersao (int id) {

        for ( int i = 0; i < listaVersoes.size(); i++) {
            if (id == listaVersoes.get(i).getId())
                return listaVersoes.get(i);
        }

        return null;
    }

}
