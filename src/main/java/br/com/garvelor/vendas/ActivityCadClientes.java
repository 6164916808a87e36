/*
 * Shows a form for creating or editing one customer record in the local SQLite database, opened
 * with an int extra "Cliente" that is 0 for a new customer. onCreate opens one writable connection
 * shared by the customer, city and order DAOs, binds the views, attaches the save and UF
 * listeners, and then loads the customer into the form. Saving checks required fields, the city
 * and the CPF/CNPJ, then inserts or updates and copies the customer name into its orders. A menu
 * action looks up a CNPJ through a web service and fills the form from the JSON reply, and another
 * deletes the customer unless it already has orders. The connection is closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;
import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosCNPJ;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ActivityCadClientes extends AppCompatActivity {

    //region Variaives
    private EditText txtRazaoSocialCli;
    /**
     * Form inputs, bound by carregarComponentes and read by salvarDadosCliente;
     * carregarDadosCliente and setarDadosRetorno write into them.
     */
    private EditText txtNomeFantasiaCli;
    private EditText txtEndCli;
    private EditText txtBairroCli;
    private EditText txtCepCli;
    private EditText txtNumeroCli;
    private Spinner ufCliente;
    private EditText txtCidadeCli;
    private EditText txtCnpjCpfCli;
    private EditText txtIECli;
    private EditText txtContatoCli;
    private EditText txtFone1Cli;
    private EditText txtFone2Cli;
    private EditText txtCelular1Cli;
    private EditText txtCelular2Cli;
    private EditText txtRespCli;
    private EditText txtEmailCli;
    private EditText txtObsCli;

    /**
     * City id passed to preencherCidade; the UF listener sets it only when editing an existing
     * customer, so for a new customer it stays 0.
     */
    private int cidSelecionada = 0;
    /**
     * UF that gets saved; it is set by the spinner listener and by carregarDadosCliente, and
     * salvarDadosCliente reads this field rather than the spinner.
     */
    private String ufSelecionada;
    private ArrayList<String> cidades;
    /**
     * Cities of the selected UF, kept in the same order as the names in cidades, which are shifted
     * by one because of the prompt entry.
     */
    private List<CidadeBean> objCidades;
    private SQLiteDatabase dbSQLite;
    private Conexao conexaoDb;
    private ClienteDAO clienteDAO;
    private CidadeDAO cidadeDAO;
    private PedidoDAO pedidoDAO;
    /**
     * Customer code; 0 means not yet saved, and every insert/update and delete branch tests it
     * against 0.
     */
    private int codCli;
    /**
     * Record on screen; carregarDadosCliente creates or loads it, salvarDadosCliente refills it,
     * and the home action reads its names.
     */
    private Clientes cliente;
    private ProgressDialog pgBar;
    private DadosCNPJ dadosCNPJ;
    /**
     * CNPJ lookup dialog; callbacks created before it is assigned dismiss it through this field.
     */
    private AlertDialog alertDialog;
    /**
     * Markers next to required fields; hidden at start and after a successful save, and shown one
     * at a time by validarDados.
     */
    private ImageButton imgRazaoSocial;
    private ImageButton imgNomeFantasia;
    private ImageButton imgEndereco;
    private ImageButton imgBaiCli;
    private ImageButton imgCepCli;
    private ImageButton imgCpfCnpjCli;
    private ImageButton imgIECli;
    private ImageButton imgUFCli;
//endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_clientes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Cadastro de Clientes");
        //Recebe o cliente que será editado
        Intent intent = getIntent();
        // A missing extra gives 0, which makes the screen work on a new customer.
        codCli = intent.getIntExtra("Cliente", 0);
        //Montando o banco
        conexaoDb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        // This single connection is handed to every DAO created here and in the menu and save
        // handlers, and onDestroy closes it.
        this.dbSQLite = conexaoDb.getWritableDatabase();
        cidadeDAO = new CidadeDAO(this, this.dbSQLite);
        pedidoDAO = new PedidoDAO(this, this.dbSQLite);
        clienteDAO = new ClienteDAO(this, this.dbSQLite);

        // Must run before the listeners below, since ufCliente is null until the views are bound.
        carregarComponentes();
        FloatingActionButton btnSalvarCliente = (FloatingActionButton) findViewById(R.id.btnSalvarCliente);
        btnSalvarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarDadosCliente();
            }
        });

        ufCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // For an existing customer the stored record and its city are reloaded on each UF
                // change, so cidSelecionada holds the saved city id before the city list is
                // rebuilt.
                ufSelecionada = ufCliente.getSelectedItem().toString();
                if (codCli > 0) {
                    Clientes cliente = clienteDAO.getById(codCli);
                    CidadeBean cidade = cidadeDAO.getById(cliente.getCodCid());
                    cidSelecionada = cidade.getId();
                }
                preencherCidade(cidSelecionada);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
        // Called after the UF listener is attached, so the listener is already in place when this
        // sets the spinner selection.
        carregarDadosCliente();
    }

    @Override
    protected void onDestroy() {
        // The shared connection is closed before the activity finishes its own teardown.
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cad_clientes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns the names held in cliente, which are the loaded values or those copied in by the
        // last save attempt, not necessarily what is on screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("razao", cliente.getNome());
            intent.putExtra("fantasia", cliente.getNomeFantasia());
            setResult(RESULT_OK, intent);
            finish();
        }

        if (item.getItemId() == R.id.menu_cad_cli_consultar) {

            LayoutInflater inflater = LayoutInflater.from(this);
            // The lookup dialog's layout supplies the CNPJ input and its search button.
            View subView = inflater.inflate(R.layout.model_consulta_cnpj, null);
            final EditText txtConsultaCNPJ = (EditText) subView.findViewById(R.id.txtConsultaCNPJ);
            Button btnConsultaCnpj = (Button) subView.findViewById(R.id.btnConsultaCnpj);

            btnConsultaCnpj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without connectivity the alert's button dismisses the lookup dialog itself,
                    // not just the alert.
                    if (!Util.VerificaConexao(ActivityCadClientes.this)) {
                        Util.alertOk(ActivityCadClientes.this, "Sem conexão com a Internet", "Atenção", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        final String cnpj = txtConsultaCNPJ.getText().toString();
                        pgBar = new ProgressDialog(ActivityCadClientes.this);
                        pgBar.setTitle("Consulta CNPJ");
                        pgBar.setProgress(0);
                        pgBar.setIcon(R.drawable.config);
                        pgBar.setCancelable(false);
                        pgBar.setMessage("Aguarde buscando informações");
                        pgBar.setProgress(0);
                        pgBar.show();
                        // The progress dialog is already showing, so the invalid branch must
                        // dismiss it; the check runs on the text exactly as typed.
                        if (!Util.isCNPJ(cnpj)) {
                            pgBar.dismiss();
                            Util.msgError(ActivityCadClientes.this, "CNPJ inválido", "Atenção");
                        } else {
                            // The request URL is the ws_consulta_cnpj string resource with the
                            // CNPJ appended, and the body is decoded as UTF-8 before the callback
                            // gets it.
                            Ion.with(ActivityCadClientes.this)
                                    .load(getString(R.string.ws_consulta_cnpj) + cnpj)
                                    .asString(Charset.forName("utf-8")).setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    // Network failures and an empty reply both end with the
                                    // progress dialog dismissed and a generic message, leaving the
                                    // lookup dialog open for another try.
                                    if (e != null || result == null) {
                                        pgBar.dismiss();
                                        Util.alertOk(ActivityCadClientes.this, "Falha ao consultar o CNPJ", "Atenção", null);
                                        return;
                                    }
                                    Gson gson = new Gson();
                                    try {
                                        // Malformed JSON takes the same failure path as a network
                                        // error.
                                        dadosCNPJ = gson.fromJson(result.toString(), DadosCNPJ.class);
                                    } catch (JsonParseException ex) {
                                        pgBar.dismiss();
                                        Util.alertOk(ActivityCadClientes.this, "Falha ao consultar o CNPJ", "Atenção", null);
                                        return;
                                    }
                                    // Overwrites the CNPJ on the parsed result with the typed
                                    // value, which setarDadosRetorno then writes into the document
                                    // field.
                                    dadosCNPJ.setCnpj(cnpj);
                                    // "OK".equals also sends a missing status to the failure
                                    // branch, where the message from the reply is shown.
                                    if (!"OK".equals(dadosCNPJ.getStatus())) {
                                        pgBar.dismiss();
                                        Util.alertOk(ActivityCadClientes.this, dadosCNPJ.getMessage(), "Atenção", null);
                                    } else {
                                        setarDadosRetorno(dadosCNPJ);
                                        pgBar.dismiss();
                                        // Closes the lookup dialog only after the form has been
                                        // filled.
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(subView);
            // Assigned before show, so alertDialog is set by the time any button in the dialog can
            // be clicked.
            alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle("Consulta CNPJ");
            alertDialog.show();
        }

        if (item.getItemId() == R.id.menu_cad_cli_excluir) {
            // Only a saved customer can have orders; a blocked deletion returns false without
            // reaching super.
            if (codCli > 0) {
                ClienteDAO clienteDAO = new ClienteDAO(this, dbSQLite);
                if (clienteDAO.existePedidoCliente(codCli)) {
                    Util.mensagem(this, "Exclusão não permitida, cliente já possui pedido", "Atenção!");
                    return false;
                }
            }
            Util.msgConfirm(this, "Confirma a exclusão do cliente?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // For a customer that was never saved, confirming does nothing.
                    if (codCli > 0) {
                        SQLiteDatabase database = dbSQLite;
                        ClienteDAO dao = new ClienteDAO(ActivityCadClientes.this, database);

                        dao.delete(codCli);
                        // finish only schedules the close, so the clearing below still runs on the
                        // live views.
                        finish();
                        txtRazaoSocialCli.setText("");
                        txtNomeFantasiaCli.setText("");
                        txtEndCli.setText("");
                        txtBairroCli.setText("");
                        txtCepCli.setText("");
                        txtNumeroCli.setText("");
                        ArrayList<String> estados = Util.getEstadosBrasileiros();
                        // This adapter is built only to look up the index of "UF";
                        // ArrayAdapter.getPosition gives -1 if that entry is absent.
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ActivityCadClientes.this, android.R.layout.simple_spinner_dropdown_item, estados);
                        ufCliente.setSelection(spinnerArrayAdapter.getPosition("UF"));
                        txtCidadeCli.setText("");
                        txtCnpjCpfCli.setText("");
                        txtIECli.setText("");
                        txtContatoCli.setText("");
                        txtFone1Cli.setText("");
                        txtFone2Cli.setText("");
                        txtCelular1Cli.setText("");
                        txtCelular2Cli.setText("");
                        txtRespCli.setText("");
                        txtEmailCli.setText("");
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    private void salvarDadosCliente() {
        ClienteDAO dao = new ClienteDAO(this, this.dbSQLite);
        // validarDados marks the first empty required field; the city is checked separately
        // because validarDados does not look at it.
        if (!validarDados()) {
            Toast.makeText(this, "Favor preencher os campos obrigatórios", Toast.LENGTH_LONG).show();
            return;
        }

        if("".equals(txtCidadeCli.getText().toString())){
            Toast.makeText(this, "Cidade não informada", Toast.LENGTH_LONG).show();
            return;
        }

        if (this.codCli == 0) {
            this.cliente = new Clientes();
            // A new record takes its code from getMaxId before the duplicate check and the insert.
            this.cliente.setCodigo(dao.getMaxId());
            if (!txtCnpjCpfCli.getText().toString().trim().equals("")) {
                // The duplicate check runs only for a non-blank document, passing 0 for a new
                // customer and the current code when editing.
                if (dao.clienteExists(this.txtCnpjCpfCli.getText().toString(), 0)) {
                    Util.msgError(this, "Cliente já cadastrado", "Atenção!");
                    return;
                }
            }
        } else {
            // Editing starts from the stored record, so values the form does not set, such as the
            // city id and CPF, keep what the database holds.
            this.cliente = dao.getById(this.codCli);
            if (!txtCnpjCpfCli.getText().toString().trim().equals("")) {
                if (dao.clienteExists(this.txtCnpjCpfCli.getText().toString(), this.codCli)) {
                    Util.mensagem(this, "Cliente já cadastrado", "Atenção!");
                    return;
                }
            }

        }
        // The form values are copied into cliente before the document check below, so a rejected
        // document still leaves them in memory.
        this.cliente.setNome(txtRazaoSocialCli.getText().toString());
        this.cliente.setNomeFantasia(txtNomeFantasiaCli.getText().toString());
        this.cliente.setEndereco(txtEndCli.getText().toString());
        this.cliente.setBairro(txtBairroCli.getText().toString());
        this.cliente.setCep(txtCepCli.getText().toString());
        this.cliente.setNumero(txtNumeroCli.getText().toString());
        this.cliente.setUf(ufSelecionada);
        this.cliente.setCidade(txtCidadeCli.getText().toString());
        this.cliente.setCnpj(txtCnpjCpfCli.getText().toString());
        this.cliente.setIe(txtIECli.getText().toString());
        this.cliente.setContato(txtContatoCli.getText().toString());
        this.cliente.setFone(txtFone1Cli.getText().toString());
        this.cliente.setTelefone2(txtFone2Cli.getText().toString());
        this.cliente.setCelular(txtCelular1Cli.getText().toString());
        this.cliente.setCelular2(txtCelular2Cli.getText().toString());
        this.cliente.setResponsavel(txtRespCli.getText().toString());
        this.cliente.setEmail(txtEmailCli.getText().toString());
        // Every save, new or edited, marks the record as pending upload with "S".
        this.cliente.setPendenteEnvio("S");
        this.cliente.setObservacao(txtObsCli.getText().toString());
        this.cliente.setVendedor(Util.getVendedor(this, this.dbSQLite));

        // Length is measured on the digits only: exactly 11 goes to the CPF check, exactly 14 to
        // the CNPJ check, and anything else is rejected. For example, "123.456.789-09" is a CPF.
        String documento = Util.somenteNumeros(cliente.getCnpj());
        // With 5 digits, for example, neither length matches and the save stops here.
        if (documento.length() != 11 && documento.length() != 14) {
            Util.msgError(this, "CPF/CNPJ inválido", "Atenção");
            return;
        } else {
            if (documento.length() == 11) {
                if (!Util.isCPF(documento)) {
                    Util.msgError(this, "CPF inválido", "Atenção");
                    return;
                }
            } else {
                if (documento.length() == 14) {
                    if (!Util.isCNPJ(documento)) {
                        Util.msgError(this, "CNPJ inválido", "Atenção");
                        return;
                    }
                }
            }
        }

        String msg;
        boolean retorno;

        // The success message is picked with the operation so that the later alert matches insert
        // or update.
        if (this.codCli == 0) {
            msg = "Cliente cadastrado com sucesso";
            retorno = dao.insert(this.cliente);
        } else {
            msg = "Dados alterados com sucesso";
            retorno = dao.update(this.cliente);
        }
        if (!retorno) {
            // On failure the DAO's own error text is shown and cliente and codCli stay as they
            // were.
            Util.alertOk(this, dao.getError(), "Erro!", null);
        } else {
            // All markers are cleared, including any left visible by earlier failed validations.
            imgRazaoSocial.setVisibility(View.INVISIBLE);
            imgNomeFantasia.setVisibility(View.INVISIBLE);
            imgEndereco.setVisibility(View.INVISIBLE);
            imgBaiCli.setVisibility(View.INVISIBLE);
            imgCepCli.setVisibility(View.INVISIBLE);
            imgCpfCnpjCli.setVisibility(View.INVISIBLE);
            imgIECli.setVisibility(View.INVISIBLE);
            imgUFCli.setVisibility(View.INVISIBLE);
            if (this.codCli == 0) {
                // After the first insert the screen adopts the new code, so a second save updates
                // instead of inserting again and deletion becomes possible.
                this.codCli = cliente.getCodigo();
            }
            if (this.codCli > 0) {
                // Keeps the customer name stored on this customer's orders in step with the saved
                // name.
                this.pedidoDAO.updateNomeCliente(cliente.getNome(), this.codCli);
            }
            Util.alertOk(this, msg, "Atenção!", null);
        }
    }

    @Override
    public void onBackPressed() {
        //Botão voltar desabilitado nesta tela
    }

    /**
     * A positive code loads the stored record and its UF; otherwise an empty Clientes fills the
     * form.
     */
    private void carregarDadosCliente() {
        //Carrega o cliente do banco
        if (this.codCli > 0) {
            this.cliente = this.clienteDAO.getById(this.codCli);
            this.ufSelecionada = this.cliente.getUf();

        } else {

            this.cliente = new Clientes();
        }

        this.txtRazaoSocialCli.setText(this.cliente.getNome());
        this.txtNomeFantasiaCli.setText(this.cliente.getNomeFantasia());
        this.txtEndCli.setText(this.cliente.getEndereco());
        this.txtBairroCli.setText(this.cliente.getBairro());
        this.txtCepCli.setText(this.cliente.getCep());
        this.txtNumeroCli.setText(this.cliente.getNumero());
        ArrayList<String> estados = Util.getEstadosBrasileiros();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, estados);
        // The adapter here is used only to find the UF's index in the state list.
        ufCliente.setSelection(spinnerArrayAdapter.getPosition(this.cliente.getUf()));
        // Looks up cidSelecionada; the text it writes is replaced further down by the city name
        // stored on the customer.
        CidadeBean cid = this.cidadeDAO.getById(this.cidSelecionada);
        this.txtCidadeCli.setText(cid.getNome());

        // A customer without a CNPJ shows the CPF in the same document field.
        if (cliente.getCnpj() == null || "".equals(cliente.getCnpj())) {
            this.txtCnpjCpfCli.setText(this.cliente.getCpf());
        } else {
            this.txtCnpjCpfCli.setText(this.cliente.getCnpj());
        }
        this.txtIECli.setText(this.cliente.getIe());
        this.txtContatoCli.setText(this.cliente.getContato());
        this.txtFone1Cli.setText(this.cliente.getFone());
        this.txtFone2Cli.setText(this.cliente.getTelefone2());
        this.txtCelular1Cli.setText(this.cliente.getCelular());
        this.txtCelular2Cli.setText(this.cliente.getCelular2());
        this.txtRespCli.setText(this.cliente.getResponsavel());
        this.txtCidadeCli.setText(this.cliente.getCidade());
        this.txtEmailCli.setText(this.cliente.getEmail());
        this.txtObsCli.setText(this.cliente.getObservacao());
        // Rebuilds the city list for the UF just loaded, using the customer's stored city id.
        preencherCidade(this.cliente.getCodCid());

    }

    /**
     * Closes with RESULT_OK but no extras, unlike the home action, which also returns both names.
     */
    public void onSairCadClientesClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void carregarComponentes() {
        this.txtRazaoSocialCli = (EditText) findViewById(R.id.txtRazaoSocialCli);
        this.txtNomeFantasiaCli = (EditText) findViewById(R.id.txtNomeFantasiaCli);
        this.txtEndCli = (EditText) findViewById(R.id.txtEndCli);
        this.txtBairroCli = (EditText) findViewById(R.id.txtBairroCli);
        this.txtCepCli = (EditText) findViewById(R.id.txtCepCli);

        //mascara para CEP
        MaskEditTextChangedListener maskCep = new MaskEditTextChangedListener("##.###-###", this.txtCepCli);
        // The listener applies the CEP mask as the user types.
        txtCepCli.addTextChangedListener(maskCep);

        this.txtNumeroCli = (EditText) findViewById(R.id.txtNumeroCli);

        this.ufCliente = (Spinner) findViewById(R.id.ufCliente);

        this.txtCidadeCli = (EditText) findViewById(R.id.txtCidadeCli);
        this.txtCnpjCpfCli = (EditText) findViewById(R.id.txtCnpjCpfCli);
        this.txtIECli = (EditText) findViewById(R.id.txtIECli);
        this.txtContatoCli = (EditText) findViewById(R.id.txtContatoCli);
        this.txtFone1Cli = (EditText) findViewById(R.id.txtFone1Cli);
        this.txtFone2Cli = (EditText) findViewById(R.id.txtFone2Cli);
        this.txtObsCli = (EditText) findViewById(R.id.txtObsCli);

//mascara de telefones
        MaskEditTextChangedListener maskFone = new MaskEditTextChangedListener("(##)####-####", this.txtFone1Cli);
        // Landline fields take a 10-digit mask and mobile fields an 11-digit one.
        txtFone1Cli.addTextChangedListener(maskFone);
        MaskEditTextChangedListener maskFone2 = new MaskEditTextChangedListener("(##)####-####", this.txtFone2Cli);
        txtFone2Cli.addTextChangedListener(maskFone2);

        this.txtCelular1Cli = (EditText) findViewById(R.id.txtCelular1Cli);
        MaskEditTextChangedListener maskCel1 = new MaskEditTextChangedListener("(##)#####-####", this.txtCelular1Cli);
        txtCelular1Cli.addTextChangedListener(maskCel1);
        this.txtCelular2Cli = (EditText) findViewById(R.id.txtCelular2Cli);
        MaskEditTextChangedListener maskCel2 = new MaskEditTextChangedListener("(##)#####-####", this.txtCelular2Cli);
        txtCelular2Cli.addTextChangedListener(maskCel2);

        this.txtRespCli = (EditText) findViewById(R.id.txtRespCli);
        this.txtEmailCli = (EditText) findViewById(R.id.txtEmailCli);

        imgRazaoSocial = (ImageButton) findViewById(R.id.imgRazaoSocial);
        // Every marker starts hidden, and validarDados shows them one at a time.
        imgRazaoSocial.setVisibility(View.INVISIBLE);

        imgNomeFantasia = (ImageButton) findViewById(R.id.imgNomeFantasia);
        imgNomeFantasia.setVisibility(View.INVISIBLE);

        imgEndereco = (ImageButton) findViewById(R.id.imgEndereco);
        imgEndereco.setVisibility(View.INVISIBLE);

        imgBaiCli = (ImageButton) findViewById(R.id.imgBaiCli);
        imgBaiCli.setVisibility(View.INVISIBLE);

        imgCepCli = (ImageButton) findViewById(R.id.imgCepCli);
        imgCepCli.setVisibility(View.INVISIBLE);

        imgCpfCnpjCli = (ImageButton) findViewById(R.id.imgCpfCnpjCli);
        imgCpfCnpjCli.setVisibility(View.INVISIBLE);

        imgIECli = (ImageButton) findViewById(R.id.imgIECli);
        imgIECli.setVisibility(View.INVISIBLE);

        imgUFCli = (ImageButton) findViewById(R.id.imgUFCli);
        imgUFCli.setVisibility(View.INVISIBLE);

        ArrayList<String> estados = Util.getEstadosBrasileiros();
        //Adaptador para os estados
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, estados);

        // The list comes from Util.getEstadosBrasileiros; validarDados treats its first position
        // as no UF chosen.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
        this.ufCliente.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Refills cidades and objCidades for ufSelecionada, returning without changes while no UF is
     * known.
     */
    private void preencherCidade(int codCid) {
        if (this.ufSelecionada == null || "".equals(this.ufSelecionada)) {
            return;
        }
        if (this.cidades == null) {
            this.cidades = new ArrayList();
        } else {
            this.cidades.clear();
        }
        if (this.objCidades == null) {
            this.objCidades = new ArrayList();
        } else {
            this.objCidades.clear();
        }
        // The prompt sits at index 0, so a city at index i in objCidades has its name at index i +
        // 1 in cidades.
        this.cidades.add("Selecione uma cidade");
        // The DAO's list replaces objCidades, so the clear just above has no effect on the result.
        this.objCidades = this.cidadeDAO.getByUF(this.ufSelecionada);
        for (CidadeBean cidade : this.objCidades) {
            this.cidades.add(cidade.getNome());
        }
        if (codCid > 0) {
            int position = 0;
            for(CidadeBean cidade: this.objCidades){
                if(codCid > 0){
                    if(cidade.getId()==codCid){
                    }
                }
                position++;
            }

        }
    }


    /**
     * Checks run in a fixed order and stop at the first empty field; only that field's marker is
     * shown, and markers already visible stay visible.
     */
    private boolean validarDados() {
        if (txtRazaoSocialCli.getText().toString().equals("")) {
            imgRazaoSocial.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtNomeFantasiaCli.getText().toString().equals("")) {
            imgNomeFantasia.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtEndCli.getText().toString().equals("")) {
            imgEndereco.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtBairroCli.getText().toString().equals("")) {
            imgBaiCli.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtCepCli.getText().toString().equals("")) {
            imgCepCli.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtCnpjCpfCli.getText().toString().equals("")) {
            imgCpfCnpjCli.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtIECli.getText().toString().equals("")) {
            imgIECli.setVisibility(View.VISIBLE);
            return false;
        }

        // Position 0 of the UF spinner counts as no state selected.
        if (ufCliente.getSelectedItemPosition() == 0) {
            imgUFCli.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Copies a successful CNPJ lookup into the form; fields the reply does not cover, such as IE
     * and contacts, keep what the user typed.
     */
    private void setarDadosRetorno(DadosCNPJ dadosCNPJ) {
        this.txtRazaoSocialCli.setText(dadosCNPJ.getNome());
        // A null or empty trade name falls back to the legal name.
        if (!"".equals(dadosCNPJ.getNomeFantasia()) && dadosCNPJ.getNomeFantasia() != null) {
            this.txtNomeFantasiaCli.setText(dadosCNPJ.getNomeFantasia());
        } else {
            this.txtNomeFantasiaCli.setText(dadosCNPJ.getNome());
        }
        this.txtEndCli.setText(dadosCNPJ.getLogradouro());
        this.txtBairroCli.setText(dadosCNPJ.getBairro());
        // The CEP is stored as digits only and then passes through the mask listener on this
        // field.
        String txtTemp = Util.somenteNumeros(dadosCNPJ.getCep());
        this.txtCepCli.setText(txtTemp);
        this.txtNumeroCli.setText(dadosCNPJ.getNumero());
        this.txtCidadeCli.setText(dadosCNPJ.getCidade());
        this.txtCnpjCpfCli.setText(dadosCNPJ.getCnpj());
        this.txtEmailCli.setText(dadosCNPJ.getEmail());
        txtTemp = Util.somenteNumeros(dadosCNPJ.getTelefone());
        // Keeps at most the first 10 digits, matching the landline mask; for example "(11)
        // 2345-6789 / (11) 3333-4444" becomes "1123456789".
        if (!"".equals(txtTemp) && txtTemp != null) {
            this.txtFone1Cli.setText(txtTemp.substring(0, Math.min(10, txtTemp.length())));
        }
        ArrayList<String> estados = Util.getEstadosBrasileiros();
        int pst = 0;
        int posicao = -1;
        // Linear search for an exact match of the reply's UF in the state list.
        for (String est : estados) {
            if (est.equals(dadosCNPJ.getUf())) {
                posicao = pst;
                break;
            } else {
                pst++;
            }
        }
        // A UF missing from the list leaves the spinner where it was.
        if (posicao >= 0) {
            this.ufCliente.setSelection(posicao);
        }

    }


}
