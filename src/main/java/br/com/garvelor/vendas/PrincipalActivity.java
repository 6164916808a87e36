/*
 * Runs the app's main menu and its background jobs. On start it opens the local SQLite database
 * through Conexao and builds a thirteen-entry menu; each click position either opens another
 * screen or starts a job in this class. When the stored import mode is "A" and the device is
 * online, it checks the device liberation and software version with the server, then downloads
 * fresh tables, or sends pending orders if today's import is already recorded. The backup job
 * writes every order, the configuration and the liberation record as XML, plus a zipped copy of
 * the database file, and mails them; the restore job reads that XML back inside one transaction.
 * Most steps open a fresh Conexao into the shared dbSQLite field and close it when done. The
 * novaVersao and usuarioBloqueado flags gate several menu actions.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.AtualizacaoDadosDAO;
import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ControleVersaoDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.AdapterListMenuPrincipal;
import br.com.garvelor.bean.AtualizacaoDados;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarDadosActivity;
import br.com.garvelor.importacao.ImportarDadosJSONActivity;
import br.com.garvelor.importacao.WebService;
import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.relatorios.RelPedidos;
import br.com.garvelor.util.Mail;
import br.com.garvelor.util.Util;
import br.com.garvelor.util.XMLPedido;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.ConnectionClosedException;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.mail.AuthenticationFailedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen state is spread over many fields that anonymous listeners and AsyncTasks read and
 * reassign. Read a field's value as whatever the last step to touch it left there, not as
 * something fixed in onCreate.
 */
public class PrincipalActivity extends AppCompatActivity  {

    //Posicoes do menu principal
    private final int POSITION_DASHBOARD = 0;
    /**
     * Together with POSITION_DASHBOARD (0), these constants are indexes into the menus and imagens
     * arrays built in onCreate. onItemClick compares the clicked position against them, so adding
     * a menu entry in the middle means renumbering every constant after it.
     */
    private final int POSITION_CLIENTES = 1;
    private final int POSITION_IMPORTAR_DADOS = 2;
    private final int POSITION_RELATORIOS = 3;
    private final int POSITION_PRODUTOS = 4;
    private final int POSITION_CATALOGO = 5;
    private final int POSITION_CONFIGURACOES = 6;
    private final int POSITION_CONFIG_EMAIL = 7;
    private final int POSITION_SOBRE = 8;
    private final int POSITION_BACKUP = 9;
    private final int POSITION_RESTAURAR_BACKUP = 10;
    private final int POSITION_BAIXAR_CLIENTES_VENDA_ONLINE = 11;
    private final int POSITION_SAIR = 12;

    DatePicker data;
    Button btClientes;
    Button btImportFpagto = null;
    Button btNovaVenda;
    Button btSair;
    Button btImportaDados;
    Button btImportClientes;
    /**
     * The activity itself, held in a final field so anonymous listeners can pass it where a
     * Context is required.
     */
    final Context contexto = this;
    /**
     * Handle used only by cadastraClientes, which fills it from Util.criaDatabase and closes it
     * after its insert.
     */
    SQLiteDatabase db = null;
    WebService webService = null;
    /**
     * Seller code for this screen. It is the logged-in seller from the intent when above zero,
     * otherwise Util.getVendedor. It is forwarded as the VENDEDOR extra only when the import mode
     * is "D".
     */
    private int codVendedor = 0;
    boolean[] listImages = {true};

    private ConfigGeralDAO configGeralDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private AtualizacaoDadosDAO atualizacaoDadosDAO;
    private CreditoClienteDAO creditoClienteDAO;
    private DupReceberDAO dupReceberDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private ProdutoDAO produtoDAO;
    private FpagtoDAO fpagtoDAO;
    private UsuarioDAO usuarioDAO;
    private CorDAO corDAO;
    private TamanhoDAO tamanhoDAO;
    private GradeProdutosDAO gradeProdutosDAO;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;
    private MetasVendasDAO metasVendasDAO;

    /**
     * The helper and handle shared by most methods and by the anonymous tasks. Each user reassigns
     * both and closes dbSQLite when finished, so the field refers to the most recently opened
     * connection, not to one long-lived handle. Any new code that reads it should open its own
     * handle the same way.
     */
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    /**
     * The restore captcha dialog. Its cancel button and restaurarBackup's onPostExecute both
     * dismiss it through this field, which is assigned before the dialog is shown.
     */
    AlertDialog alertDialog = null;
    private String currentDBPath;
    private String backupDBPath;
    /**
     * Progress dialog of the daily import. importarDados creates it, and it is dismissed on a
     * network error, in the parsing task's finally block and again in onPostExecute.
     */
    private ProgressDialog pgBar;


    private PedidoDAO pedidoDAO;
    /**
     * Set by the server version check in onCreate when the server's version number is higher than
     * R.string.app_version. While it is true, the dashboard, clients, import, reports and products
     * handlers show the update prompt instead of opening their screens.
     */
    private boolean novaVersao = false;
    private boolean vendaOnline = false;
    /**
     * Refreshed from UsuarioDAO.getUserBlock on every menu click except settings, about, import
     * and exit. It stays false until the first such click, so the handlers that test it see the
     * value read on the latest click.
     */
    private boolean usuarioBloqueado;
    private CatalogoDAO catalogoDAO;
    /**
     * Count of unviewed catalogues, read on the same menu clicks as the block flag. The CATALOGO
     * entry opens CatalogoActivity only when this is above zero; otherwise it shows a toast.
     */
    int qtdCatalogo;

    /**
     * The JSON array of the import response. The Ion callback stores it here so the parameterless
     * AsyncTask that parses it by position can read it.
     */
    private JsonArray dadosRetorno;
    private Exception excecaoConsulta;
    private ClienteDAO clienteDAO;

    private int clientesCadastrados = 0;
    private int clientesAtualizados = 0;

    /**
     * Text of the last captcha shown in the restore dialog; the dialog compares the typed value
     * against the TextView, not this field.
     */
    private String captcha;
    private int idEmpresa;
    private Integer[] imagens;
    private String ipServer;
    private ListView lista;
    private String[] menus;
    private String numeroSerie;

    File file;

