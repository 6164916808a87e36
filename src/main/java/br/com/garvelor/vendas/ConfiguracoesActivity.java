/*
 * Settings screen for the sales app. onCreate opens the SQLite database, builds the option
 * spinners and the price-table spinner, and fills every field from ConfigGeralDAO when a row with
 * an id above zero already exists. Spinner listeners turn positions into one-letter codes kept in
 * fields. After a confirmation, salvarDados reads those codes and the text fields, then either
 * inserts a new row with id 1 or updates the stored one. The update button first asks PedidoDAO
 * for pending orders; if none are pending and the user confirms, DownloadArquivo fetches the
 * package over FTP into external storage and opens the installer.
 */
package br.com.garvelor.vendas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.FTPConnect;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfiguracoesActivity extends AppCompatActivity {

    private ConfigGeralDAO configGeralDAO;
    private Conexao conexaoDb;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private SQLiteDatabase db;
    private EditText txtLogin;
    private EditText txtServidor;
    private EditText txtVendedor;
    private EditText txtConfigNumPedido;
    private EditText txtIPServidor;
    private EditText txtMetaVendas;
    private Spinner tabPrecoPadrao;
    Context contexto;
    /**
     * True once onCreate has found a stored configuration row. salvarDados then updates that row
     * instead of inserting, and the order-number field is locked.
     */
    private boolean encontrouRegistro = false;
    private List<TabelaPrecoBean> tabPrecoList;
    /**
     * Id of the chosen price table, not its spinner position. It is first set from the stored row
     * and then replaced by the spinner listener whenever a position is selected.
     */
    private int tabPrecoSelecionada;
    /**
     * Target file of the downloaded package, set in DownloadArquivo.doInBackground before the FTP
     * transfer.
     */
    File fArquivo = null;
    private Spinner cbRamoAtividade;
    private Spinner cbPadraoPesqClientes;

    private Spinner spPadraoPesquisaProdutos;

    private Spinner sppinerModoImportacao;

    private SharedPreferences sharedPreferences;
    private PedidoDAO pedidoDAO;
    /**
     * Business-line code saved with the configuration: O for position 0 (Outros), C for position 1
     * (Confecção) of cbRamoAtividade.
     */
    private String ramoAtividade = "O";
    /**
     * Client search code: R for Razão Social (position 0), F for Nome Fantasia (position 1).
     * salvarDados recomputes it from the spinner before saving.
     */
    private String padraoPesqClientes = "F";
    /**
     * Import mode code: A for position 0 (Apache), D for position 1 (DataSnap).
     */
    private String modoImportacaoDados = "D";
    /**
     * Product search code C, D or R for spinner positions 0, 1 and 2. When saving it is mapped to
     * E_PESQUISA_PRODUTO, and any other value falls back to DESCRICAO.
     */
    private String padraoPesqProdutos = "D";
    /**
     * Progress dialog created in DownloadArquivo.onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog dialogo;
    private String versaoArquivo;
    /**
     * Taken from the stored row only when that value is not empty; salvarDados passes it back into
     * the row it updates.
     */
    private String ipServerNuvem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        contexto = getBaseContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Configurações do Sistema");
        txtLogin = (EditText) findViewById(R.id.txtConfigLogin);
        txtServidor = (EditText) findViewById(R.id.txtConfigServidor);
        txtVendedor = (EditText) findViewById(R.id.txtConfigVendedor);
        txtConfigNumPedido = (EditText) findViewById(R.id.txtConfigNumPedido);
        txtIPServidor = (EditText) findViewById(R.id.txtConfigIPServidor);
        tabPrecoPadrao = (Spinner) findViewById(R.id.tabPrecoPadrao);
        txtMetaVendas = (EditText) findViewById(R.id.txtMetaVendas);
        cbRamoAtividade = (Spinner) findViewById(R.id.cbRamoAtividade);
        cbPadraoPesqClientes = (Spinner) findViewById(R.id.cbPadraoPesqClientes);
        sppinerModoImportacao = (Spinner) findViewById(R.id.sppinerModoImportacao);
        spPadraoPesquisaProdutos = (Spinner) findViewById(R.id.spPadraoPesquisaProdutos);

        // Save button; salvarDados asks for confirmation before anything is written.
        FloatingActionButton menu_save_config = (FloatingActionButton) findViewById(R.id.menu_save_config);
        menu_save_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarDados();
            }
        });

        FloatingActionButton menu_update_sistema = (FloatingActionButton) findViewById(R.id.menu_update_sistema);
        menu_update_sistema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update is blocked while any order still awaits sending. For example, with
                // one pending order the warning is shown and nothing is downloaded.
                if(pedidoDAO.getPendentesEnvio() > 0){
                    Util.mensagem(ConfiguracoesActivity.this, "Favor enviar os pedidos pendentes antes de atualizar o sistema", "Atenção");
                }else{
                    Util.msgConfirm(ConfiguracoesActivity.this, "Confirma atualizar o sistema?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // An AsyncTask instance can run only once, so a new one is created for
                            // each confirmed update.
                            DownloadArquivo downloadArquivo = new DownloadArquivo();
                            downloadArquivo.execute();
                        }
                    });
                }
            }
        });


        ArrayList<String> opcoes = new ArrayList<>();
        opcoes.add("Razão Social");
        opcoes.add("Nome Fantasia");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, opcoes);

        cbPadraoPesqClientes.setAdapter(arrayAdapter);

        opcoes.clear();
        opcoes.add("Código");
        opcoes.add("Descrição");
        opcoes.add("Referência");

        ArrayAdapter<String> adapterPesqProdutos = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, opcoes);
        spPadraoPesquisaProdutos.setAdapter(adapterPesqProdutos);

        spPadraoPesquisaProdutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 (Código) gives C, 1 (Descrição) gives D, 2 (Referência) gives R.
                // Selections made with setSelection in onCreate reach this listener once the
                // spinner is laid out, which is how the stored value lands in the field.
                if(spPadraoPesquisaProdutos.getSelectedItemPosition() == 0){
                    padraoPesqProdutos = "C";
                }else{
                    if(spPadraoPesquisaProdutos.getSelectedItemPosition() == 1){
                        padraoPesqProdutos = "D";
                    }else{
                        if(spPadraoPesquisaProdutos.getSelectedItemPosition() == 2){
                            padraoPesqProdutos = "R";
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cbPadraoPesqClientes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 (Razão Social) gives R; any other position gives F.
                if(cbPadraoPesqClientes.getSelectedItemPosition() == 0){
                    padraoPesqClientes = "R";
                }else{
                    padraoPesqClientes = "F";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // One writable database from this helper is shared by the three DAOs below; onDestroy
        // closes the helper and with it this database.
        conexaoDb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());

        db = conexaoDb.getWritableDatabase();

        configGeralDAO = new ConfigGeralDAO(this, db);
        tabelaPrecoDAO = new TabelaPrecoDAO(this, db);
        pedidoDAO = new PedidoDAO(this, db);

        final ArrayList<String> tabelaList = new ArrayList<>();

        // tabPrecoList and tabelaList are filled in the same order, so a spinner position indexes
        // straight into tabPrecoList.
        tabPrecoList = tabelaPrecoDAO.getAll();

        int tabSelecionada = configGeralDAO.getGeralBean().getTab_preco();

        for(TabelaPrecoBean tab : tabPrecoList){
            tabelaList.add(tab.getDescricao());
        }

        ArrayAdapter<String> tabPrecoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tabelaList);
        tabPrecoPadrao.setAdapter(tabPrecoAdapter);

        tabPrecoPadrao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts the spinner position to a table id. For example, position 2 stores the
                // id of the third table returned by getAll.
                tabPrecoSelecionada = tabPrecoList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        double vlPedido = configGeralDAO.getGeralBean().getVl_minimo_pedido();

        ArrayList<String> modoImportacao = new ArrayList<>();
        modoImportacao.add("Apache");
        modoImportacao.add("DataSnap");

        ArrayAdapter<String> adapterModoImportacao = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, modoImportacao);

        ArrayAdapter<String> spinnerArrayAdapterModoImportacao = adapterModoImportacao;
        spinnerArrayAdapterModoImportacao.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
        sppinerModoImportacao.setAdapter(spinnerArrayAdapterModoImportacao);

        sppinerModoImportacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 (Apache) gives A; position 1 (DataSnap) gives D.
                if(sppinerModoImportacao.getSelectedItemPosition() == 0){
                    modoImportacaoDados = "A";
                }else{
                    modoImportacaoDados = "D";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayList<String> ramosAtividades = new ArrayList<>();
        ramosAtividades.add("Outros");
        ramosAtividades.add("Confecção");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, ramosAtividades);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
        cbRamoAtividade.setAdapter(spinnerArrayAdapter);

        cbRamoAtividade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 (Outros) gives O; any other position gives C.
                if (cbRamoAtividade.getSelectedItemPosition() == 0) {
                    ramoAtividade = "O";
                } else {
                    ramoAtividade = "C";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A row id of zero or less is taken to mean no configuration has been saved yet, so the
        // fields stay empty and saving will insert.
        ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();

        if (configGeralBean.getId() > 0) {
            if(!"".equals(configGeralBean.getIpServerNuvem()))
                ipServerNuvem = configGeralBean.getIpServerNuvem();
            txtLogin.setText(configGeralBean.getLogin());
            txtServidor.setText(configGeralBean.getPath_servidor());
            txtVendedor.setText(String.valueOf(configGeralBean.getVendedor()));
            txtConfigNumPedido.setText(String.valueOf(configGeralBean.getNum_pedido()));
            txtIPServidor.setText(String.valueOf(configGeralBean.getIpServidor()));
            tabPrecoSelecionada = configGeralBean.getTab_preco();
            txtMetaVendas.setText(Util.formatFloat("0.00", configGeralBean.getMetaVendas(), false));

            // Stored codes are mapped back to spinner positions; any code other than C selects
            // Outros.
            if ("C".equals(configGeralBean.getRamoAtividade())) {
                cbRamoAtividade.setSelection(1);
            } else {
                cbRamoAtividade.setSelection(0);
            }
            // Each enum value selects its own position, and a null or unlisted mode selects
            // Descrição (position 1).
            if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.CODIGO) {
                spPadraoPesquisaProdutos.setSelection(0);
            } else {
                if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.DESCRICAO) {
                    spPadraoPesquisaProdutos.setSelection(1);
                } else {
                    if (configGeralBean.getPadraoPesquisaProduto() == E_PESQUISA_PRODUTO.REFERENCIA) {
                        spPadraoPesquisaProdutos.setSelection(2);
                    } else {
                        spPadraoPesquisaProdutos.setSelection(1);
                    }
                }
            }
            // D selects DataSnap; any other code, including null, selects Apache.
            if ("D".equals(configGeralBean.getModoImportacao())) {
                sppinerModoImportacao.setSelection(1);
            } else {
                sppinerModoImportacao.setSelection(0);
            }

            // Finds the position whose table id matches the stored one. For example, stored id 7
            // held by the third entry selects index 2. With no match, the spinner keeps its first
            // entry, and that table's id then replaces tabPrecoSelecionada through the listener.
            if(configGeralBean.getTab_preco() > 0) {

                int indice = 0;
                for (TabelaPrecoBean tab : tabPrecoList) {
                    if (configGeralBean.getTab_preco() == tab.getId()) {
                        tabPrecoPadrao.setSelection(indice);
                        break;
                    }
                    indice = indice + 1;
                }
            }else{
                tabPrecoPadrao.setSelection(0);
            }

            // F selects Nome Fantasia; anything else selects Razão Social.
            if ("F".equals(configGeralBean.getPadraoPesquisaClientes())) {
                cbPadraoPesqClientes.setSelection(1);
            } else {
                cbPadraoPesqClientes.setSelection(0);
            }
            // Once a configuration exists, the order number cannot be edited here, although
            // salvarDados still reads and saves whatever the field shows.
            txtConfigNumPedido.setEnabled(false);
            encontrouRegistro = true;
        } else {
            encontrouRegistro = false;
        }

        // Opened from the "nova versão" notice: the update starts at once.
        if (getIntent().getBooleanExtra("ATUALIZAR_SISTEMA", false)) {
            // Runs the same pending-order check and confirmation dialog as a manual tap, so the
            // update never starts without the user agreeing.
            menu_update_sistema.performClick();
        }
    }

    public void onSairClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes the database shared by configGeralDAO, tabelaPrecoDAO and
        // pedidoDAO.
        if (conexaoDb != null) {
            conexaoDb.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_configuracoes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow enabled in onCreate closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Both branches build the row only after the user confirms. Empty or non-numeric order-number
     * and seller fields are saved as 0, because their parse errors are caught and ignored.
     */
    private void salvarDados() {
        Util.msgConfirm(this, "Deseja Salvar os dados?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No stored row: a new bean with id 1 is inserted, so columns this screen does not
                // show keep the bean's defaults.
                if (!encontrouRegistro) {
                    int num_pedido = 0;
                    int vendedor = 0;
                    int tab_padrao = 0;
                    double metaVendas = 0;
                    try {
                        num_pedido = Integer.parseInt(txtConfigNumPedido.getText().toString());
                    } catch (Exception e) {
                    }

                    try {
                        vendedor = Integer.parseInt(txtVendedor.getText().toString());
                    } catch (Exception e) {
                    }

                    try {
                        tab_padrao = tabPrecoSelecionada;
                    } catch (Exception e) {
                    }

                    // Recomputed from the spinner instead of relying on the listener's value:
                    // position 1 gives F, and anything else gives R.
                    if (cbPadraoPesqClientes.getSelectedItemPosition() == 1) {
                        padraoPesqClientes = "F";
                    } else {
                        padraoPesqClientes = "R";
                    }
                    ConfigGeralBean configGeralBean = new ConfigGeralBean();
                    configGeralBean.setId(1);
                    configGeralBean.setLogin(txtLogin.getText().toString().trim());
                    configGeralBean.setPath_servidor(txtServidor.getText().toString());
                    configGeralBean.setVendedor(vendedor);
                    configGeralBean.setNum_pedido(num_pedido);
                    configGeralBean.setIpServidor(txtIPServidor.getText().toString().trim());
                    configGeralBean.setTab_preco(tab_padrao);
                    configGeralBean.setRamoAtividade(ramoAtividade);
                    configGeralBean.setPadraoPesquisaClientes(padraoPesqClientes);
                    configGeralBean.setModoImportacao(modoImportacaoDados);

                    // Maps the letter code to the enum. For example, R gives REFERENCIA, and an
                    // unexpected code falls back to DESCRICAO.
                    if ("D".equals(padraoPesqProdutos)) {
                        configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
                    } else {
                        if ("C".equals(padraoPesqProdutos)) {
                            configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.CODIGO);
                        } else {
                            if ("R".equals(padraoPesqProdutos)) {
                                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.REFERENCIA);
                            } else {
                                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
                            }
                        }
                    }
                    try {
                        // Comma decimals are accepted, so "1500,50" becomes 1500.50. Unparsable or
                        // empty text leaves the goal at 0.
                        metaVendas = Double.parseDouble(txtMetaVendas.getText().toString().trim().replace(',', '.'));
                    } catch (Exception e) {
                    }
                    configGeralBean.setMetaVendas(metaVendas);
                    configGeralDAO.insert(configGeralBean);
                } else {
                    // Same field parsing as the insert branch, except that the login is saved
                    // without trimming here.
                    int num_pedido = 0;
                    int vendedor = 0;
                    int tab_padrao = 0;
                    double metaVendas = 0;
                    try {
                        num_pedido = Integer.parseInt(txtConfigNumPedido.getText().toString());
                    } catch (Exception e) {
                    }

                    try {
                        vendedor = Integer.parseInt(txtVendedor.getText().toString());
                    } catch (Exception e) {
                    }

                    try {
                        tab_padrao = tabPrecoSelecionada;
                    } catch (Exception e) {
                    }

                    if (cbPadraoPesqClientes.getSelectedItemPosition() == 1) {
                        padraoPesqClientes = "F";
                    } else {
                        padraoPesqClientes = "R";
                    }

                    // The stored row keeps what this screen does not show (lote, minimum values,
                    // blocking period); the fields below replace the rest.
                    ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                    configGeralBean.setId(1);
                    configGeralBean.setLogin(txtLogin.getText().toString());
                    configGeralBean.setPath_servidor(txtServidor.getText().toString());
                    configGeralBean.setVendedor(vendedor);
                    configGeralBean.setNum_pedido(num_pedido);
                    configGeralBean.setIpServidor(txtIPServidor.getText().toString().trim());
                    configGeralBean.setTab_preco(tab_padrao);
                    configGeralBean.setRamoAtividade(ramoAtividade);
                    configGeralBean.setPadraoPesquisaClientes(padraoPesqClientes);
                    // Each save of an existing row also stamps the last-import date with the
                    // current time.
                    configGeralBean.setDT_ULT_IMPORTACAO(new Date());
                    configGeralBean.setModoImportacao(modoImportacaoDados);

                    if ("D".equals(padraoPesqProdutos)) {
                        configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
                    } else {
                        if ("C".equals(padraoPesqProdutos)) {
                            configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.CODIGO);
                        } else {
                            if ("R".equals(padraoPesqProdutos)) {
                                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.REFERENCIA);
                            } else {
                                configGeralBean.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
                            }
                        }
                    }
                    if(!"".equals(ipServerNuvem))
                        configGeralBean.setIpServerNuvem(ipServerNuvem);

                    try {
                        metaVendas = Double.parseDouble(txtMetaVendas.getText().toString().trim().replace(',', '.'));
                    } catch (Exception e) {
                        // Unlike the insert branch, unparsable text keeps the stored goal instead
                        // of zeroing it. For example, an empty field leaves a stored 2000.00
                        // unchanged.
                        metaVendas = configGeralBean.getMetaVendas();
                    }
                    configGeralBean.setMetaVendas(metaVendas);
                    configGeralDAO.update(configGeralBean);
                }
            }
        });
    }

    /**
     * doInBackground runs off the main thread and reports its outcome through retorno and error.
     * onPostExecute reads both on the main thread.
     */
    private class DownloadArquivo extends AsyncTask {

        private boolean retorno = true;
        private String error = "";

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and dismissed in onPostExecute on every
            // outcome.
            dialogo = new ProgressDialog(ConfiguracoesActivity.this);
            dialogo.setTitle("Atualização do Sistema");
            dialogo.setMessage("Aguarde atualizando sistema...");
            dialogo.show();
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Date dataAtual = new Date();
            // Names the file pedidos plus the dd_MM_yyyy_HHmmss stamp plus .apk under Download, so
            // updates started in different seconds write different files.
            SimpleDateFormat formato = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
            String arquivo = "/Download/pedidos" + formato.format(dataAtual) + ".apk";
            fArquivo = new File(Environment.getExternalStorageDirectory(), arquivo);
            // Host, user and password are read from string resources.
            FTPConnect ftp = new FTPConnect(getString(R.string.ftp_atualizacao_host), getString(R.string.ftp_atualizacao_usuario), getString(R.string.ftp_atualizacao_senha));
            if (!ftp.conectarFtp()) {
                error = "Falha ao conectar no servidor " + ftp.getError();
                retorno = false;
                return false;
            }
            // Success is judged below by the file on disk, not by this call.
            ftp.baixarArquivo("/", "pedidos.apk", fArquivo.toString());
            ftp.desconectarFtp();
            // A missing or zero-length file counts as a failed download, and the message carries
            // the FTP error text.
            if (!fArquivo.exists() || fArquivo.length() == 0) {
                error = "Falha ao baixar o arquivo de atualização " + ftp.getError();
                retorno = false;
                return false;
            }
            try {
                // Hands the package to the system installer through a file URI; any exception
                // while starting it becomes the failure message.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(fArquivo), "application/vnd.android.package-archive");
                startActivity(i);
            }catch (Exception ex){
                error = "Erro ao inicializar tela de download";
                retorno = false;
                return false;
            }
            // A null result with retorno still true means success, so onPostExecute only closes
            // the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            dialogo.dismiss();
            super.onPostExecute(o);
            // Failures show the stored error text in an alert with a single OK button.
            if(!retorno) {
                Util.alertOk(ConfiguracoesActivity.this, error, "Atenção!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }
        }
    }
}
