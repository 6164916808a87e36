/*
 * Registers this device for a company and a salesperson, then loads that company's users once the
 * registration is approved. The user's CNPJ and CPF are checked, and the server is asked whether
 * the device serial is already released. If it is not, a release request is sent and a pending
 * record is saved locally, which the user can later re-check by its hash. All handlers share one
 * SQLite connection and its two DAOs, created in onCreate and closed in onDestroy, so no click may
 * run before onCreate. Every request is sent to ipServer, which comes from the stored config and
 * changes whenever the server switch is toggled.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarUsuariosJSON;
import br.com.garvelor.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.Charset;

/**
 * Holds the form views, the two layouts that swap between the request step and the check step, and
 * the state that the asynchronous Ion callbacks read and write.
 */
public class LiberaDispositivoActivity extends AppCompatActivity {
    private EditText txtCnpjEmpresa;
    private EditText txtCpfVendedor;
    private Switch checkServidor;
    private Button btnVerificarLiberacao;
    private Button btnLiberarSistema;
    private LinearLayout layout_verifica;
    private LinearLayout layout_libera;

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private ConfigGeralDAO configGeralDAO;
    /**
     * Null until Util.getNumeroSerie runs, either in onCreate when the permission was already
     * granted or in onRequestPermissionsResult. It is sent as numero_serie in both release
     * requests.
     */
    private String numeroSerie;
    /**
     * Base address that every resource path string is appended to when a request is built.
     */
    private String ipServer;
    /**
     * Created anew on each importarUsuarios call. Its dismissal on success is left to
     * ImportarUsuariosJSON, which receives it.
     */
    private ProgressDialog pgBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libera_dispositivo);

        // When READ_PHONE_STATE is missing, permission is requested with code 0 and the serial is
        // read later in onRequestPermissionsResult. When it is already granted, the serial is read
        // right away.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        } else {
            numeroSerie = Util.getNumeroSerie(this);
        }

        txtCnpjEmpresa = findViewById(R.id.txtCnpjEmpresa);
        txtCpfVendedor = findViewById(R.id.txtCpfVendedor);
        checkServidor  = findViewById(R.id.checkServidor);
        btnVerificarLiberacao = findViewById(R.id.btnVerificarLiberacao);
        btnLiberarSistema     = findViewById(R.id.btnLiberarSistema);
        layout_verifica       = findViewById(R.id.layout_verifica);
        layout_libera         = findViewById(R.id.layout_libera);

        String status = getIntent().getStringExtra("STATUS");

        // A single writable handle serves both DAOs and the switch listener, and it stays open
        // until onDestroy.
        conexao        = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite       = conexao.getWritableDatabase();
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        configGeralDAO       = new ConfigGeralDAO(this, dbSQLite);

        ConfigGeralBean c = configGeralDAO.getGeralBean();
        ipServer = c.getIpServerNuvem();

        // The homologation path is the only value shown as unchecked, and the match ignores case.
        // Any other stored value, including an empty one, shows production as checked. The
        // listener is attached afterwards, so this setChecked writes nothing to the config.
        if (getString(R.string.path_servidor_mysql_homologacao).equalsIgnoreCase(ipServer)) {
            checkServidor.setText("Servidor de Homologação (desenvolvedor)");
            checkServidor.setChecked(false);
        } else {
            checkServidor.setText("Servidor de Produção (recomendável)");
            checkServidor.setChecked(true);
        }

        // Reads the config again. An empty stored address falls back to the production path
        // resource for this session only; the config row is not updated and the switch still shows
        // production.
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        // Each toggle writes the chosen path into the config right away and replaces ipServer.
        // Requests started after the toggle use the new server, and the choice survives the next
        // launch.
        checkServidor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if ( b ) {
                    ((Switch)compoundButton).setText("Servidor de Produção (recomendável)");
                    ConfigGeralBean c = configGeralDAO.getGeralBean();
                    c.setIpServerNuvem(getString(R.string.path_servidor_mysql));
                    configGeralDAO.update(c);
                    ipServer = c.getIpServerNuvem();
                } else {
                    ((Switch)compoundButton).setText("Servidor de Homologação (desenvolvedor)");
                    ConfigGeralBean c = configGeralDAO.getGeralBean();
                    c.setIpServerNuvem(getString(R.string.path_servidor_mysql_homologacao));
                    configGeralDAO.update(c);
                    ipServer = c.getIpServerNuvem();
                }
            }
        });

        // A STATUS extra of AGUARDANDO opens the check step and prefills both fields from the
        // stored release record. A missing extra or any other value opens the request step.
        if ("AGUARDANDO".equals(status) ) {
            layout_libera.setVisibility(View.GONE);
            layout_verifica.setVisibility(View.VISIBLE);

            LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();
            txtCpfVendedor.setText(liberaDispositivo.getCpfVendedor());
            txtCnpjEmpresa.setText(liberaDispositivo.getCnpjEmpresa());
        } else {
            layout_libera.setVisibility(View.VISIBLE);
            layout_verifica.setVisibility(View.GONE);
        }


        getSupportActionBar().setTitle("Libera Dispositivo");

        // Masks insert punctuation as the user types. Every use strips it again with
        // somenteNumeros; for example, 123.456.789-09 becomes 12345678909 before validation or
        // sending.
        MaskEditTextChangedListener maskCNPJ  = new MaskEditTextChangedListener("##.###.###/####-##",txtCnpjEmpresa);
        txtCnpjEmpresa.addTextChangedListener(maskCNPJ);

        MaskEditTextChangedListener maskCPF = new MaskEditTextChangedListener("###.###.###-##", txtCpfVendedor);
        txtCpfVendedor.addTextChangedListener(maskCPF);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because onCreate asks for just one permission. A denial
        // leaves numeroSerie null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            numeroSerie = Util.getNumeroSerie(this);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the shared handle ends every DAO built on it. Callbacks that arrive after this
        // point would use a closed database.
        dbSQLite.close();
    }

    public void onCancelarLiberacaoClick( View v ) {
        finish();
    }

    /**
     * Sends the hash saved by an earlier release request and branches on the plain-text reply.
     */
    public void onVerificaLiberacaoClick( View v ) {
        LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();

        String hash = liberaDispositivo.getHash();

        Ion.with(this)
                .load(ipServer + getString(R.string.verificaLiberacao))
                .setBodyParameter("hash", hash)
                .asString(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // A failed request also lands here, since the exception itself is not
                        // inspected and the result is then null.
                        if ( result == null ) {
                            Util.alertOk(LiberaDispositivoActivity.this, "Nenhuma Informação retornada, favor tentar novamente", "Atenção", null);
                        } else if ( "DELETADO".equals(result) ) {
                            // The local release data is removed before the alert, and the screen
                            // closes only after OK is pressed.
                            liberaDispositivoDAO.excluirDadosLiberacao();
                            Util.alertOk(LiberaDispositivoActivity.this, "Seus dados de liberação foram excluídos do servidor", "Atenção", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                        } else if ( "LIBERADO".equals(result.trim()) ) {
                            // The local record is marked as released before the user download
                            // starts, so a later launch can tell approval happened even if that
                            // download fails.
                            liberaDispositivoDAO.updateLiberado();
                            // ImportarUsuariosJSON opens the login and closes this screen once the
                            // users are stored.
                            importarUsuarios();

                        } else {
                            // Any other reply, such as a still-pending status, counts as not yet
                            // released.
                            Util.alertOk(LiberaDispositivoActivity.this, "Seu sistema ainda não foi liberado, favor entrar em contato com a empresa", "Atenção", null);
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order: CPF filled, CPF valid, CNPJ filled, CNPJ valid, then
     * connectivity. The first failure focuses its field, shows an error and stops, so no request
     * is sent.
     */
    public void onLiberarSistemaClick( View v ) {
        if ( "".equals(txtCpfVendedor.getText().toString().trim()) ) {
            txtCpfVendedor.requestFocus();
            txtCpfVendedor.setError("Favor informar o CPF do vendedor");
            return;
        }

        // The CPF mask is stripped before validation so the check only sees digits.
        if ( !Util.isCPF(Util.somenteNumeros(txtCpfVendedor.getText().toString().trim())) ) {
            txtCpfVendedor.requestFocus();
            txtCpfVendedor.setError("CPF informado inválido");
            return;
        }

        if ( "".equals(txtCnpjEmpresa.getText().toString().trim()) ) {
            txtCnpjEmpresa.requestFocus();
            txtCnpjEmpresa.setError("Favor informar o CNPJ da empresa");
            return;
        }

        if ( !Util.isCNPJ(Util.somenteNumeros(txtCnpjEmpresa.getText().toString().trim())) ) {
            txtCnpjEmpresa.requestFocus();
            txtCnpjEmpresa.setError("CNPJ informado inválido");
            return;
        }

        // Connectivity is tested only after both fields pass, so a form error is reported ahead of
        // a missing connection.
        if ( Util.VerificaConexao(this) == false ) {
            Util.alertOk(this, "Sem conexão com a internet", "Atenção", null);
            return;
        }

        //verifica se  o sistema já foi liberado pelo serial
        String cnpj  = Util.somenteNumeros(txtCnpjEmpresa.getText().toString());
        String cpf = Util.somenteNumeros(txtCpfVendedor.getText().toString());

        // First request: the server is asked whether this CNPJ, CPF and serial already have a
        // release. The reply is read as a JSON array.
        Ion.with(this)
                .load(ipServer + getString(R.string.verificaLiberacao_por_serial))
                .setBodyParameter("cnpj", cnpj)
                .setBodyParameter("cpf", cpf)
                .setBodyParameter("numero_serie", numeroSerie)
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // A transport or parse failure ends the flow with an error message and
                        // leaves both the local data and the layouts unchanged.
                        if ( e != null ) {
                            Util.msgError(LiberaDispositivoActivity.this, "Erro ao liberar dispositivo " + e.getMessage(), "Atenção" );
                        } else if ( result != null && result.size() > 0 ) {

                            Gson gson = new Gson();
                            // Only the first array element is used. It is mapped straight onto the
                            // bean by Gson field names.
                            LiberaDispositivo liberaDispositivo = gson.fromJson(result.get(0).toString(), LiberaDispositivo.class);

                            // An id above zero means the serial is already released. The record is
                            // inserted before importarUsuarios because that method reads
                            // idClienteTi from the stored record at once. The config update below
                            // runs while the user download is still in flight.
                            if ( liberaDispositivo.getId() > 0 ){ //* verifica por serial
                                liberaDispositivoDAO.insert(liberaDispositivo);
                                importarUsuarios();

                                ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                configGeralBean.setId(1);
                                configGeralBean.setLogin(liberaDispositivo.getNomeVendedor());
                                configGeralBean.setVendedor(liberaDispositivo.getIdVendedor());
                                configGeralBean.setNum_pedido(liberaDispositivo.getIdPedido());
                                configGeralBean.setModoImportacao("A");
                                configGeralDAO.update(configGeralBean);

                            } else {

                                //envia dados para liberar o sistema
                                Ion.with(LiberaDispositivoActivity.this)
                                        .load(ipServer + getString(R.string.liberaDispositivo))
                                        .setBodyParameter("cnpj", Util.somenteNumeros(txtCnpjEmpresa.getText().toString()))
                                        .setBodyParameter("cpf", Util.somenteNumeros(txtCpfVendedor.getText().toString()))
                                        .setBodyParameter("numero_serie", numeroSerie)
                                        .asJsonObject(Charset.forName("utf-8"))
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                // Reached when the first element has an id of zero
                                                // or less. This callback handles the release request
                                                // exactly as the empty-array branch further down
                                                // does.
                                                if (e != null) {
                                                    Util.alertOk(LiberaDispositivoActivity.this, "Erro ao cadastrar Liberação do Sistema " + e.getMessage(), "Atenção", null);
                                                } else {
                                                    // An error key from the server is shown as is, and
                                                    // nothing is stored or changed.
                                                    if (result.get("error") != null) {
                                                        Util.alertOk(LiberaDispositivoActivity.this, result.get("error").getAsString(), "Atenção", null);
                                                        return;
                                                    }

                                                    // Builds the pending record from the reply. The CPF
                                                    // and CNPJ are kept as the masked field text, while
                                                    // the digits-only form was what got sent. The id is
                                                    // always 1.
                                                    LiberaDispositivo liberaDispositivo = new LiberaDispositivo();
                                                    liberaDispositivo.setStatus("AGUARDANDO");
                                                    liberaDispositivo.setHash(result.get("hash").getAsString());
                                                    liberaDispositivo.setIdClienteTi(result.get("id_cliente_ti").getAsInt());
                                                    liberaDispositivo.setCpfVendedor(txtCpfVendedor.getText().toString());
                                                    liberaDispositivo.setCnpjEmpresa(txtCnpjEmpresa.getText().toString());
                                                    liberaDispositivo.setIdVendedor(result.get("id_vendedor").getAsInt());
                                                    liberaDispositivo.setNomeVendedor(result.get("nome_vendedor").getAsString());
                                                    liberaDispositivo.setId(1);

                                                    // The layouts switch to the check step only when the
                                                    // insert succeeds. A failed insert leaves the
                                                    // request form visible.
                                                    if (!liberaDispositivoDAO.insert(liberaDispositivo)) {
                                                        Util.alertOk(LiberaDispositivoActivity.this, "Erro ao cadastrar liberação", "Atenção", null);
                                                    } else {
                                                        // INVISIBLE keeps the request step's space in the
                                                        // layout, whereas onCreate hides it with GONE.
                                                        layout_libera.setVisibility(View.INVISIBLE);
                                                        layout_verifica.setVisibility(View.VISIBLE);

                                                        Util.alertOk(LiberaDispositivoActivity.this,
                                                                "Verifique com a sua empresa a situação da liberação do seu dispositivo",
                                                                "Atenção", null);
                                                    }

                                                    // The config is updated even when the insert failed.
                                                    // It takes the login and salesperson from the reply
                                                    // and the order number from id_pedido, and import
                                                    // mode is set to A.
                                                    ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                                    configGeralBean.setLogin(liberaDispositivo.getNomeVendedor());
                                                    configGeralBean.setVendedor(liberaDispositivo.getIdVendedor());
                                                    configGeralBean.setVendedor(liberaDispositivo.getIdVendedor());
                                                    configGeralBean.setNum_pedido(result.get("id_pedido").getAsInt());
                                                    configGeralBean.setModoImportacao("A");
                                                    configGeralDAO.update(configGeralBean);
                                                }
                                            }
                                        });
                            }
                        } else {
                            //envia dados para liberar o sistema
                            String cnpj  = Util.somenteNumeros(txtCnpjEmpresa.getText().toString());
                            // An empty or null array means the server holds no release for this
                            // device, so a new release request is sent with the current field
                            // digits.
                            String cpf = Util.somenteNumeros(txtCpfVendedor.getText().toString());

                            Ion.with(LiberaDispositivoActivity.this)
                                    .load(ipServer + getString(R.string.liberaDispositivo))
                                    .setBodyParameter("cnpj",  cnpj)
                                    .setBodyParameter("cpf", cpf)
                                    .setBodyParameter("numero_serie", numeroSerie)
                                    .asJsonObject(Charset.forName("utf-8"))
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            // A request failure shows its message, and nothing is
                                            // stored.
                                            if ( e != null ) {
                                                Util.alertOk(LiberaDispositivoActivity.this, "Erro ao cadastrar Liberação do Sistema " + e.getMessage(), "Atenção", null);
                                            } else {

                                                // A server-side rejection carried in the error key
                                                // stops here before any local write.
                                                if ( result.get("error") != null ) {
                                                    Util.alertOk(LiberaDispositivoActivity.this, result.get("error").getAsString(), "Atenção", null );
                                                    return;
                                                }

                                                LiberaDispositivo liberaDispositivo = new LiberaDispositivo();
                                                liberaDispositivo.setStatus("AGUARDANDO");
                                                liberaDispositivo.setHash(result.get("hash").getAsString());
                                                liberaDispositivo.setIdClienteTi(result.get("id_cliente_ti").getAsInt());
                                                liberaDispositivo.setCpfVendedor(txtCpfVendedor.getText().toString());
                                                liberaDispositivo.setCnpjEmpresa(txtCnpjEmpresa.getText().toString());
                                                liberaDispositivo.setIdVendedor(result.get("id_vendedor").getAsInt());
                                                liberaDispositivo.setNomeVendedor(result.get("nome_vendedor").getAsString());
                                                liberaDispositivo.setId(1);

                                                // Same rule as the other branch: the check step is
                                                // shown only after a successful insert, and
                                                // otherwise an alert is raised.
                                                if ( !liberaDispositivoDAO.insert(liberaDispositivo) ) {
                                                    Util.alertOk(LiberaDispositivoActivity.this, "Erro ao cadastrar liberação", "Atenção", null);
                                                } else {
                                                    layout_libera.setVisibility(View.INVISIBLE);
                                                    layout_verifica.setVisibility(View.VISIBLE);

                                                    Util.alertOk(LiberaDispositivoActivity.this,
                                                            "Verifique com a sua empresa a situação da liberação do seu dispositivo",
                                                            "Atenção", null);
                                                }

                                                // The salesperson and order number are written to
                                                // the config whatever the insert result was.
                                                ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                                                configGeralBean.setLogin(liberaDispositivo.getNomeVendedor());
                                                configGeralBean.setVendedor(liberaDispositivo.getIdVendedor());
                                                configGeralBean.setVendedor(liberaDispositivo.getIdVendedor());
                                                configGeralBean.setNum_pedido(result.get("id_pedido").getAsInt());
                                                configGeralBean.setModoImportacao("A");
                                                configGeralDAO.update(configGeralBean);
                                            }
                                        }
                                    });


                        }
                    }
                });
    }

    /**
     * Shows a non-cancelable horizontal progress dialog, then asks the server for the users of the
     * company in the stored release record. The returned array and the dialog go to
     * ImportarUsuariosJSON. The dialog is dismissed here only on an exception or a null result.
     */
    private void importarUsuarios() {
        pgBar = new ProgressDialog(this);
        pgBar.setTitle("Sincronizando dados dos Usuários");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        pgBar.setCancelable(false);
        pgBar.setMessage("Aguarde sincronizando dados...");
        pgBar.setProgress(0);
        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pgBar.show();

        // A fresh serial is read into a local variable that shadows the field, so this request
        // does not depend on whether onRequestPermissionsResult has already run.
        String numeroSerie  = Util.getNumeroSerie(this);
        // Needs a stored release record, so each caller inserts or updates one before calling this
        // method.
        int idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        Ion.with(this)
                .load(ipServer + getString(R.string.buscar_usuarios))
                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                .setBodyParameter("numero_serie", numeroSerie)
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // On failure the dialog is closed first so the alert is not hidden behind
                        // the non-cancelable progress bar.
                        if (e != null) {
                            pgBar.dismiss();
                            Util.alertOk(LiberaDispositivoActivity.this, "Erro ao sincronizar usuários [" + e.getMessage()+"]", "Atenção", null);
                        } else {
                            // A null array without an exception is reported separately, and
                            // nothing is imported.
                            if ( result == null ) {
                                pgBar.dismiss();
                                Util.alertOk(LiberaDispositivoActivity.this, "Nenhuma informação retornada", "Atenção", null);
                            } else {
                                // From here on, saving the users and dismissing pgBar are both
                                // handled by the import task.
                                ImportarUsuariosJSON importarUsuariosJSON = new ImportarUsuariosJSON(LiberaDispositivoActivity.this, result, pgBar);
                                importarUsuariosJSON.execute();
                            }
                        }
                    }
                });
    }
}