    /**
     * Runs after onCreate finishes and closes whatever connection dbSQLite holds at that moment.
     * That is the one opened at the start of onCreate, or a later one if importarDados reassigned
     * the field during onCreate. It also runs when onCreate returned early for a missing server
     * address.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        dbSQLite.close();
    }

    /**
     * Builds the menu and wires its click handler. In automatic import mode it also starts the
     * version check, the optional catalogue screen and the daily synchronisation. The connection
     * opened at the start serves every synchronous read in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        getSupportActionBar().setTitle("Sistema de Emissão de Pedidos");
        getIntent();
        // Seller that logged in (LoginActivity's VENDEDOR); 0 for the built-in login.
        int vendedorLogado = getIntent().getIntExtra("VENDEDOR", 0);

        // Opens the database for the DAOs created below. It stays open for the rest of onCreate
        // and is closed by importarDados, when that runs, or by onPostCreate.
        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        clienteDAO = new ClienteDAO(this, dbSQLite);
        atualizacaoDadosDAO = new AtualizacaoDadosDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        catalogoDAO = new CatalogoDAO(this, dbSQLite);


        String ipServer;

        // Its result is not kept; later code calls it again wherever the serial number must be
        // sent.
        Util.getNumeroSerie(this);
        //Verificando se o servidor esta cadastrado no banco de  dados
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            // An empty cloud address in the configuration falls back to the
            // R.string.path_servidor_mysql resource. The same two-step choice is repeated before
            // every server call below.
            ipServer = getString(R.string.path_servidor_mysql);
        }


        // onCreate stops here only when both the stored address and the resource are empty. The
        // menu stays empty, no server work starts, and onPostCreate still closes the database.
        if ("".equals(ipServer)) {
            Toast.makeText(this, "Caminho do servidor não informado", Toast.LENGTH_LONG).show();
            return;
        }

        // Example: an intent VENDEDOR of 7 sets codVendedor to 7. A missing or zero extra falls
        // back to the seller stored in the database.
        codVendedor = vendedorLogado > 0 ? vendedorLogado : Util.getVendedor(this, dbSQLite);
        lista = (ListView) this.findViewById(R.id.listmenuprincipal);
        List<Item_Menu_Principal> itensMenu = new ArrayList<Item_Menu_Principal>();
        // menus and imagens are parallel arrays of thirteen entries each, and their index order is
        // what the POSITION_ constants refer to. Both arrays must change together, or labels,
        // icons and click actions drift apart.
        menus = new String[] {"DASHBOARD", "CLIENTES", "IMPORTAR DADOS", "RELATORIOS", "PRODUTOS", "CATÁLOGO", "CONFIGURACOES", "CONFIG. EMAIL", "SOBRE", "BACKUP", "RESTAURAR BACKUP", "BAIXAR CLIENTES VENDA ONLINE", "SAIR"};
        imagens = new Integer[] { R.drawable.dashboard, R.drawable.clientes, R.drawable.importdados, R.drawable.print, R.drawable.produto, R.drawable.catalogo, R.drawable.config, R.drawable.email, R.drawable.about, R.drawable.backup, R.drawable.backup , R.drawable.web, R.drawable.close};
        for (int i = 0; i < menus.length; i++) {
            Item_Menu_Principal item = new Item_Menu_Principal(imagens[i], menus[i]);
            itensMenu.add(item);
        }
        // Each Item_Menu_Principal pairs icon i with label i, and the adapter lays them out in
        // that order, so list position equals array index.
        AdapterListMenuPrincipal adapter = new AdapterListMenuPrincipal(this, R.layout.activity_menu_list, itensMenu);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                // Settings, about, import and exit skip the block check. Every other entry first
                // reopens the database, refreshes usuarioBloqueado and qtdCatalogo, and stops with
                // an alert when the user is blocked. The check runs before dispatch, so the
                // handlers further down see fresh values.
                if (position != POSITION_CONFIGURACOES && position != POSITION_SOBRE && position != POSITION_IMPORTAR_DADOS && position != POSITION_SAIR) {

                    Conexao conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());

                    dbSQLite = conexao.getWritableDatabase();
                    try {
                        //Usuario
                        UsuarioDAO usuarioDAO = new UsuarioDAO(PrincipalActivity.this, dbSQLite);
                        catalogoDAO = new CatalogoDAO(PrincipalActivity.this, dbSQLite);

                        usuarioBloqueado = usuarioDAO.getUserBlock();
                        // Read here so the CATALOGO branch below can decide without a second
                        // query.
                        qtdCatalogo = catalogoDAO.GetQtdCatalogoNaoVisualizado();

                        //Bloqueio
                        if (usuarioBloqueado){
                            Util.alertOk( PrincipalActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                            // Returning from inside try still runs the finally block, so the
                            // connection is closed even when the click is refused.
                            return;
                        }
                    } finally {
                        dbSQLite.close();
                    }
                }

                // These are independent if statements, not else-ifs. Only one matches per click
                // because every POSITION_ constant is distinct.
                if (position == POSITION_CATALOGO) {
                    if (qtdCatalogo > 0) {
                        startActivity(new Intent(PrincipalActivity.this, CatalogoActivity.class));
                    } else {
                        Toast.makeText(PrincipalActivity.this, "Nenhum catálogo disponível", Toast.LENGTH_LONG).show();
                    }
                }

                if (position == POSITION_DASHBOARD) {
                        btnDashBoardClick(myView);
                }

                if (position == POSITION_CLIENTES) {
                    btClientesClick(myView);
                }

                if (position == POSITION_IMPORTAR_DADOS) {
                    onImportaDadosClick(myView);
                }

                if (position == POSITION_RELATORIOS) {
                    onRelatorioClick(myView);
                }

                if (position == POSITION_PRODUTOS) {
                    onProdutoClick(myView);
                }

                if (position == POSITION_CONFIGURACOES) {
                    startActivity(new Intent(PrincipalActivity.this, ConfiguracoesActivity.class));
                }

                // The e-mail settings entry passes the block check at the top but opens without
                // the novaVersao check used by the dashboard, clients, reports, products and
                // import handlers.
                if (position == POSITION_CONFIG_EMAIL) {
                    startActivity(new Intent(PrincipalActivity.this, ConfigEmailActivity.class));

                }

                if (position == POSITION_SOBRE) {
                    startActivity(new Intent(PrincipalActivity.this, AboutActivity.class));
                }

                // Backup and restore skip the novaVersao check but both pass the block check at
                // the top.
                if (position == POSITION_BACKUP) {
                    // The backup ends by mailing its files, so the entry is offered only while a
                    // network connection exists; otherwise a toast explains why nothing happens.
                    if (Util.VerificaConexao(PrincipalActivity.this)) {
                        Util.msgConfirm(PrincipalActivity.this, "Confirma o backup dos dados?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                /*Codigo para verificar se tenho permisao de GravarArquivo*/
                                int permissao = ContextCompat.checkSelfPermission(PrincipalActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                // Storage permission is needed because backupDados writes under
                                // the external Download folder. When it is denied, this branch
                                // only requests the permission and does not call backupDados.
                                if (permissao == Util.PERMISSAO_NEGADA) {
                                    ActivityCompat.requestPermissions(PrincipalActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            Util.WRITE_EXTERNAL_STORAGE);

                                } else {
                                    backupDados();
                                }

                            }
                        });
                    } else {
                        Toast.makeText(PrincipalActivity.this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
                    }

                }

                if (position == POSITION_RESTAURAR_BACKUP) {
                    // Restoring deletes the device's orders first, so it needs this confirmation
                    // and, in a second dialog, a typed code before restaurarBackup runs.
                    Util.msgConfirm(PrincipalActivity.this, "Confirma restaurar backup, todos os pedidos do dispositivo serão excluídos?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            LayoutInflater li = LayoutInflater.from(PrincipalActivity.this);
                            View promptsView = li.inflate(R.layout.model_restaurar_backup, null);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    PrincipalActivity.this);
                            alertDialogBuilder.setView(promptsView);

                            final TextView txvCaptcha = (TextView) promptsView.findViewById(R.id.txvCaptcha);
                            final TextView txtCaptcha = (TextView) promptsView.findViewById(R.id.txtCaptcha);

                            Button btnConfirmaCaptcha = (Button) promptsView.findViewById(R.id.btnConfirmaCaptcha);
                            Button btnCancelaCaptcha = (Button) promptsView.findViewById(R.id.btnCancelaCaptcha);

                            btnCancelaCaptcha.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });

                            btnConfirmaCaptcha.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Empty input and mismatched input get separate messages, and
                                    // both leave the dialog open for another try. The comparison
                                    // trims spaces on both sides, so " 1234 " matches "1234".
                                    if ("".equals(txtCaptcha.getText().toString())) {
                                        Util.mensagem(PrincipalActivity.this, "Favor informar o código", "Atenção");
                                        return;
                                    }

                                    if (!txvCaptcha.getText().toString().trim().equals(txtCaptcha.getText().toString().trim())) {
                                        Util.mensagem(PrincipalActivity.this, "O código digitado não confere com o código exibido", "Atenção");
                                        return;
                                    }

                                    // The dialog stays open while the restore task runs; the
                                    // task's onPostExecute dismisses it through alertDialog when
                                    // the restore ends.
                                    restaurarBackup();
                                }
                            });

                            Random random = new Random();
                            // Builds the code from a random int's decimal text minus its first and
                            // last characters. For example, 123456789 gives 2345678, and
                            // -123456789 gives 12345678, so a negative value loses its minus sign
                            // and its last digit.
                            captcha = String.valueOf(random.nextInt());
                            captcha = captcha.substring(1, captcha.length() - 1);
                            txvCaptcha.setText(captcha);

                            // Assigned before show so the cancel button and the restore task can
                            // both reach the dialog through the field.
                            alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();


                        }
                    });

                }

                if (position == POSITION_BAIXAR_CLIENTES_VENDA_ONLINE) {
                    // Opens its own connection to read the seller's user row and the liberation
                    // data. It is closed on both branches before any activity starts or any toast
                    // appears.
                    Conexao conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
                    dbSQLite = conexao.getWritableDatabase();
                    //Usuario
                    UsuarioDAO usuarioDAO = new UsuarioDAO(PrincipalActivity.this, dbSQLite);
                    liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this, dbSQLite);
                    configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                    String ipServer = "";
                    int idCliente = 0;
                    String numSerie = "";
                    int codVendedor = 0;
                    Usuario u = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
                    // A seller is allowed into online sales only when that user's vendaOnline
                    // field is exactly "S"; any other value, including lowercase, counts as not
                    // allowed.
                    vendaOnline = "S".equals(u.getVendaOnline());

                    // When no users have been downloaded yet, the entry shows an alert, closes its
                    // connection and returns before reading the server address or liberation data.
                    if (usuarioDAO.getAll().size() == 0) {
                        Util.alertOk(PrincipalActivity.this, "Nenhum usuário sincronizado", "Atenção", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        });

                        dbSQLite.close();
                        return;
                    } else {
                        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
                            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
                        } else {
                            ipServer = getString(R.string.path_servidor_mysql);
                        }

                        numSerie = Util.getNumeroSerie(PrincipalActivity.this);
                        codVendedor = configGeralDAO.getGeralBean().getVendedor();
                        idCliente = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
                        dbSQLite.close();
                    }

                    // OrucActivity opens only for online-sale sellers; everyone else gets a toast
                    // saying the menu is not enabled.
                    if (vendaOnline) {
                        startActivity(new Intent(PrincipalActivity.this, OrucActivity.class));
                    } else {
                        Toast.makeText(PrincipalActivity.this, "Menu não habilitado para este vendedor", Toast.LENGTH_LONG).show();
                    }

                }

                // Exit skips the block check at the top, so a blocked user can still leave the
                // app.
                if (position == POSITION_SAIR) {
                    sairClick(myView);
                }
            }
        });

        final SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm:ss");

        // Reuses the connection still open from the start of onCreate to read the import mode and
        // server address.
        ConfigGeralDAO configDAO = new ConfigGeralDAO(this, dbSQLite);
        String modoImportacao = configDAO.getGeralBean().getModoImportacao();

        if (!"".equals(configDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        // Automatic start-up work runs only when the trimmed import mode is "A" and a network
        // connection exists at this point. Otherwise the menu is shown with no server contact, no
        // catalogue screen and no import.
        if ("A".equals(modoImportacao.trim())) {
            if (Util.VerificaConexao(this)) {
                liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
                int idClienteTi = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
                String numeroSerie = Util.getNumeroSerie(this);
                new LiberaDispositivoDAO(this, dbSQLite);

                // Database version entries are handled first. When ControleVersaoDAO returns any
                // rows, the whole list is passed as the serializable "lista" extra to
                // ControleVersaoActivity, which opens with a slide animation on top of this
                // screen.
                ControleVersaoDAO controleVersaoDAO = new ControleVersaoDAO(this, dbSQLite);
                List<ControleVersaoBanco> lista = controleVersaoDAO.getAll();
                if (lista.size() > 0) {
                    Intent i = new Intent(this, ControleVersaoActivity.class);
                    i.putExtra("lista", (Serializable) lista);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                }

                //Verificando se existe conexão com a internet para poder buscar a versão do sistema
                if (Util.VerificaConexao(this) && liberaDispositivoDAO.getLiberacao().getId() > 0) {
                    // Posts the liberation hash to the version endpoint. The callback runs after
                    // onCreate returns. When there is no liberation row (id 0) or the connection
                    // dropped since the first check, no request is made and wireless settings open
                    // instead.
                    Ion.with(this)
                            .load(ipServer + getString(R.string.buscar_versao_software))
                            .setBodyParameter("hash", liberaDispositivoDAO.getLiberacao().getHash())
                            .asJsonObject(Charset.forName("utf-8"))
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    // A null result, as when the request fails with an exception,
                                    // is ignored without any message.
                                    if (result != null) {
                                        // A non-null error member means the server refused this
                                        // device. Its local liberation data is deleted, and the
                                        // activity finishes once the user acknowledges the
                                        // server's msg.
                                        if (result.get("error") != null && !result.get("error").isJsonNull()) {
                                            try {
                                                conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
                                                // Opens a handle of its own because the callback
                                                // runs after onCreate, when the earlier handle may
                                                // already be closed. It is closed in finally even if
                                                // the delete throws.
                                                dbSQLite = conexao.getReadableDatabase();
                                                liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this, dbSQLite);
                                                liberaDispositivoDAO.excluirDadosLiberacao();
                                            } finally {
                                                dbSQLite.close();
                                            }

                                            Util.alertOk(PrincipalActivity.this, result.get("msg").toString(), "Atenção", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });


                                        } else {
                                            //Lendo a versão do sistema retornada pelo servidor
                                            if (!result.get("versao_software").isJsonNull()) {

                                                /*obtendo versão do servidor*/
                                                int versaoSoftwareNuvem = result.get("versao_software").getAsInt();
                                                // Versions are compared as integers: the server's
                                                // versao_software against R.string.app_version
                                                // parsed with Integer.valueOf. For example, a server
                                                // 42 against an app 41 sets novaVersao and shows the
                                                // update prompt; an equal or lower server number
                                                // changes nothing.
                                                if (versaoSoftwareNuvem > Integer.valueOf(getString(R.string.app_version)).intValue()) {
                                                    novaVersao = true;
                                                    Util.mensagemExecute(PrincipalActivity.this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                                                            i.putExtra("ATUALIZAR_SISTEMA", true);
                                                            startActivity(i);
                                                            finish();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            });

                } else {
                    // Reached when there is no liberation row or connectivity was lost. The user
                    // is sent to the system wireless settings while the catalogue check and import
                    // below still run.
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }

                /*Verficar se existe catalogo*/
                if (catalogoDAO.GetQtdCatalogoNaoVisualizado() > 0) {
                    // Opens the catalogue screen on start-up whenever unviewed catalogues exist,
                    // before the import below begins.
                    startActivity(new Intent(PrincipalActivity.this, CatalogoActivity.class));
                }

                // Runs the daily synchronisation. It closes the handle from the start of onCreate
                // and opens its own.
                importarDados();
            }
        }
    }


    /**
     * Sends every order that PedidoDAO.getPendentes returns as one XML document to the
     * cadastrar_pedido endpoint, with serial number, app version and seller id. When the server
     * answers error "0", each sent order is reloaded and saved with status ENVIADO. It uses two
     * handles: its own db for the order DAO, closed in the callback or at once when nothing is
     * pending, and the caller's dbSQLite for configuration and XML generation.
     */
    private void enviarPedidosPendentes(String ramoAtividade, SQLiteDatabase dbSQLite) {

        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        // A separate connection is opened because the Ion callback may run after the caller's
        // finally has closed dbSQLite. This handle stays open until the callback finishes.
        SQLiteDatabase db = conexao.getWritableDatabase();


        //Pedidos
        pedidoDAO = new PedidoDAO(this, db);

        ConfigGeralDAO configDAO = new ConfigGeralDAO(this, dbSQLite);

        if (!"".equals(configDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }
        //Lendo todos os pedidos pendentes de envio
        List<PedidoBean> listaPedidoBean = pedidoDAO.getPendentes(this);
        if (listaPedidoBean.size() > 0) {
            // The boolean tells the XML generator whether the activity branch is "C", the same
            // code that makes the import read colours, sizes and grades.
            String xml = XMLPedido.gerarXMLPedido(this, listaPedidoBean, "C".equals(ramoAtividade), dbSQLite);
            Ion.with(this)
                    .load(ipServer + getString(R.string.cadastrar_pedido))
                    .setBodyParameter("PEDIDO", xml)
                    .setBodyParameter("numeroSerie", Util.getNumeroSerie(this))
                    .setBodyParameter("versao", getString(R.string.app_version))
                    .setBodyParameter("idVendedor", String.valueOf(configDAO.getGeralBean().getVendedor()))
                    .asJsonObject(Charset.forName("UTF-8"))
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                            // A transport error shows its message and leaves every order's stored
                            // status unchanged.
                            if (e != null) {
                                Util.mensagem(PrincipalActivity.this, e.getMessage(), "Atencao");
                            } else {
                                // Any error code other than "0" leaves the orders unchanged and
                                // shows nothing. The whole batch is marked together because it was
                                // sent as one XML document.
                                if (result.getAsJsonObject().get("error").getAsString().equals("0")) {
                                    for (PedidoBean pedido : listaPedidoBean) {
                                        // Each order is reloaded by id instead of reusing the list
                                        // object, so the update changes only the status over the
                                        // row as it is currently stored.
                                        PedidoBean pedidoBean = pedidoDAO.getPedido(pedido.get_ID());
                                        pedidoBean.setStatus("ENVIADO");
                                        pedidoDAO.update(pedidoBean);
                                    }

                                    Toast.makeText(PrincipalActivity.this, "Pedido(s) enviado(s) com sucesso", Toast.LENGTH_LONG).show();
                                }
                            }
                            // Closes the callback's connection on both branches; the else below
                            // closes it when no request is made.
                            db.close();
                        }
                    });
        } else {
            db.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Daily synchronisation step, run only while a liberation row exists. If AtualizacaoDadosDAO
     * has no record for today, it downloads all tables from importar_dados into the local
     * database; if it has one, it sends pending orders instead. The while loop always breaks on
     * its first pass, so it works as a single if. The download is asynchronous: this method's
     * finally closes its connection at once, and the parsing task opens its own.
     */
    private void importarDados() {
        // Closes the handle onCreate opened before reopening, so only one connection from this
        // screen is open during the checks below.
        dbSQLite.close();
        try {
            conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
            dbSQLite = conexao.getWritableDatabase();
            liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
            atualizacaoDadosDAO = new AtualizacaoDadosDAO(this, dbSQLite);

            configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
            String ramoAtividade = configGeralDAO.getGeralBean().getRamoAtividade();

            while (liberaDispositivoDAO.getLiberacao().getId() > 0) {
                // getByData returning false means no import has been recorded for today's date.
                // The AtualizacaoDados row inserted at the end of a successful import turns this
                // true, so a successful download happens at most once per day and later visits
                // send pending orders.
                if (!atualizacaoDadosDAO.getByData(Calendar.getInstance().getTime())) {

                    /*verficando se existe conexão com a internet*/
                    if (Util.VerificaConexao(this)) {
                        numeroSerie = "";
                        numeroSerie = Util.getNumeroSerie(this);
                        ipServer = "";

                        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
                            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
                        } else {
                            ipServer = getString(R.string.path_servidor_mysql);
                        }

                        int idVendedor = configGeralDAO.getGeralBean().getVendedor();
                        // idEmpresa is the liberation's client id. Together with the seller id and
                        // the serial number, it is sent as the request's identifying parameters.
                        idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

                        // Max 100 in horizontal style. The parsing task moves it in
                        // publishProgress(1) steps sized from the record count, so the bar is a
                        // rough indicator and may stop short of 100 or overshoot.
                        pgBar = new ProgressDialog(PrincipalActivity.this);
                        pgBar.setTitle("Atualizando tabelas");
                        pgBar.setMax(100);
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde sincronizando dados");
                        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pgBar.show();

                        try {
                            // The request may take up to 120000 ms, two minutes, before Ion gives
                            // up and reports the failure through e.
                            Ion.with(this)
                                    .load(ipServer + getString(R.string.importar_dados))
                                    .setTimeout(120000)
                                    .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                    .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                    .setBodyParameter("numeroSerie", numeroSerie)
                                    .asJsonArray(Charset.forName("utf-8"))
                                    .then(new FutureCallback<JsonArray>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonArray result) {
                                            // Network failures only close the progress dialog and
                                            // explain; the database is not touched. A
                                            // ConnectionClosedException gets a lost-connection
                                            // message, and anything else gets a generic one with
                                            // the exception text.
                                            if (e != null) {
                                                pgBar.dismiss();
                                                if (e instanceof ConnectionClosedException) {
                                                    Util.msgError(PrincipalActivity.this, "Perda de conexão, verifique sua conexão com a internet e tente novamente", "Erro importar dados");
                                                } else {
                                                    Util.msgError(PrincipalActivity.this, "Erro desconhecido, tente novamente mais tarde [" + e.toString() + "]", "Erro importar dados");
                                                }
                                            } else {
                                                // Stored in fields so the AsyncTask below, which
                                                // takes no constructor arguments, can read them on
                                                // its background thread.
                                                dadosRetorno = result;
                                                excecaoConsulta = e;
                                                // Parsing and writing happen on the AsyncTask's
                                                // background thread. onPreExecute, on the main
                                                // thread, opens the connection the task uses, and
                                                // onPostExecute closes it and reports any error
                                                // string.
                                                new AsyncTask<String, Integer, String>() {

                                                    @Override
                                                    protected void onPreExecute() {
                                                        super.onPreExecute();
                                                        conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
                                                        dbSQLite = conexao.getWritableDatabase();
                                                    }

                                                    @Override
                                                    protected void onPostExecute(String s) {
                                                        super.onPostExecute(s);
                                                        pgBar.dismiss();
                                                        // Any string other than "OK" is an error message
                                                        // built in doInBackground's catch block.
                                                        if (!"OK".equals(s)) {
                                                            Util.msgError(PrincipalActivity.this, s, "Erro importar dados");
                                                        }
                                                        dbSQLite.close();
                                                    }

                                                    @Override
                                                    protected String doInBackground(String... strings) {
                                                        try {
                                                            clientesComprasInativoDAO = new ClientesComprasInativoDAO(PrincipalActivity.this, dbSQLite);
                                                            metasVendasDAO = new MetasVendasDAO(PrincipalActivity.this, dbSQLite);
                                                            gradeProdutosDAO = new GradeProdutosDAO(PrincipalActivity.this, dbSQLite);
                                                            clienteDAO = new ClienteDAO(PrincipalActivity.this, dbSQLite);
                                                            tamanhoDAO = new TamanhoDAO(PrincipalActivity.this, dbSQLite);
                                                            corDAO = new CorDAO(PrincipalActivity.this, dbSQLite);
                                                            fpagtoDAO = new FpagtoDAO(PrincipalActivity.this, dbSQLite);
                                                            usuarioDAO = new UsuarioDAO(PrincipalActivity.this, dbSQLite);
                                                            dadosUltCompraDAO = new DadosUltCompraDAO(PrincipalActivity.this, dbSQLite);
                                                            creditoClienteDAO = new CreditoClienteDAO(PrincipalActivity.this, dbSQLite);
                                                            dupReceberDAO = new DupReceberDAO(PrincipalActivity.this, dbSQLite);
                                                            produtoDAO = new ProdutoDAO(PrincipalActivity.this, dbSQLite);
                                                            configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                                                            atualizacaoDadosDAO = new AtualizacaoDadosDAO(PrincipalActivity.this, dbSQLite);
                                                            // Every delete and insert below runs in one
                                                            // transaction. setTransactionSuccessful is reached
                                                            // only after the last insert, so any exception makes
                                                            // endTransaction in finally roll everything back,
                                                            // and the previous tables stay as they were.
                                                            dbSQLite.beginTransaction();

                                                            // These two branches end without marking the
                                                            // transaction successful, so no table changes.
                                                            // doInBackground still returns "OK" for them.
                                                            if (excecaoConsulta != null) {
                                                                Util.alertOk(PrincipalActivity.this, "Erro ao sincronizar clientes [" + excecaoConsulta.getMessage() + "]", "Atenção", null);
                                                            } else {
                                                                if (dadosRetorno == null) {
                                                                    pgBar.dismiss();
                                                                    Util.alertOk(PrincipalActivity.this, "Nenhuma informação retornada", "Atenção", null);
                                                                } else {
                                                                    int prazoBloqueio = 0;
                                                                    // The response is read by position, each element an
                                                                    // object holding one named member. 0 clientes, 1
                                                                    // dados_ult_compra, 2 credito, 3 duplicatas, 4
                                                                    // produtos, 5 usuarios, 6 fpagtos, 7 parametros, 9
                                                                    // to 11 cores, tamanhos and grades, 12 metaVendas,
                                                                    // 13 cliInativos, 14 and 15 order numbers, 16 to 18
                                                                    // totals. An array too short for an index read
                                                                    // throws, and the import rolls back.
                                                                    JsonArray clientes = dadosRetorno.get(0).getAsJsonObject().getAsJsonArray("clientes");
                                                                    // An empty clientes array, or one whose first object
                                                                    // has an error member, yields an empty list. The
                                                                    // clients table is then emptied below with nothing
                                                                    // inserted in its place.
                                                                    List<Clientes> clientesList = clientes.size() == 0 || clientes.get(0).getAsJsonObject().get("error") != null ? new ArrayList<Clientes>() : Util.JsonArrayToClientesList(clientes);
                                                                    JsonObject ob = dadosRetorno.get(1).getAsJsonObject();
                                                                    JsonArray arDadosUltCompras = ob.getAsJsonArray("dados_ult_compra");
                                                                    List<DadosUltCompraBean> dadosUltComprasList = Util.JsonArrayToDadosUltCompra(arDadosUltCompras);
                                                                    ob = dadosRetorno.get(2).getAsJsonObject();
                                                                    JsonArray arCreditoCliente = ob.getAsJsonArray("credito");
                                                                    List<CreditoCliente> creditoClientesList = Util.JsonArrayToCreditoClientesList(arCreditoCliente);
                                                                    ob = dadosRetorno.get(3).getAsJsonObject();
                                                                    JsonArray arDuplicatas = ob.getAsJsonArray("duplicatas");
                                                                    List<DupReceberBean> duplicatasList = Util.JsonArrayToDuplicatasList(arDuplicatas);

                                                                    //Produtos
                                                                    JsonArray arProdutos = dadosRetorno.get(4).getAsJsonObject().getAsJsonArray("produtos");
                                                                    List<Produtos> produtosList = Util.JsonArrayToProdutosList(arProdutos);


                                                                    //Usuarios
                                                                    JsonArray arUsuarios = dadosRetorno.get(5).getAsJsonObject().getAsJsonArray("usuarios");
                                                                    List<Usuario> usuariosList = Util.JsonArrayToUsuariosList(arUsuarios);

                                                                    //Forma de Pagamento
                                                                    JsonArray arFpagto = dadosRetorno.get(6).getAsJsonObject().getAsJsonArray("fpagtos");
                                                                    List<FpagtoBean> fpagtoList = Util.JsonArrayToFpagtoList(arFpagto);

                                                                    //Parametros
                                                                    JsonObject parametros = dadosRetorno.get(7).getAsJsonObject();

                                                                    try {
                                                                        // A missing or malformed prazo_bloq_clientes is
                                                                        // swallowed by the empty catch, leaving the stored
                                                                        // blocking period as it was while the rest of the
                                                                        // import goes on.
                                                                        prazoBloqueio = parametros.get("parametros").getAsJsonObject().get("prazo_bloq_clientes").getAsInt();
                                                                        ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                                                        configGeralBean.setPrazoBloqueio(prazoBloqueio);
                                                                        configGeralBean.setPrazoBloqueio(configGeralBean.getPrazoBloqueio());
                                                                        configGeralDAO.update(configGeralBean);
                                                                    } catch (Exception e) {
                                                                    }


                                                                    //Grade Tamanhos
                                                                    List<GradeTamanho> gradeList = new ArrayList<>();
                                                                    List<Tamanho> tamanhoList = new ArrayList<>();
                                                                    List<Cor> coresList = new ArrayList<>();

                                                                    // Colours, sizes and grades are read only for
                                                                    // activity branch "C". For other branches the three
                                                                    // lists stay empty, so their tables are cleared
                                                                    // below and left empty.
                                                                    if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
                                                                        //cores
                                                                        JsonArray arCores = dadosRetorno.get(9).getAsJsonObject().getAsJsonArray("cores");
                                                                        coresList = Util.JsonArrayToCoresList(arCores);

                                                                        //Tamanhos
                                                                        JsonArray arTamanhos = dadosRetorno.get(10).getAsJsonObject().getAsJsonArray("tamanhos");
                                                                        tamanhoList = Util.JsonArrayToTamanhosList(arTamanhos);

                                                                        //Grades
                                                                        JsonArray arGrades = dadosRetorno.get(11).getAsJsonObject().getAsJsonArray("grades");
                                                                        gradeList = Util.JsonArrayToGradeTamanhosList(arGrades);
                                                                    }

                                                                    //MetasVendas
                                                                    JsonArray arMetaVenda = dadosRetorno.get(12).getAsJsonObject().getAsJsonArray("metaVendas");
                                                                    List<MetasVendasBean> metaVendasList = Util.JsonArrayToMetaVendasList(arMetaVenda);

                                                                    //Clientes Inativos
                                                                    JsonArray arCliInativos = dadosRetorno.get(13).getAsJsonObject().getAsJsonArray("cliInativos");

                                                                    /*PedidoDeVendedor*/
                                                                    JsonObject pedVendedor = dadosRetorno.get(14).getAsJsonObject();

                                                                    /*Ultimo Pedido*/
                                                                    //Verificando se o ultimo pedido do aplicativo é menor que o ultimo pedido do vendedor no painel
                                                                    JsonObject ultPedido = dadosRetorno.get(15).getAsJsonObject();
                                                                    // Compares the local order counter with the
                                                                    // server's. For example, with a local num_pedido of
                                                                    // 40 and an id_pedido_vendedor of 45, num_pedido
                                                                    // becomes the server's ultimo_pedido. With 45 or
                                                                    // more locally, nothing changes.
                                                                    int pedAtual = configGeralDAO.getGeralBean().getNum_pedido();

                                                                    if (pedAtual < pedVendedor.get("id_pedido_vendedor").getAsInt()){
                                                                        //ALTERAMOS no aplicativo
                                                                        ConfigGeralBean conf = configGeralDAO.getGeralBean();
                                                                        conf.setNum_pedido(ultPedido.get("ultimo_pedido").getAsInt());
                                                                        configGeralDAO.update(conf);
                                                                    }

                                                                    //ReceberGeral
                                                                    if (!dadosRetorno.get(16).getAsJsonObject().get("receberGeral").getAsJsonObject().get("total").isJsonNull()) {
                                                                        // Each of the three totals (receberGeral,
                                                                        // receberGeralAtraso, venda_mes) is saved under its
                                                                        // own local-storage key. A JSON null total stores 0
                                                                        // instead, so a key never keeps the figure from an
                                                                        // earlier import.
                                                                        Util.GravarDadosLocalStorage(PrincipalActivity.this, "receberGeral", dadosRetorno.get(16).getAsJsonObject().get("receberGeral").getAsJsonObject().get("total").getAsFloat());
                                                                    } else {
                                                                        Util.GravarDadosLocalStorage(PrincipalActivity.this, "receberGeral", 0);
                                                                    }

                                                                    //ReceberGeralAtraso
                                                                    if (!dadosRetorno.get(17).getAsJsonObject().get("receberGeralAtraso").getAsJsonObject().get("total").isJsonNull()) {
                                                                        Util.GravarDadosLocalStorage(PrincipalActivity.this, "receberGeralAtraso", dadosRetorno.get(17).getAsJsonObject().get("receberGeralAtraso").getAsJsonObject().get("total").getAsFloat());
                                                                    } else {
                                                                        Util.GravarDadosLocalStorage(PrincipalActivity.this, "receberGeralAtraso", 0);
                                                                    }

                                                                    //VendasMes
                                                                    if (!dadosRetorno.get(18).getAsJsonObject().get("venda_mes").getAsJsonObject().get("total").isJsonNull()) {
                                                                        Util.GravarDadosLocalStorage(PrincipalActivity.this, "venda_mes", dadosRetorno.get(18).getAsJsonObject().get("venda_mes").getAsJsonObject().get("total").getAsFloat());
                                                                    } else {
                                                                        Util.GravarDadosLocalStorage(PrincipalActivity.this, "venda_mes", 0.0F);
                                                                    }

                                                                    List<ClientesCompraInativoBean> cliInativosList = Util.JsonArrayToCliInativosList(arCliInativos);


                                                                    int posicao = 0;
                                                                    // qtdReg counts every record inserted below except
                                                                    // inactive clients, which still advance the bar. It
                                                                    // is used only to size the progress steps.
                                                                    int qtdReg = (gradeList.size() + tamanhoList.size() + coresList.size() + fpagtoList.size() + usuariosList.size() + produtosList.size() + dadosUltComprasList.size() + clientesList.size() + creditoClientesList.size() + duplicatasList.size() + metaVendasList.size());
                                                                    int percentual = 0;

                                                                    /*Deletando todos os clientes inativos*/
                                                                    clientesComprasInativoDAO.deleteAll();

                                                                    //Deletando dados antes de iniciar a importacao dos dados
                                                                    clienteDAO.deleteAll();
                                                                    // Every table this import fills is emptied before
                                                                    // any insert, so rows the server no longer sends
                                                                    // disappear. The transaction keeps the emptied state
                                                                    // from persisting if the import later fails.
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

                                                                    for (Clientes cli : clientesList) {
                                                                        clienteDAO.insert(cli);
                                                                        // qtdReg / 100 is integer division, so the threshold
                                                                        // is qtdReg/100 rounded down. With 250 records the
                                                                        // threshold is 2: the bar moves on the third record
                                                                        // and then on every second one. Below 100 records
                                                                        // the threshold is 0 and every record moves the bar
                                                                        // by one, so 50 records advance it to 50 of 100.
                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;
                                                                    }


                                                                    //Dados ult compra
                                                                    for (DadosUltCompraBean dadosUltCompra : dadosUltComprasList) {
                                                                        // Each loop follows the same pattern: insert,
                                                                        // advance the bar when the counter reaches the
                                                                        // threshold, then count the record. percentual
                                                                        // carries over between loops, so the steps are
                                                                        // spread over all tables together.
                                                                        dadosUltCompraDAO.insert(dadosUltCompra);
                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;
                                                                    }


                                                                    //CreditoClientes
                                                                    for (CreditoCliente creditoCliente : creditoClientesList) {
                                                                        creditoClienteDAO.insert(creditoCliente);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //DupRECEBER
                                                                    for (DupReceberBean dupReceberBean : duplicatasList) {
                                                                        dupReceberDAO.insert(dupReceberBean);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //Produtos
                                                                    for (Produtos produto : produtosList) {
                                                                        produtoDAO.insert(produto);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //Users
                                                                    for (Usuario usuario : usuariosList) {
                                                                        usuarioDAO.insert(usuario);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;
                                                                    }

                                                                    //FormaPagto
                                                                    for (FpagtoBean fpagto : fpagtoList) {
                                                                        fpagtoDAO.insert(fpagto);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //Cor Grade
                                                                    for (Cor cor : coresList) {
                                                                        // Empty for branches other than "C", so this loop
                                                                        // and the two after it insert nothing there.
                                                                        corDAO.insert(cor);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //Tamanho Grade
                                                                    for (Tamanho tamanho : tamanhoList) {
                                                                        tamanhoDAO.insert(tamanho);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //Grade Produtos
                                                                    for (GradeTamanho gradeTamanho : gradeList) {
                                                                        gradeProdutosDAO.insert(gradeTamanho);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;

                                                                    }

                                                                    //Metas Vendas Bean
                                                                    for (MetasVendasBean metasVendasBean : metaVendasList) {
                                                                        metasVendasDAO.insert(metasVendasBean);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;
                                                                    }


                                                                    // Inactive clients are outside qtdReg but still
                                                                    // advance the bar, so with many of them the bar can
                                                                    // pass its 100-unit maximum.
                                                                    for (ClientesCompraInativoBean cliInativosBean : cliInativosList) {
                                                                        clientesComprasInativoDAO.insert(cliInativosBean);

                                                                        if (percentual >= Math.floor(qtdReg / 100)) {
                                                                            publishProgress(1);
                                                                            percentual = 0;
                                                                        }

                                                                        percentual += 1;
                                                                        posicao += 1;
                                                                    }


                                                                    // Records the import date through
                                                                    // updateDataImportacao, then sets the duplicatas
                                                                    // import date on the same bean and saves it with
                                                                    // update, all inside the transaction.
                                                                    ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                                                    configGeralBean.setDT_ULT_IMPORTACAO(Util.getDataAtual());
                                                                    configGeralDAO.updateDataImportacao();

                                                                    //Guardando a data da ultima importação das duplicatas a receber
                                                                    configGeralBean.setDtUltImportDupReceber(Util.getDataAtual());
                                                                    configGeralDAO.update(configGeralBean);


                                                                    // Writes the AtualizacaoDados row that getByData
                                                                    // checks on the next start. Once this commits, the
                                                                    // download is skipped for the rest of the day.
                                                                    AtualizacaoDados atualizacaoDados = new AtualizacaoDados();
                                                                    atualizacaoDados.setData(Calendar.getInstance().getTime());
                                                                    atualizacaoDadosDAO.insert(atualizacaoDados);
                                                                    dbSQLite.setTransactionSuccessful();
                                                                }
                                                            }

                                                        } catch (Exception ex) {

                                                            // Any parse or database error returns a message for
                                                            // onPostExecute. finally still ends the transaction,
                                                            // which rolls back because it was never marked
                                                            // successful.
                                                            Log.e("ERRO_BAIXAR", ex.toString());
                                                            return "Erro ao importar dados [" + ex.toString() + "]";
                                                        } finally {
                                                            // Dismisses the dialog in every outcome;
                                                            // onPostExecute dismisses it again on the main
                                                            // thread.
                                                            pgBar.dismiss();
                                                            dbSQLite.endTransaction();
                                                        }

                                                        // Reached only when no exception was thrown,
                                                        // including the two early-alert branches above,
                                                        // which therefore also report "OK".
                                                        return "OK";
                                                    }

                                                    @Override
                                                    protected void onProgressUpdate(Integer... values) {
                                                        super.onProgressUpdate(values);
                                                        // Each publishProgress(1) adds one unit to the
                                                        // 100-unit bar.
                                                        pgBar.incrementProgressBy(values[0]);
                                                    }
                                                }.execute();
                                            }
                                        }
                                    });
                        } catch (Exception ex) {
                            Log.d("ERRO_IMPORT_DADOS", ex.getMessage());
                        }
                    } else {
                        // Without a connection the user is sent to wireless settings, and no
                        // import or order sending happens on this start.
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                } else {
                    // Today's import is already recorded, so this start sends pending orders
                    // instead. The configuration handle passed in is the one this method's finally
                    // closes.
                    enviarPedidosPendentes(ramoAtividade, dbSQLite);
                }
                // Ends the loop after one pass, whichever branch ran.
                break;
            }
        } finally {
            // Closes this method's connection right after the request starts; the Ion callback and
            // the AsyncTask open their own.
            dbSQLite.close();
        }
    }

    /**
     * Opens the order report unless an update is pending or the block flag from the last menu
     * click is set. The update prompt is the same one used by the other menu handlers.
     */
    public void onRelatorioClick(View v) {
        if (novaVersao) {
            // Choosing Atualizar opens ConfiguracoesActivity with ATUALIZAR_SISTEMA set to true
            // and finishes this screen, so the outdated menu is not left behind it.
            Util.mensagemExecute(PrincipalActivity.this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado){
                Util.alertOk( PrincipalActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                return;
            }

            startActivity(new Intent(this, RelPedidos.class));
        }

    }

    /**
     * Picks the manual import screen from the stored mode. "D" opens ImportarDadosActivity with
     * codVendedor as VENDEDOR; any other mode opens ImportarDadosJSONActivity with no extras.
     * Unlike the other handlers, it does not test the block flag.
     */
    public void onImportaDadosClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(PrincipalActivity.this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            Conexao conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
            dbSQLite = conexao.getReadableDatabase();
            try {
                ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
                // trim() lets a padded stored value such as "D " still select the first screen.
                // The handle opened above is closed in finally whichever screen starts.
                if ("D".equals(configGeralDAO.getGeralBean().getModoImportacao().trim())) {
                    Intent it = new Intent(contexto, ImportarDadosActivity.class);
                    it.putExtra("VENDEDOR", codVendedor);
                    startActivity(it);
                } else {
                    Intent it = new Intent(contexto, ImportarDadosJSONActivity.class);
                    startActivity(it);
                }
            } finally {
                dbSQLite.close();
            }
        }


    }

    /**
     * Opens VendasActivity with no extras; the menu list does not call this handler.
     */
    public void novaVendaClick(View v) {
        startActivity(new Intent(this, VendasActivity.class));
    }

    /**
     * Asks for confirmation and finishes the activity only when the user accepts; declining leaves
     * the menu as it was.
     */
    public void sairClick(View v) {
        Util.msgConfirm(this, "Deseja sair do sistema?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });

    }

    /**
     * Opens the customer list with INFO_CLIENTES set to true, after the same update and block
     * checks as the reports handler.
     */
    public void btClientesClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(PrincipalActivity.this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado){
                Util.alertOk( PrincipalActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                return;
            }
            Intent i = new Intent(this, ListaClientesActivity.class);
            i.putExtra("INFO_CLIENTES", true);
            startActivity(i);
        }

    }

    /**
     * Opens ProdutosActivity after the update and block checks.
     */
    public void onProdutoClick(View v) {

        if (novaVersao) {
            Util.mensagemExecute(PrincipalActivity.this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado){
                Util.alertOk( PrincipalActivity.this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
                return;
            }

            Intent it = new Intent(contexto, ProdutosActivity.class);
            startActivity(it);
        }
    }

    /**
     * Shows the Data extra of a result with request code 0 as a long toast. Results with no data
     * intent or with another request code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 0) {
                String texto = data.getExtras().getString("Data");
                Toast.makeText(this, texto, Toast.LENGTH_LONG).show();

            }
        }

    }


    /**
     * Opens NewDashBoard unless an update is pending or the last read block flag is set.
     */
    public void btnDashBoardClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(PrincipalActivity.this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(PrincipalActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (usuarioBloqueado){
                Util.alertOk( PrincipalActivity.this, "Sistema bloqueado entre em contato com a sua empresa", "Atenção!!", null);
                return;
            }

            Intent i = new Intent(this, NewDashBoard.class);
            startActivity(i);
        }

    }

    /**
     * Inserts one customer row with raw SQL through a database from Util.criaDatabase, separate
     * from dbSQLite. The fourteen values bind in order to the fourteen placeholders, so the column
     * list and the array must change together. Any failure, such as a null text field reaching
     * toString, shows a toast, and no row is inserted.
     */
    private void cadastraClientes(Clientes cadastro) {

        try {
            Object[] valores = new Object[] {
                    cadastro.getCodigo(),
                    cadastro.getNome().toString(),
                    cadastro.getEndereco().toString(),
                    cadastro.getBairro().toString(),
                    cadastro.getCodCid(),
                    cadastro.getCidade().toString(),
                    cadastro.getCep().toString(),
                    cadastro.getFone().toString(),
                    cadastro.getContato().toString(),
                    cadastro.getCpf().toString(),
                    cadastro.getCnpj().toString(),
                    cadastro.getIe().toString(),
                    cadastro.getCelular().toString(),
                    cadastro.getUf().toString() };

            // Assigns the activity's db field, not the shared dbSQLite, and closes it right after
            // a successful insert.
            db = Util.criaDatabase(this);


            // The _id column receives the customer code, so inserting a code that already exists
            // fails and lands in the catch block.
            db.execSQL("insert into clientes (_id, nome, endereco, bairro, codcid, nomecid, cep, fone, contato, cpf, cnpj, ie, celular,uf) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", valores);
            db.close();
        } catch (Exception ex) {
            Toast.makeText(contexto, "Erro ao cadastrar Clientes", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs the backup as an AsyncTask. onPreExecute shows a progress dialog, opens dbSQLite and
     * loads every order and the configuration. doInBackground builds the XML, writes it and a
     * zipped database copy to the Download folder, and mails both. onPostExecute reports the
     * result and closes the connection. The task's fields shadow the activity's fields of the same
     * names, except usuarioDAO, which is assigned to the activity's field.
     */
    private void backupDados() {

        new AsyncTask<String, Integer, String>() {

            private DocumentBuilderFactory dbf;
            private DocumentBuilder db;
            private Document doc;
            private ProgressDialog pgBar;
            private Conexao conexao;
            // Grade rows of the item currently being written, reloaded for each item.
            private List<ItemGradePedido> grades;
            private ConfigGeralBean configGeralBean;
            private ConfigGeralDAO configGeralDAO;
            private PedidoDAO pedidoDAO;
            private int numPedidos;
            private List<PedidoBean> pedidos;
            private SimpleDateFormat dateFormat;
            private SimpleDateFormat horaFormat;
            private NumberFormat decimalFormat;
            private ItemGradePedidoDAO itemGradePedidoDAO;
            private LiberaDispositivoDAO liberaDispositivoDAO;

            //Elementos
            private Element tagLoginConfig;
            private Element tagPathServidor;
            private Element tagTabPreco;
            private Element tagVlMinimoPedido;
            private Element tagVlMinimoParcBoleto;
            private Element tagPadraoPesqCli;
            private Element tagRamoAtividade;
            private Element tagIpServidor;
            private Element tagMetaVendas;
            private Element tagModoImportacao;
            private Element tagIpServerNuvem;
            private Element tagLote;
            private Element tagNumPedido;
            private Element tagVendedor;
            private Element tagDtUltImportacao;
            private Element tagIdConfig;

            // Element references reused across the whole document. Each is reassigned by
            // createElement before use, so it holds only the node created last and carries nothing
            // from one order to the next.
            Element tagPedidos;
            Element tagPedido;
            Element idPedido;
            Element dataPedido;
            Element hora;
            Element totBruto;
            Element desconto;
            Element totLiquido;
            Element vendedor;
            Element cliente;
            Element status;
            Element fpagto;
            Element prevEntrega;
            Element qtdePecas;
            Element tipoDesconto;
            Element obs;
            Element tabPreco;
            Element formaPagto;
            Element empresa;
            Element loteEnvio;
            Element tagItens;
            Element tagConfiguracoes;
            Element tagGrade;
            Element tagDuplicata;
            Element tagParcelamento;
            Element vComissao;


            //Variaveis Pedido
            Element nitem;
            Element codProd;
            Element descricao;
            Element codBarra;
            Element pComissao;
            Element quantidade;
            Element unitario;
            Element total;
            Element obsItem;
            Element tagItem;
            Element vCredito;


            Element tagLiberacao;
            Element idLiberacao;
            Element empresaLiberacao;
            Element hashLiberacao;
            Element statusLiberacao;
            Element cpfLiberacao;
            Element cnpjLiberacao;
            Element idVendedorLiberacao;
            Element nomeVendedorLiberacao;

            Element grade;
            Element corGrade;
            Element tamanhoGrade;
            Element qtdeGrade;
            Element unitGrade;
            Element totGrade;

            Element ndup;
            Element dtVencto;
            Element vlParcela;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    pgBar = new ProgressDialog(PrincipalActivity.this);
                    pgBar.setTitle("Backup de dados");
                    pgBar.setMax(100);
                    pgBar.setProgress(0);
                    pgBar.setIcon(R.drawable.backup);
                    pgBar.setCancelable(false);
                    pgBar.setMessage("Aguarde o backup dos dados");
                    pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    pgBar.setProgress(0);
                    pgBar.show();

                    conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
                    dbSQLite = conexao.getReadableDatabase();
                    pedidoDAO = new PedidoDAO(PrincipalActivity.this, dbSQLite);
                    usuarioDAO = new UsuarioDAO(PrincipalActivity.this, dbSQLite);
                    configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                    itemGradePedidoDAO = new ItemGradePedidoDAO(PrincipalActivity.this, dbSQLite);
                    liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this, dbSQLite);
                    numPedidos = pedidoDAO.getCount();
                    // Every order is loaded here on the main thread before the background step, so
                    // doInBackground works only with this list and the DAOs opened here.
                    pedidos = pedidoDAO.getTodosPedidos(PrincipalActivity.this);
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    horaFormat = new SimpleDateFormat("HH:mm:ss");
                    // The pt-BR format groups with dots and uses a decimal comma, so 1234.5
                    // becomes 1.234,5. The code below strips the dots and turns the comma into a
                    // point, giving 1234.5, the form restaurarBackup parses with new Double. The
                    // formatter's default precision keeps at most three decimals.
                    decimalFormat = NumberFormat.getNumberInstance(new Locale("pt", "BR"));


                    configGeralBean = configGeralDAO.getGeralBean();
                } catch (Exception ex) {
                    Util.msgError(PrincipalActivity.this, "Erro backup " + ex.getMessage(), null);
                }

            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    /*Inserindo os dados iniciais ao documento*/
                    dbf = DocumentBuilderFactory.newInstance();
                    db = dbf.newDocumentBuilder();
                    doc = db.newDocument();
                    // Layout written: a root pedidos element holding one pedido per order, each
                    // with its fields, an itens list with optional grade, and optional parcelas.
                    // The configuracao and liberacao elements go inside the same root after the
                    // orders.
                    tagPedidos = doc.createElement("pedidos");
                    for (PedidoBean pedido : pedidos) {
                        tagPedido = doc.createElement("pedido");
                        idPedido = doc.createElement("idPedido");
                        idPedido.setTextContent(String.valueOf(pedido.get_ID()));
                        tagPedido.appendChild(idPedido);

                        /*Inserindo dados dos Pedidos*/
                        dataPedido = doc.createElement("data");
                        // Dates are written as yyyy-MM-dd and times as HH:mm:ss because
                        // restaurarBackup cuts them at fixed character positions.
                        dataPedido.setTextContent(dateFormat.format(pedido.getData()));

                        tagPedido.appendChild(dataPedido);
                        hora = doc.createElement("hora");
                        hora.setTextContent(horaFormat.format(pedido.getHoras()));
                        tagPedido.appendChild(hora);

                        totBruto = doc.createElement("total_bruto");
                        String strValor;
                        // Example: a total_bruto of 1234.5 formats as 1.234,5, loses the dot to
                        // become 1234,5, and ends as 1234.5.
                        strValor = decimalFormat.format(pedido.getTotal_bruto());
                        strValor = strValor.replace(".", "");
                        strValor = strValor.replace(",", ".");
                        totBruto.setTextContent(strValor);
                        tagPedido.appendChild(totBruto);




                        desconto = doc.createElement("desconto");
                        strValor = decimalFormat.format(pedido.getDesconto());
                        strValor = strValor.replace(".", "");
                        strValor = strValor.replace(",", ".");
                        desconto.setTextContent(strValor);
                        tagPedido.appendChild(desconto);

                        totLiquido = doc.createElement("total_liquido");
                        strValor = decimalFormat.format(pedido.getTotal_liquido());
                        strValor = strValor.replace(".", "");
                        strValor = strValor.replace(",", ".");
                        totLiquido.setTextContent(strValor);
                        tagPedido.appendChild(totLiquido);

                        vendedor = doc.createElement("vendedor");
                        vendedor.setTextContent(String.valueOf(pedido.getVendedor()));
                        tagPedido.appendChild(vendedor);

                        cliente = doc.createElement("cliente");
                        cliente.setTextContent(String.valueOf(pedido.getCliente()));
                        tagPedido.appendChild(cliente);

                        status = doc.createElement("status");
                        status.setTextContent(pedido.getStatus());
                        tagPedido.appendChild(status);

                        fpagto = doc.createElement("fpagto");
                        fpagto.setTextContent(String.valueOf(pedido.getFpagto()));
                        tagPedido.appendChild(fpagto);


                        prevEntrega = doc.createElement("previsao_entrega");
                        prevEntrega.setTextContent(pedido.getPrev_entrega());
                        tagPedido.appendChild(prevEntrega);

                        qtdePecas = doc.createElement("qtdePecas");
                        qtdePecas.setTextContent(String.valueOf(pedido.getQtde_pecas()));
                        tagPedido.appendChild(qtdePecas);

                        tipoDesconto = doc.createElement("tipoDesconto");
                        tipoDesconto.setTextContent(pedido.getTipo_desconto());
                        tagPedido.appendChild(tipoDesconto);

                        obs = doc.createElement("obs");
                        obs.setTextContent(pedido.getObs());
                        tagPedido.appendChild(obs);

                        tabPreco = doc.createElement("tabPreco");
                        tabPreco.setTextContent(String.valueOf(pedido.getId_tab_preco()));
                        tagPedido.appendChild(tabPreco);

                        empresa = doc.createElement("empresa");
                        empresa.setTextContent(String.valueOf(pedido.getCodigo_empresa()));
                        tagPedido.appendChild(empresa);

                        formaPagto = doc.createElement("formaPagto");
                        formaPagto.setTextContent(String.valueOf(pedido.getFormaPagto()));
                        tagPedido.appendChild(formaPagto);

                        loteEnvio = doc.createElement("loteEnvio");
                        loteEnvio.setTextContent(String.valueOf(pedido.getLoteEnvio()));
                        tagPedido.appendChild(loteEnvio);

                        tagItens = doc.createElement("itens");

                        // Each item is written with its amounts converted the same way as the
                        // order totals and accents removed from descricao and codBarra. When
                        // ItemGradePedidoDAO has rows for the item's _ID and product, the item
                        // also gets a grade element of gradeItem children.
                        for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
                            tagItem = doc.createElement("item");
                            nitem = doc.createElement("nitem");
                            nitem.setTextContent(String.valueOf(item.getNITEM()));
                            tagItem.appendChild(nitem);

                            quantidade = doc.createElement("quantidade");
                            strValor = decimalFormat.format(item.getQTDE());
                            strValor = strValor.replace(".", "");
                            strValor = strValor.replace(",", ".");
                            quantidade.setTextContent(strValor);
                            tagItem.appendChild(quantidade);

                            unitario = doc.createElement("unitario");
                            strValor = decimalFormat.format(item.getUNITARIO());
                            strValor = strValor.replace(".", "");
                            strValor = strValor.replace(",", ".");
                            unitario.setTextContent(strValor);
                            tagItem.appendChild(unitario);

                            total = doc.createElement("total");
                            strValor = decimalFormat.format(item.getTOTAL());
                            strValor = strValor.replace(".", "");
                            strValor = strValor.replace(",", ".");
                            total.setTextContent(strValor);
                            tagItem.appendChild(total);

                            codProd = doc.createElement("codProd");
                            codProd.setTextContent(String.valueOf(item.getCODPROD()));
                            tagItem.appendChild(codProd);

                            descricao = doc.createElement("descricao");
                            descricao.setTextContent(String.valueOf(Util.removerAcentos(item.getDESCRICAO())));
                            tagItem.appendChild(descricao);

                            codBarra = doc.createElement("codBarra");
                            codBarra.setTextContent(Util.removerAcentos(item.getCODBARRA()));

                            tagItem.appendChild(codBarra);

                            obsItem = doc.createElement("obsItem");
                            obsItem.setTextContent(item.getOBSITEM());
                            tagItem.appendChild(obsItem);

                            pComissao = doc.createElement("pComissao");
                            pComissao.setTextContent(decimalFormat.format(item.getPCOMISSAO()).replace(".", "").replace(",", "."));
                            tagItem.appendChild(pComissao);

                            vComissao = doc.createElement("vComissao");
                            vComissao.setTextContent(decimalFormat.format(item.getVCOMISSAO()).replace(".", "").replace(",", "."));
                            tagItem.appendChild(vComissao);

                            vCredito = doc.createElement("vCredito");
                            vCredito.setTextContent(decimalFormat.format(item.getVL_CREDITO()).replace(".", "").replace(",", "."));
                            tagItem.appendChild(vCredito);

                            // Grade rows are looked up by the item's _ID, which restaurarBackup
                            // sets to the order id, together with the product code.
                            grades = itemGradePedidoDAO.getByNitem(item.get_ID(), item.getCODPROD());

                            if (grades.size() > 0) {
                                tagGrade = doc.createElement("grade");
                                for (ItemGradePedido gr : grades) {
                                    grade = doc.createElement("gradeItem");
                                    corGrade = doc.createElement("cor");
                                    corGrade.setTextContent(String.valueOf(gr.getCor().getId()));
                                    grade.appendChild(corGrade);
                                    tamanhoGrade = doc.createElement("tamanho");
                                    tamanhoGrade.setTextContent(String.valueOf(gr.getTamanho().getId()));
                                    grade.appendChild(tamanhoGrade);
                                    qtdeGrade = doc.createElement("quantidade");
                                    // The grade quantity is written with String.valueOf, not
                                    // through the pt-BR formatter, and restaurarBackup parses it
                                    // as an Integer.
                                    qtdeGrade.setTextContent(String.valueOf(gr.getQtde()));
                                    grade.appendChild(qtdeGrade);
                                    unitGrade = doc.createElement("unitario");
                                    unitGrade.setTextContent(decimalFormat.format(gr.getValorUnitario()).replace(".", "").replace(",", "."));
                                    grade.appendChild(unitGrade);
                                    totGrade = doc.createElement("total");
                                    totGrade.setTextContent(decimalFormat.format(gr.getValorTotal()).replace(".", "").replace(",", "."));
                                    grade.appendChild(totGrade);
                                    tagGrade.appendChild(grade);
                                }

                                tagItem.appendChild(tagGrade);
                            }

                            tagItens.appendChild(tagItem);

                        }

                        tagPedido.appendChild(tagItens);
                        /*Adicionando as  duplicatas*/
                        if (pedido.getParcelamento().size() > 0) {
                            // Written only when the order has installments; otherwise the order
                            // has no parcelas element at all.
                            tagParcelamento = doc.createElement("parcelas");
                            for (ParcelasPedido parcela : pedido.getParcelamento()) {
                                // Children are named duplicata plus the installment number, e.g.
                                // duplicata2 for ndup 2, so each tag name under parcelas differs.
                                tagDuplicata = doc.createElement("duplicata" + parcela.getNdup());
                                ndup = doc.createElement("ndup");
                                ndup.setTextContent(String.valueOf(parcela.getNdup()));
                                tagDuplicata.appendChild(ndup);
                                dtVencto = doc.createElement("dtVencto");
                                dtVencto.setTextContent(parcela.getVencto());
                                tagDuplicata.appendChild(dtVencto);
                                vlParcela = doc.createElement("valor");
                                // The installment value is written straight from the pt-BR
                                // formatter, e.g. 1.234,5; restaurarBackup does not read the
                                // parcelas element.
                                vlParcela.setTextContent(decimalFormat.format(parcela.getValor()));
                                tagDuplicata.appendChild(vlParcela);
                                tagParcelamento.appendChild(tagDuplicata);
                            }

                            tagPedido.appendChild(tagParcelamento);
                        }

                        tagPedidos.appendChild(tagPedido);
                    }

                    // The root is attached after all orders. The configuracao and liberacao
                    // elements appended later still become its children because tagPedidos is the
                    // root.
                    doc.appendChild(tagPedidos);

                    /*Adicionando a parte de configuracoes*/
                    tagConfiguracoes = doc.createElement("configuracao");
                    tagIdConfig = doc.createElement("id");
                    tagIdConfig.setTextContent(String.valueOf(configGeralBean.getId()));
                    tagConfiguracoes.appendChild(tagIdConfig);

                    tagLoginConfig = doc.createElement("login");
                    tagLoginConfig.setTextContent(configGeralBean.getLogin());
                    tagConfiguracoes.appendChild(tagLoginConfig);

                    tagPathServidor = doc.createElement("pathServidor");
                    tagPathServidor.setTextContent(configGeralBean.getPath_servidor());
                    tagConfiguracoes.appendChild(tagPathServidor);

                    tagVendedor = doc.createElement("vendedor");
                    tagVendedor.setTextContent(String.valueOf(configGeralBean.getVendedor()));
                    tagConfiguracoes.appendChild(tagVendedor);

                    tagNumPedido = doc.createElement("numPedido");
                    tagNumPedido.setTextContent(String.valueOf(configGeralBean.getNum_pedido()));
                    tagConfiguracoes.appendChild(tagNumPedido);

                    tagDtUltImportacao = doc.createElement("dtUltImportacao");
                    // The last import date uses yyyy-MM-dd, which restaurarBackup splits by
                    // position into year, month and day.
                    tagDtUltImportacao.setTextContent(dateFormat.format(configGeralBean.getDT_ULT_IMPORTACAO()));
                    tagConfiguracoes.appendChild(tagDtUltImportacao);

                    tagLote = doc.createElement("lote");
                    tagLote.setTextContent(String.valueOf(configGeralBean.getLote()));
                    tagConfiguracoes.appendChild(tagLote);

                    tagTabPreco = doc.createElement("tabPreco");
                    tagTabPreco.setTextContent(String.valueOf(configGeralBean.getTab_preco()));
                    tagConfiguracoes.appendChild(tagTabPreco);


                    String strVlMinimoPedido;
                    tagVlMinimoPedido = doc.createElement("vlMinimoPedido");
                    strVlMinimoPedido = decimalFormat.format(configGeralBean.getVl_minimo_pedido());
                    strVlMinimoPedido = strVlMinimoPedido.replace(".", "").replace(",", ".");
                    tagVlMinimoPedido.setTextContent(strVlMinimoPedido);
                    tagConfiguracoes.appendChild(tagVlMinimoPedido);

                    String strValorMinimoBoleto = "";
                    tagVlMinimoParcBoleto = doc.createElement("vlMinimoParcelaBoleto");
                    strValorMinimoBoleto = decimalFormat.format(configGeralBean.getVl_minimo_parcela_boleto());
                    strValorMinimoBoleto = strValorMinimoBoleto.replace(".", "").replace(",", ".");
                    tagVlMinimoParcBoleto.setTextContent(strValorMinimoBoleto);
                    tagConfiguracoes.appendChild(tagVlMinimoParcBoleto);

                    tagPadraoPesqCli = doc.createElement("padraoPesqClientes");
                    tagPadraoPesqCli.setTextContent(configGeralBean.getPadraoPesquisaClientes());
                    tagConfiguracoes.appendChild(tagPadraoPesqCli);

                    tagRamoAtividade = doc.createElement("ramoAtividade");
                    tagRamoAtividade.setTextContent(configGeralBean.getRamoAtividade());
                    tagConfiguracoes.appendChild(tagRamoAtividade);

                    tagIpServidor = doc.createElement("ipServidor");
                    tagIpServidor.setTextContent(configGeralBean.getIpServidor());
                    tagConfiguracoes.appendChild(tagIpServidor);

                    String strValorMeta = "";
                    tagMetaVendas = doc.createElement("metaVendas");
                    strValorMeta = decimalFormat.format(configGeralBean.getMetaVendas());
                    strValorMeta = strValorMeta.replace(".", "").replace(",", ".");
                    tagMetaVendas.setTextContent(strValorMeta);
                    tagConfiguracoes.appendChild(tagMetaVendas);

                    tagModoImportacao = doc.createElement("modoImportacao");
                    tagModoImportacao.setTextContent(configGeralBean.getModoImportacao());
                    tagConfiguracoes.appendChild(tagModoImportacao);

                    tagIpServerNuvem = doc.createElement("ipServerNuvem");
                    tagIpServerNuvem.setTextContent(configGeralBean.getIpServerNuvem());
                    tagConfiguracoes.appendChild(tagIpServerNuvem);

                    // Configuration goes inside the root after the orders, so restaurarBackup
                    // finds it with getElementsByTagName on the root element.
                    tagPedidos.appendChild(tagConfiguracoes);

                    /**
                     * Inserindo a liberacao do dispositivo
                     */
                    LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();
                    // Saves the device's liberation record, including its hash and seller data, so
                    // a restore on this device brings the liberation back along with the orders.
                    tagLiberacao = doc.createElement("liberacao");
                    idLiberacao = doc.createElement("id");
                    idLiberacao.setTextContent(String.valueOf(liberaDispositivo.getId()));
                    tagLiberacao.appendChild(idLiberacao);

                    empresaLiberacao = doc.createElement("empresa");
                    empresaLiberacao.setTextContent(String.valueOf(liberaDispositivo.getIdClienteTi()));
                    tagLiberacao.appendChild(empresaLiberacao);

                    hashLiberacao = doc.createElement("hash");
                    hashLiberacao.setTextContent(liberaDispositivo.getHash());
                    tagLiberacao.appendChild(hashLiberacao);

                    statusLiberacao = doc.createElement("status");
                    statusLiberacao.setTextContent(liberaDispositivo.getStatus());
                    tagLiberacao.appendChild(statusLiberacao);

                    cpfLiberacao = doc.createElement("cpf");
                    cpfLiberacao.setTextContent(liberaDispositivo.getCpfVendedor());
                    tagLiberacao.appendChild(cpfLiberacao);

                    cnpjLiberacao = doc.createElement("cnpj");
                    cnpjLiberacao.setTextContent(liberaDispositivo.getCnpjEmpresa());
                    tagLiberacao.appendChild(cnpjLiberacao);

                    idVendedorLiberacao = doc.createElement("idVendedor");
                    idVendedorLiberacao.setTextContent(String.valueOf(liberaDispositivo.getIdVendedor()));
                    tagLiberacao.appendChild(idVendedorLiberacao);

                    nomeVendedorLiberacao = doc.createElement("nomeVendedor");
                    nomeVendedorLiberacao.setTextContent(String.valueOf(liberaDispositivo.getNomeVendedor()));
                    tagLiberacao.appendChild(nomeVendedorLiberacao);

                    tagPedidos.appendChild(tagLiberacao);

                    /*Termina de gerar o documento xml*/
                    String xml = converter(doc);
                    // The XML goes to a fixed file in the external Download folder, the same path
                    // restaurarBackup reads from.
                    String arquivo = "/Download/Backup-Pedidos.xml";

                    File Farquivo = new File(Environment.getExternalStorageDirectory() + arquivo);
                    // The old file is deleted first, so the append-mode stream below writes into a
                    // new, empty file.
                    if (Farquivo.exists()) {
                        Farquivo.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(Farquivo, true);
                    fos.write(xml.getBytes());
                    fos.flush();
                    fos.close();


                    List<String> anexos = new ArrayList<String>();
                    anexos.add(Environment.getExternalStorageDirectory() + arquivo);

                    //Enviando backup banco de dados zipado
                    File sd = Environment.getExternalStorageDirectory();
                    File data = Environment.getDataDirectory();
                    // The database copy happens only when external storage is writable; otherwise
                    // the mail carries just the XML file.
                    if (sd.canWrite()) {
                        currentDBPath = "/data/br.com.garvelor.vendas/databases/Vendas.db";

                        backupDBPath = "/Download/Pedidos.db";

                        // The copy reads the live database file from getDatabasePath. Of the two
                        // path strings stored just above in activity fields, only backupDBPath is
                        // used, as the destination.
                        File currentDB = getDatabasePath(Util.getDataBaseName());
                        File backupDB = new File(sd, backupDBPath);

                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        FileChannel dst = new FileOutputStream(backupDB).getChannel();
                        // transferFrom copies src.size() bytes starting at position 0, while the
                        // handle opened in onPreExecute is still open.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                        Util.CompactarZIP(sd + backupDBPath, sd + "/Download/Pedidos.zip");

                        // Waits three seconds on the background thread after zipping, before the
                        // zip file is checked below.
                        Thread.sleep(3000);
                    }

                    if (sd.canWrite()) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");
                        // The zip is attached only if the file exists, so when compression
                        // produced nothing the mail still goes out with the XML.
                        if (file.exists()) {
                            anexos.add(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");
                        }

                    }

                    // The sender name joins the seller's user name with the liberation's client
                    // id; a user named X with client id 12 gives "X - EMP-12".
                    Usuario user = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
                    ConfigEmail configEmail = new ConfigEmail();
                    // SMTP host, port, user and password come from app resources. The same port
                    // value fills both port settings, and the secure-connection flag is off.
                    configEmail.setHost(getString(R.string.smtp_backup_host));
                    configEmail.setPorta(getResources().getInteger(R.integer.smtp_backup_porta));
                    configEmail.setPortaSocket(getResources().getInteger(R.integer.smtp_backup_porta));
                    configEmail.setUsuario(getString(R.string.smtp_backup_usuario));
                    configEmail.setSenha(getString(R.string.smtp_backup_senha));
                    configEmail.setEnderecoEmail("backup@empresa.example");
                    configEmail.setNomeRemetente(user.getNome() + " - EMP-" + String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()));
                    configEmail.setConexaoSegura(false);


                    // The message goes to one fixed recipient plus fixed blind copies. Its subject
                    // and body name the seller and the liberation's client id, and it carries the
                    // collected files as attachments.
                    Mail mail = new Mail(configEmail, "contato@empresa.example", "Backup Mobile vendedor " + user.getNome(), "Backup Mobile Empresa " + String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()) + " - Vendedor " + user.getNome(), anexos);
                    mail.setCco(new String[]{"backup@empresa.example", "usuario1@mail.example", "usuario2@mail.example"});
                    mail.send();
                    return "OK";
                } catch (AuthenticationFailedException ex) {
                    // An SMTP login failure gets its own message. Every other failure, including
                    // file and XML errors, returns the generic backup error.
                    return "Falha na autenticação " + ex.getMessage();
                } catch (Exception ex) {
                    return "Erro ao fazer backup " + ex.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                // Any result other than "OK" is the error text from doInBackground and is shown as
                // is.
                pgBar.dismiss();

                if ("OK".equals(s)) {
                    Util.mensagem(PrincipalActivity.this, "Backup realizado com sucesso", "Atenção");
                } else {
                    Util.mensagem(PrincipalActivity.this, s, "Atenção");
                }
                super.onPostExecute(s);
                // Closes the handle that onPreExecute opened.
                dbSQLite.close();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pgBar.incrementProgressBy(values[0]);
            }
        }.execute();
    }

    /**
     * Restores from the Download XML as an AsyncTask. Inside one transaction, doInBackground
     * deletes all orders, the configuration and the grade items. It then re-inserts every order
     * with its items and grade rows, every liberation element and every configuration element from
     * the file. A missing file, a failed order insert or any parse error returns a message and
     * rolls the deletes back.
     */
    private void restaurarBackup() {

        new AsyncTask<String, Integer, String>() {

            private DocumentBuilderFactory dbf;
            private DocumentBuilder db;
            private Document doc;
            private ProgressDialog pgBar;
            private Conexao conexao;
            // Counter for progress steps; starts at 0 as a field default.
            private int percentual;
            private ConfigGeralBean configGeralBean;
            private ConfigGeralDAO configGeralDAO;
            private PedidoDAO pedidoDAO;
            private LiberaDispositivoDAO liberaDispositivoDAO;
            private Calendar calendar;
            private ItensPedidoDAO itemDAO;
            // Grade bean rebuilt for each grade row. tamanho and cor, by contrast, are single
            // instances shared by every row.
            private ItemGradePedido itemGradePedido;
            private Tamanho tamanho;
            private Cor cor;
            private NodeList tagPedido;
            private ItemGradePedidoDAO itemGradePedidoDAO;

            @Override
            protected void onPreExecute() {
                pgBar = new ProgressDialog(PrincipalActivity.this);
                pgBar.setTitle("Backup de dados");
                pgBar.setMax(100);
                pgBar.setProgress(0);
                pgBar.setIcon(R.drawable.backup);
                pgBar.setCancelable(false);
                pgBar.setMessage("Aguarde o backup dos dados");
                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                pgBar.setProgress(0);
                pgBar.show();

                conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
                // Opens the shared handle used by the DAOs below. doInBackground writes through
                // it, and onPostExecute closes it.
                dbSQLite = conexao.getReadableDatabase();
                pedidoDAO = new PedidoDAO(PrincipalActivity.this, dbSQLite);
                liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this, dbSQLite);
                configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                itemDAO = new ItensPedidoDAO(PrincipalActivity.this, dbSQLite);
                itemGradePedidoDAO = new ItemGradePedidoDAO(PrincipalActivity.this, dbSQLite);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    String arquivo = "/Download/Backup-Pedidos.xml";
                    dbf = DocumentBuilderFactory.newInstance();
                    db = dbf.newDocumentBuilder();
                    PedidoBean pedidoBean;

                    ItensPedidoBean itemPedido;
                    // The transaction starts before the deletes, so when the backup file turns out
                    // to be missing a few lines later, the existing data survives.
                    dbSQLite.beginTransaction();

                    // Created once and reused for every grade row; each row overwrites their id
                    // just before it is inserted.
                    tamanho = new Tamanho();
                    cor = new Cor();

                    //Deletando os dados antes da restauração dos dados
                    pedidoDAO.deleteAll();
                    configGeralDAO.delete();
                    itemGradePedidoDAO.deleteAll();

                    File Farquivo = new File(Environment.getExternalStorageDirectory() + arquivo);
                    // Without the backup file the method returns before reading anything. finally
                    // then ends the transaction unmarked, undoing the deletes above.
                    if (Farquivo.exists()) {
                        doc = db.parse(Farquivo);
                    } else {
                        return "Nenhum arquivo de backup encontrado";
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    /*obtendo o documento*/
                    Element raiz = doc.getDocumentElement();
                    // getElementsByTagName on the root searches all descendants, so every pedido
                    // is found and orders are processed in document order.
                    tagPedido = raiz.getElementsByTagName("pedido");
                    for (int i = 0; i < tagPedido.getLength(); i++) {
                        Element pedido = (Element) tagPedido.item(i);
                        {
                            pedidoBean = new PedidoBean();
                            // The saved idPedido becomes the order's _ID again, so the restored
                            // items and grade rows can reference it.
                            pedidoBean.set_ID(new Integer(getChildTagValue(pedido, "idPedido")));
                            String strData;
                            String strHora;
                            int ano = 0;
                            int mes = 0;
                            int dia = 0;
                            int hora = 0;
                            int minuto = 0;
                            int segundo = 0;

                            calendar = new GregorianCalendar();
                            strHora = getChildTagValue(pedido, "hora");
                            strData = getChildTagValue(pedido, "data");
                            // The date text must be yyyy-MM-dd and the time HH:mm:ss: year from
                            // characters 0-3, month from 5-6, day from 8-9. A time of 14:05:09
                            // gives hour 14, minute 5, second 9. Shorter text throws and aborts
                            // the whole restore.
                            ano = new Integer(strData.substring(0, 4));
                            mes = new Integer(strData.substring(5, 7));
                            dia = new Integer(strData.substring(8, 10));
                            hora = new Integer(strHora.substring(0, 2));
                            minuto = new Integer(strHora.substring(3, 5));
                            segundo = new Integer(strHora.substring(6, 8));
                            //02:52:02
                            calendar.set(ano, mes - 1, dia, hora, minuto, segundo);

                            // Calendar months are zero-based, hence mes - 1 above. The one
                            // combined instant is stored as both the order's date and its time.
                            pedidoBean.setData(calendar.getTime());
                            pedidoBean.setHoras(calendar.getTime());

                            SimpleDateFormat horaFormat = new SimpleDateFormat("HH:mm:ss");
                            // Amounts were written with a decimal point and no grouping, so new
                            // Double parses them directly. A missing tag yields null, which throws
                            // and aborts the restore.
                            pedidoBean.setTotal_bruto(new Double(getChildTagValue(pedido, "total_bruto")));
                            pedidoBean.setDesconto(new Double(getChildTagValue(pedido, "desconto")));
                            pedidoBean.setTotal_liquido(new Double(getChildTagValue(pedido, "total_liquido")));
                            pedidoBean.setVendedor(new Integer(getChildTagValue(pedido, "vendedor")));
                            pedidoBean.setCliente(new Integer(getChildTagValue(pedido, "cliente")));
                            pedidoBean.setStatus(getChildTagValue(pedido, "status"));
                            pedidoBean.setFpagto(new Integer(getChildTagValue(pedido, "fpagto")));
                            pedidoBean.setPrev_entrega(getChildTagValue(pedido, "previsao_entrega"));
                            pedidoBean.setQtde_pecas(new Integer(getChildTagValue(pedido, "qtdePecas")));
                            pedidoBean.setTipo_desconto(getChildTagValue(pedido, "tipoDesconto"));
                            pedidoBean.setObs(getChildTagValue(pedido, "obs"));
                            pedidoBean.setId_tab_preco(new Integer(getChildTagValue(pedido, "tabPreco")));
                            pedidoBean.setCodigo_empresa(new Integer(getChildTagValue(pedido, "empresa")));
                            pedidoBean.setFormaPagto(new Integer(getChildTagValue(pedido, "formaPagto")));
                            pedidoBean.setLoteEnvio(new Integer(getChildTagValue(pedido, "loteEnvio")));
                            // A failed order insert stops the restore and returns the DAO's last
                            // error; the transaction is then rolled back.
                            if (!pedidoDAO.insert(pedidoBean)) {
                                return pedidoDAO.getLastError();
                            }

                            //Itens do pedido
                            NodeList tagItens = pedido.getElementsByTagName("item");
                            // Item tags are searched only under this pedido, so items from other
                            // orders are not mixed in.
                            for (int j = 0; j < tagItens.getLength(); j++) {
                                Element item = (Element) tagItens.item(j);
                                itemPedido = new ItensPedidoBean();
                                // Items take the order id as their _ID and are told apart by
                                // nitem, matching how backupDados looked up grade rows by item _ID
                                // and product.
                                itemPedido.set_ID(new Integer(pedidoBean.get_ID()));

                                String strNItem;
                                strNItem = getChildTagValue(item, "nitem");
                                itemPedido.setNITEM(new Integer(strNItem));
                                //Codigo Produto
                                String strCodProduto;
                                strCodProduto = getChildTagValue(item, "codProd");
                                itemPedido.setCODPROD(new Integer(strCodProduto));
                                //OBS do item
                                itemPedido.setOBSITEM(getChildTagValue(item, "obsItem"));
                                //Descrição
                                itemPedido.setDESCRICAO(getChildTagValue(item, "descricao"));
                                //Quantidade
                                String strQtde = null;
                                // getChildTagValue returns the first quantidade in document order.
                                // The item's own tag comes before any inside its grade, so grade
                                // values are not picked up here; the same holds for unitario and
                                // total.
                                strQtde = getChildTagValue(item, "quantidade");
                                itemPedido.setQTDE(new Double(strQtde));
                                //Unitario
                                String strUnitario;
                                strUnitario = getChildTagValue(item, "unitario");
                                itemPedido.setUNITARIO(new Double(strUnitario));
                                //Total
                                String strTotal;
                                strTotal = getChildTagValue(item, "total");
                                itemPedido.setTOTAL(new Double(strTotal));
                                //Codigo Barra
                                itemPedido.setCODBARRA(getChildTagValue(item, "codBarra"));
                                // The item row is inserted before its grade rows, which then refer
                                // to it by order id and nitem.
                                itemDAO.insert(itemPedido);

                                //Obtendo a grade por item
                                NodeList tagGrade = item.getElementsByTagName("gradeItem");
                                // gradeItem rows are searched only under this item.
                                for (int k = 0; k < tagGrade.getLength(); k++) {
                                    Element grade = (Element) tagGrade.item(k);
                                    itemGradePedido = new ItemGradePedido();
                                    itemGradePedido.setIdPedido(itemPedido.get_ID());
                                    itemGradePedido.setnItem(itemPedido.getNITEM());
                                    //Cor
                                    String strCor;
                                    strCor = getChildTagValue(grade, "cor");
                                    cor.setId(new Integer(strCor));
                                    itemGradePedido.setCor(cor);

                                    //tamanho
                                    String strTamanho;
                                    strTamanho = getChildTagValue(grade, "tamanho");
                                    tamanho.setId(new Integer(strTamanho));
                                    itemGradePedido.setTamanho(tamanho);

                                    //Produto
                                    itemGradePedido.setProduto(itemPedido.getCODPROD());

                                    //QTDE
                                    try {
                                        // A missing or non-numeric quantity falls back to 1, and
                                        // unitario and total fall back to 0.0 below, each with a
                                        // log line. One bad grade field therefore does not stop
                                        // the restore.
                                        strQtde = "";
                                        strQtde = getChildTagValue(grade, "quantidade");
                                        itemGradePedido.setQtde(new Integer(strQtde));
                                    } catch (Exception ex) {
                                        try {
                                            Log.d("PEDIDO1", String.valueOf(itemGradePedido.getIdPedido()) + " - item " + String.valueOf(itemPedido.getNITEM()) + " - cor " + itemGradePedido.getCor() + " - tamanho " + itemGradePedido.getTamanho());
                                            itemGradePedido.setQtde(1);
                                        } catch (Exception es) {
                                            throw es;
                                        }

                                    }

                                    //Unitario
                                    try {
                                        strUnitario = "";
                                        strUnitario = getChildTagValue(grade, "unitario");
                                        itemGradePedido.setValorUnitario(new Double(strUnitario));
                                    } catch (Exception ex) {
                                        try {
                                            Log.d("PEDIDO2", String.valueOf(itemGradePedido.getIdPedido()));
                                            itemGradePedido.setValorUnitario(0.0);
                                        } catch (Exception es) {
                                            throw es;
                                        }

                                    }

                                    //Total
                                    try {
                                        String strTotalGrade;
                                        strTotalGrade = getChildTagValue(grade, "total");
                                        itemGradePedido.setValorTotal(new Double(strTotalGrade));
                                    } catch (Exception ex) {
                                        try {
                                            Log.d("PEDIDO3", String.valueOf(itemGradePedido.getIdPedido()) + " - item " + String.valueOf(itemPedido.getNITEM()) + " - cor " + itemGradePedido.getCor() + " - tamanho " + itemGradePedido.getTamanho());
                                            itemGradePedido.setValorTotal(0.0);
                                        } catch (Exception es) {
                                            throw es;
                                        }

                                    }

                                    itemGradePedidoDAO.insert(itemGradePedido);

                                }
                            }

                            /*Incrementando a barra de rolagem*/
                            if (percentual >= Math.floor((tagPedido.getLength() + 1) / 100)) {
                                // The threshold is (order count + 1) / 100 in integer division.
                                // With 250 orders it is 2; with fewer than 99 orders it is 0, and
                                // each order adds one unit to the bar.
                                publishProgress(1);
                                percentual = 0;
                            }
                            percentual += 1;
                        }
                    }

                    /*Restaurando os dados da liberacao do dispositivo*/
                    NodeList tagLiberacao = raiz.getElementsByTagName("liberacao");
                    // Each liberacao element is inserted as a liberation row; a file written by
                    // backupDados holds exactly one.
                    for (int i = 0; i < tagLiberacao.getLength(); i++) {
                        Element liberacao = (Element) tagLiberacao.item(i);
                        LiberaDispositivo liberaDispositivo = new LiberaDispositivo();
                        String strId;
                        // The search runs only inside the liberacao element, so it does not pick
                        // up the configuracao element's id.
                        strId = getChildTagValue(liberacao, "id");
                        liberaDispositivo.setId(new Integer(strId));
                        String strEmpresa;
                        strEmpresa = getChildTagValue(liberacao, "empresa");
                        liberaDispositivo.setIdClienteTi(new Integer(strEmpresa));
                        liberaDispositivo.setHash(getChildTagValue(liberacao, "hash"));
                        liberaDispositivo.setStatus(getChildTagValue(liberacao, "status"));
                        liberaDispositivo.setCpfVendedor(getChildTagValue(liberacao, "cpf"));
                        liberaDispositivo.setCnpjEmpresa(getChildTagValue(liberacao, "cnpj"));
                        String strIdVendedor;
                        strIdVendedor = getChildTagValue(liberacao, "idVendedor");
                        liberaDispositivo.setIdVendedor(new Integer(strIdVendedor));
                        liberaDispositivo.setNomeVendedor(getChildTagValue(liberacao, "nomeVendedor"));

                        liberaDispositivoDAO.insert(liberaDispositivo);
                    }

                    /*Restaurando os dados da configuracao*/
                    NodeList tagConfiguracao = raiz.getElementsByTagName("configuracao");
                    // Rebuilds the configuration row deleted at the start. The id, login, seller,
                    // order counter, import date, lote, price table, minimum values, search
                    // default, activity branch and server settings all come from the file.
                    for (int i = 0; i < tagConfiguracao.getLength(); i++) {
                        Element configuracao = (Element) tagConfiguracao.item(i);
                        configGeralBean = new ConfigGeralBean();
                        String strId;
                        strId = getChildTagValue(configuracao, "id");
                        configGeralBean.setId(new Integer(strId));
                        configGeralBean.setLogin(getChildTagValue(configuracao, "login"));
                        configGeralBean.setPath_servidor(getChildTagValue(configuracao, "pathServidor"));

                        String strVendedor;
                        strVendedor = "";
                        strVendedor = getChildTagValue(configuracao, "vendedor");
                        configGeralBean.setVendedor(new Integer(strVendedor));
                        configGeralBean.setNum_pedido(new Integer(getChildTagValue(configuracao, "numPedido")));

                        String strData;
                        int ano = 0;
                        int mes = 0;
                        int dia = 0;

                        calendar = new GregorianCalendar();
                        // Only year, month and day are parsed; the calendar's time fields keep the
                        // current time from new GregorianCalendar.
                        strData = getChildTagValue(configuracao, "dtUltImportacao");
                        ano = new Integer(strData.substring(0, 4));
                        mes = new Integer(strData.substring(5, 7));
                        dia = new Integer(strData.substring(8, 10));

                        calendar.set(ano, mes - 1, dia);

                        configGeralBean.setDT_ULT_IMPORTACAO(calendar.getTime());


                        String strValorMinimoPedido;
                        strValorMinimoPedido = "";
                        strValorMinimoPedido = getChildTagValue(configuracao, "lote");
                        configGeralBean.setLote(new Integer(strValorMinimoPedido));

                        configGeralBean.setTab_preco(new Integer(getChildTagValue(configuracao, "tabPreco")));
                        strValorMinimoPedido = getChildTagValue(configuracao, "vlMinimoPedido");
                        configGeralBean.setVl_minimo_pedido(new Double(strValorMinimoPedido));
                        strValorMinimoPedido = getChildTagValue(configuracao, "vlMinimoParcelaBoleto");
                        configGeralBean.setVl_minimo_parcela_boleto(new Double(strValorMinimoPedido));


                        configGeralBean.setPadraoPesquisaClientes(getChildTagValue(configuracao, "padraoPesqClientes"));

                        configGeralBean.setRamoAtividade(getChildTagValue(configuracao, "ramoAtividade"));
                        configGeralBean.setIpServidor(getChildTagValue(configuracao, "ipServidor"));

                        String strMetaVendas;
                        strMetaVendas = getChildTagValue(configuracao, "metaVendas");
                        configGeralBean.setMetaVendas(new Double(strMetaVendas));

                        configGeralBean.setModoImportacao(getChildTagValue(configuracao, "modoImportacao"));
                        configGeralBean.setIpServerNuvem(getChildTagValue(configuracao, "ipServerNuvem"));
                        configGeralDAO.insert(configGeralBean);
                    }

                    // Reached only when every insert succeeded. endTransaction in finally then
                    // commits the deletes and inserts together.
                    dbSQLite.setTransactionSuccessful();
                    return "OK";
                } catch (Exception ex) {
                    return "Erro ao restaurar backup [" + ex.getMessage() + ex.getLocalizedMessage() + "] ";
                } finally {
                    dbSQLite.endTransaction();
                }

            }

            @Override
            protected void onPostExecute(String s) {
                pgBar.dismiss();
                // Closes the captcha dialog whose confirm button started this task.
                alertDialog.dismiss();
                if ("OK".equals(s)) {
                    Util.mensagem(PrincipalActivity.this, "Backup restaurado", "Atenção");
                } else {
                    Util.mensagem(PrincipalActivity.this, s, "Atenção");
                }
                super.onPostExecute(s);
                // Closes the handle opened in onPreExecute, after doInBackground has already ended
                // the transaction.
                dbSQLite.close();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pgBar.incrementProgressBy(values[0]);
            }
        }.execute();
    }


    /**
     * Returns the text of the first descendant of elem named tagName, in document order, or null
     * when none exists. The search is not limited to direct children, so a tag used deeper down is
     * found when the direct child is absent. For example, an item without its own quantidade would
     * yield its first gradeItem quantidade.
     */
    public static String getChildTagValue(Element elem, String tagName) throws Exception {

        NodeList children = elem.getElementsByTagName(tagName);

        if (children == null) return null;
        // A missing tag gives an empty list, whose item(0) is null; the next check turns that into
        // a null return.
        Element child = (Element) children.item(0);
        if (child == null) return null;

        return child.getTextContent();
    }

    /**
     * Serialises the DOM document to a String with an identity Transformer and indentation on, and
     * also writes the text to standard output before returning it.
     */
    private String converter(Document document) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StreamResult result = new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(document);
        transformer.transform(source, result);
        String xmlString = result.getWriter().toString();
        System.out.append(xmlString);
        return xmlString;
    }

    /**
     * Copies the database file at a fixed path under the data directory to Download/Pedidos.db,
     * zips it to Pedidos.zip, and waits three seconds on the calling thread. It then mails the zip
     * from an AsyncTask with the same mail settings as backupDados. Nothing happens when external
     * storage is not writable, and a copy failure shows a toast.
     */
    private void exportDB() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                currentDBPath = "/data/br.com.garvelor.vendas/databases/Vendas.db";

                backupDBPath = "/Download/Pedidos.db";

                // Unlike backupDados, the source is built from the data directory and a fixed
                // relative path, not from getDatabasePath.
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Util.CompactarZIP(sd + backupDBPath, sd + "/Download/Pedidos.zip");

                // The three-second wait runs on the thread that called exportDB, before the mail
                // task starts.
                Thread.sleep(3000);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {


                        // The mail task opens its own handle for the user, liberation and
                        // configuration reads, and closes it at the end of doInBackground.
                        conexao = new Conexao(PrincipalActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
                        dbSQLite = conexao.getReadableDatabase();
                        usuarioDAO = new UsuarioDAO(PrincipalActivity.this, dbSQLite);
                        liberaDispositivoDAO = new LiberaDispositivoDAO(PrincipalActivity.this, dbSQLite);
                        configGeralDAO = new ConfigGeralDAO(PrincipalActivity.this, dbSQLite);
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        final List<String> anexos = new ArrayList<String>();

                        anexos.add(Environment.getExternalStorageDirectory() + "/Download/Pedidos.zip");


                        Usuario user = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
                        ConfigEmail configEmail = new ConfigEmail();
                        configEmail.setHost(getString(R.string.smtp_backup_host));
                        configEmail.setPorta(getResources().getInteger(R.integer.smtp_backup_porta));
                        configEmail.setPortaSocket(getResources().getInteger(R.integer.smtp_backup_porta));
                        configEmail.setUsuario(getString(R.string.smtp_backup_usuario));
                        configEmail.setSenha(getString(R.string.smtp_backup_senha));
                        configEmail.setEnderecoEmail("backup@empresa.example");
                        configEmail.setNomeRemetente(user.getNome() + " - EMP-" + String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()));
                        configEmail.setConexaoSegura(false);


                        // Mail failures are swallowed by the empty catch, so nothing tells the
                        // user the send failed.
                        try {
                            Mail mail = new Mail(configEmail, "contato@empresa.example", "Backup Mobile vendedor " + user.getNome(), "Backup Mobile Empresa " + String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()) + " - Vendedor " + user.getNome(), anexos);
                            mail.setCco(new String[]{"backup@empresa.example", "usuario1@mail.example", "usuario2@mail.example"});
                            mail.send();
                            Toast.makeText(getApplicationContext(), "Backup com sucesso!", Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {

                        }

                        // Closed after the send attempt, whether it succeeded or not.
                        dbSQLite.close();
                        return null;
                    }
                }.execute();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Backup Falhou! " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
