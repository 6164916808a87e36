/*
 * Shows a three-tab screen (Sincronizar, Atualizados, Cadastrados). When SincronizarDados is
 * called with a date range, it sends the device serial, the configured seller, the company and the
 * dates to the server's Oruc/GetPedidos endpoint. Each JSON record that comes back becomes a
 * Clientes row in the local SQLite database: records whose document already exists are updated and
 * the others are inserted. The two result lists then go to the Atualizados and Cadastrados
 * fragments, along with a count summary. The writable database opened in onCreate is shared by
 * every DAO and is closed in onDestroy after pending requests are cancelled, which is why the
 * response callback first checks that it is still open.
 */
package br.com.garvelor.vendas;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.AbasAdapter;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.fragmentos.AtualizadosFragmento;
import br.com.garvelor.fragmentos.CadastradosFragmento;
import br.com.garvelor.fragmentos.SincronizaOrucFragmento;
import br.com.garvelor.util.Util;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class OrucActivity extends AppCompatActivity {

    /**
     * Created once in onCreate; its writable database below is handed to every DAO built in
     * SincronizarDados.
     */
    private Conexao conexao;
    /**
     * Closed in onDestroy; after that the response callback returns early instead of writing.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Kept as a field so both the response callback and onDestroy can dismiss it.
     */
    private ProgressDialog pgBar;
    /**
     * The fragments are kept as fields so the response callback can push results into them after
     * the request completes.
     */
    private SincronizaOrucFragmento sincronizaOrucFragmento;
    private AtualizadosFragmento atualizadosFragmento;
    private CadastradosFragmento cadastradosFragmento;

    /**
     * Rebuilt at the start of each sync and cleared again when a response arrives, so they only
     * ever hold the clients from the latest response.
     */
    private List<Clientes> cliCadastradosList;
    private List<Clientes> cliAtualizadosList;
    /**
     * Reset to zero on each successful response and shown in the final summary alert.
     */
    private int clientesCadastrados = 0;
    private int clientesAtualizados = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oruc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Integração Oruc");

        // The database name and version come from Util, so this screen opens the same database
        // file as the rest of the app.
        conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        // Tabs appear in the order they are added: Sincronizar first, then Atualizados, then
        // Cadastrados.
        AbasAdapter adapter = new AbasAdapter(getSupportFragmentManager());
        sincronizaOrucFragmento = new SincronizaOrucFragmento();
        // The sync fragment receives this activity instance, unlike the other two fragments.
        sincronizaOrucFragmento.setActivity(this);
        adapter.Adicionar(sincronizaOrucFragmento, "Sincronizar");
        atualizadosFragmento = new AtualizadosFragmento();
        adapter.Adicionar(atualizadosFragmento, "Atualizados");
        cadastradosFragmento = new CadastradosFragmento();
        // The Cadastrados fragment gets this activity as its context before its list is filled.
        cadastradosFragmento.setContexto(this);
        adapter.Adicionar(cadastradosFragmento, "Cadastrados");

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab titles are the names given to the adapter above.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Returns as soon as the request is queued; all database writes and UI updates happen later in
     * the callback. The two date strings are sent unchanged as datai and dataf.
     */
    public void SincronizarDados(String datai, String dataf) {

        cliCadastradosList = new ArrayList<>();
        cliAtualizadosList = new ArrayList<>();

        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        LiberaDispositivoDAO liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        ClienteDAO clienteDAO = new ClienteDAO(this, dbSQLite);
        // The release record is read once here and reused inside the loop for the IE rule.
        LiberaDispositivo liberacao = liberaDispositivoDAO.getLiberacao();
        String ipServer;
        // A blank configured cloud server address falls back to the address in the string
        // resources.
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }
        String serial = Util.getNumeroSerie(this);
        int vendedor = configGeralDAO.getGeralBean().getVendedor();
        int empresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        // The dialog cannot be cancelled by the user, so every branch of the callback and
        // onDestroy dismiss it explicitly.
        pgBar = new ProgressDialog(this);
        pgBar.setTitle("Atualizando tabelas");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        pgBar.setCancelable(false);
        pgBar.setMessage("Aguarde buscando dados");
        pgBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pgBar.setIndeterminate(true);
        pgBar.show();

        // POSTs the form fields with a 300000 ms (five minute) timeout and decodes the reply as a
        // UTF-8 JSON array of client records.
        Ion.with(OrucActivity.this)
                .load(ipServer + "/Oruc/GetPedidos")
                .setTimeout(300000)
                .setBodyParameter("serial", serial)
                .setBodyParameter("vendedor", String.valueOf(vendedor))
                .setBodyParameter("empresa", String.valueOf(empresa))
                .setBodyParameter("datai", String.valueOf(datai))
                .setBodyParameter("dataf", String.valueOf(dataf))
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // The activity was destroyed and its database closed: nothing to update.
                        if (!dbSQLite.isOpen()) {
                            return;
                        }
                        // A network or parse failure shows the exception text and leaves the
                        // database untouched.
                        if (e != null) {
                            pgBar.dismiss();
                            Util.msgError(OrucActivity.this, e.toString(), "Atenção");
                        } else if (result != null) {
                            // Counters and lists are reset here because the same activity can run
                            // several syncs in a row.
                            clientesCadastrados = 0;
                            clientesAtualizados = 0;
                            JsonArray clientes = result;
                            // Documents already updated during this response, used to update a
                            // repeated document only once.
                            List<String> documentos = new ArrayList<>();
                            cliCadastradosList.clear();
                            cliAtualizadosList.clear();

                            for (int i = 0; i < clientes.size(); i++) {
                                JsonObject cliente = clientes.get(i).getAsJsonObject();

                                Clientes objCliente = new Clientes();
                                // A new record takes the value from getMaxId as its code; the
                                // update branch below replaces it with the existing client's code.
                                objCliente.setCodigo(clienteDAO.getMaxId());
                                objCliente.setVendedor(vendedor);
                                objCliente.setNome(cliente.get("nome").getAsString().toUpperCase());
                                // The fantasy name comes from "recebedor" when that field is
                                // present and not JSON null; otherwise it falls back to "nome".
                                // For example, nome "ana" with no recebedor gives "ANA" for both
                                // fantasy fields.
                                if (cliente.get("recebedor") != null) {
                                    if (!cliente.get("recebedor").isJsonNull()) {
                                        objCliente.setFantasia(cliente.get("recebedor").getAsString().toUpperCase());
                                        objCliente.setNomeFantasia(cliente.get("recebedor").getAsString().toUpperCase());
                                    } else {
                                        objCliente.setFantasia(cliente.get("nome").getAsString().toUpperCase());
                                        objCliente.setNomeFantasia(cliente.get("nome").getAsString().toUpperCase());
                                    }
                                } else {
                                    objCliente.setFantasia(cliente.get("nome").getAsString().toUpperCase());
                                    objCliente.setNomeFantasia(cliente.get("nome").getAsString().toUpperCase());
                                }
                                // Apart from "recebedor", every field is read without a presence
                                // or null check, so each record must carry all of them with
                                // values.
                                objCliente.setEndereco(cliente.get("endereco").getAsString());
                                objCliente.setBairro(cliente.get("bairro").getAsString());
                                objCliente.setNumero(cliente.get("numero").getAsString());
                                objCliente.setFone(cliente.get("telefone").getAsString());
                                // Every imported client is flagged with "S" for both pending send
                                // and online sale.
                                objCliente.setPendenteEnvio("S");
                                objCliente.setCidade(cliente.get("cidade").getAsString());
                                objCliente.setUf(cliente.get("estado").getAsString());
                                objCliente.setCelular(cliente.get("celular").getAsString());
                                objCliente.setCep(cliente.get("cep").getAsString());
                                objCliente.setComplemento(cliente.get("complemento").getAsString());
                                objCliente.setEmail(cliente.get("email").getAsString());
                                objCliente.setCodCid(cliente.get("codCid").getAsInt());
                                objCliente.setVendaOnline("S");
                                // IE is set to "ISENTO" only for the configured seller 204
                                // combined with release client 29; in every other case the IE
                                // stays unset.
                                if(configGeralDAO.getGeralBean().getVendedor() == 204 && liberacao.getIdClienteTi() == 29) {
                                    objCliente.setIe("ISENTO");
                                }
                                // Only "PF" stores the document as a CPF; any other tPessoa value
                                // stores it as a CNPJ.
                                if ("PF".equals(cliente.get("tPessoa").getAsString())) {
                                    objCliente.setCpf(cliente.get("documento").getAsString());
                                } else {
                                    objCliente.setCnpj(cliente.get("documento").getAsString());
                                }
                                objCliente.setContato(cliente.get("referencia").getAsString());

                                // The lookup uses the document whatever its type. A code above
                                // zero means a local client already exists with it.
                                Clientes cli = clienteDAO.ExisteByCNPJ(cliente.get("documento").getAsString());
                                if (cli.getCodigo() > 0) {
                                    boolean achou = false;
                                    // If the same existing document appears twice in one response,
                                    // only the first record updates it; later ones are skipped and
                                    // not counted.
                                    for (String c : documentos) {
                                        if (cliente.get("documento").getAsString().equals(c)) {
                                            achou = true;
                                            break;
                                        }
                                    }
                                    if (!achou) {
                                        objCliente.setCodigo(cli.getCodigo());
                                        clienteDAO.update(objCliente);
                                        clientesAtualizados++;
                                        cliAtualizadosList.add(objCliente);
                                        documentos.add(cliente.get("documento").getAsString());
                                    }
                                } else {
                                    // The insert branch does not record the document in the list
                                    // above, so each new record is counted and inserted on its
                                    // own.
                                    clienteDAO.insert(objCliente);
                                    clientesCadastrados++;
                                    cliCadastradosList.add(objCliente);
                                }
                            }

                            // The progress dialog closes before the fragments are refreshed and
                            // the summary is shown.
                            pgBar.dismiss();
                            atualizadosFragmento.PreencherCliAtualizados(OrucActivity.this, cliAtualizadosList);
                            // The list is stored in the fragment first, so it is there even if the
                            // fragment's view has not been created yet.
                            cadastradosFragmento.setClientes(cliCadastradosList);
                            // The list is only repopulated when the fragment's view already
                            // exists.
                            if (cadastradosFragmento.getView() != null) {
                                cadastradosFragmento.PreencherCliCadastrados();
                            }
                            // For 2 inserts and 3 updates this shows "[2] clientes cadastrados [3]
                            // clientes atualizados".
                            Util.alertOk(OrucActivity.this, "[" + String.valueOf(clientesCadastrados) + "]" + " clientes cadastrados " +
                                    "[" + String.valueOf(clientesAtualizados) + "]" + " clientes atualizados", "Atenção", null);

                        } else {
                            // A response with neither an error nor a body shows "Nenhuma
                            // informação retornada".
                            pgBar.dismiss();
                            Util.msgError(OrucActivity.this, "Nenhuma informação retornada", "Atenção");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Requests started with this activity are cancelled before the database is closed; any
        // callback that still runs sees a closed database and returns.
        Ion.getDefault(this).cancelAll(this);
        if (pgBar != null && pgBar.isShowing()) {
            pgBar.dismiss();
        }
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the home arrow finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
