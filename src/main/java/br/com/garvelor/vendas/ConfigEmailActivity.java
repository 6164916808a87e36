/*
 * Edits the outgoing-mail account stored through ConfigEmailDAO: host, ports, credentials, sender
 * and secure-connection flag. onCreate opens a writable database shared with the DAO, loads the
 * stored record into the fields, and marks empty required fields when a record already exists or
 * the caller passed an "error" extra. Saving from the menu runs validarDados and copies the fields
 * back into the same ConfigEmail object. That object is inserted when its id is not positive and
 * updated otherwise, with the DAO's error text shown on failure. onDestroy closes the database.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigEmailDAO;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class ConfigEmailActivity extends AppCompatActivity {
    private EditText txtHost;
    private EditText txtPorta;
    private EditText txtPortaSocket;
    private EditText txtUsuario;
    private EditText txtSenha;
    private EditText txtEndEmail;
    private EditText txtNomeRemetente;
    private Switch checkConexaoSegura;

    private ConfigEmailDAO configEmailDAO;
    private ConfigEmail configEmail;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_email);

        txtHost = (EditText)findViewById(R.id.txtHost);
        txtPorta = (EditText)findViewById(R.id.txtPorta);
        txtPortaSocket = (EditText)findViewById(R.id.txtPortaSocket);
        txtUsuario = (EditText)findViewById(R.id.txtUsuario);
        txtSenha = (EditText)findViewById(R.id.txtSenha);
        txtEndEmail = (EditText)findViewById(R.id.txtEndEmail);
        txtNomeRemetente = (EditText)findViewById(R.id.txtNomeRemetente);
        checkConexaoSegura = (Switch)findViewById(R.id.checkConexaoSegura);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Conta de Email");

        conexao = new Conexao(ConfigEmailActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();


        configEmailDAO = new ConfigEmailDAO(ConfigEmailActivity.this, dbSQLite);
        configEmail = configEmailDAO.getConfigEmail();

        carregarDados();

        // A missing extra becomes an empty string, so the trim below is always called on a string.
        String error = getIntent().getStringExtra("error");
        error = error == null ? "" : error;

        // Fields are marked only for an existing record (id > 0) or when the screen was opened
        // with an error message. setError only flags a field and does not block saving.
        if((configEmail.getId() > 0) || (!"".equals(error.trim()))){
            if("".equals(txtHost.getText().toString().trim())){
                txtHost.setError("Campo de preenchimento obrigatório");
            }

            // The port fields are compared with the text "0", not with empty text.
            if("0".equals(txtPorta.getText().toString().trim())){
                txtPorta.setError("Campo de preenchimento obrigatório");
            }

            if("0".equals(txtPortaSocket.getText().toString().trim())){
                txtPortaSocket.setError("Campo de preenchimento obrigatório");
            }

            if("".equals(txtUsuario.getText().toString().trim())){
                txtUsuario.setError("Campo de preenchimento obrigatório");
            }

            if("".equals(txtSenha.getText().toString().trim())){
                txtSenha.setError("Campo de preenchimento obrigatório");
            }

            if("".equals(txtEndEmail.getText().toString().trim())){
                txtEndEmail.setError("Campo de preenchimento obrigatório");
            }

            if("".equals(txtNomeRemetente.getText().toString().trim())){
                txtNomeRemetente.setError("Campo de preenchimento obrigatório");
            }
        }



    }

    private void carregarDados(){
        txtHost.setText(configEmail.getHost());

        // A port of 0 or less leaves the field empty instead of showing 0, so validarDados asks
        // for it before saving.
        if(configEmail.getPorta() > 0){
            txtPorta.setText(String.valueOf(configEmail.getPorta()));
        }

        if(configEmail.getPortaSocket() > 0){
            txtPortaSocket.setText(String.valueOf(configEmail.getPortaSocket()));
        }

        txtUsuario.setText(configEmail.getUsuario());
        txtSenha.setText(String.valueOf(configEmail.getSenha()));
        txtEndEmail.setText(String.valueOf(configEmail.getEnderecoEmail()));
        txtNomeRemetente.setText(String.valueOf(configEmail.getNomeRemetente()));
        checkConexaoSegura.setChecked(configEmail.isConexaoSegura());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_email, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closed after super.onDestroy; the DAO shares this connection and cannot be used once it
        // is closed.
        dbSQLite.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Save: a failed validation returns false and leaves both the object and the stored record
        // untouched.
        if (item.getItemId() == R.id.menu_config_salvar) {
            if(!validarDados())
                return false;

            configEmail.setHost(txtHost.getText().toString());
            configEmail.setPorta(new Integer(txtPorta.getText().toString()));
            configEmail.setPortaSocket(new Integer(txtPortaSocket.getText().toString()));
            configEmail.setUsuario(txtUsuario.getText().toString());
            configEmail.setSenha(txtSenha.getText().toString());
            configEmail.setEnderecoEmail(txtEndEmail.getText().toString());
            configEmail.setNomeRemetente(txtNomeRemetente.getText().toString());
            configEmail.setConexaoSegura(checkConexaoSegura.isChecked());

            // An id of 0 or less means no stored record yet, so it is inserted; otherwise the
            // record loaded in onCreate is updated. For example, a record loaded with id 3 takes
            // the update branch.
            if(configEmail.getId() <= 0){
                if(!configEmailDAO.insert(configEmail)) {
                    // A failed insert or update shows the DAO's error text and returns false, so
                    // the success toast is skipped.
                    Util.alertOk(ConfigEmailActivity.this, configEmailDAO.getError(), "Atenção", null);
                    return false;
                }

                Util.ocultarTeclado(txtHost, ConfigEmailActivity.this);
                Toast.makeText(ConfigEmailActivity.this, "Dados salvos com sucesso", Toast.LENGTH_LONG).show();
            }else{
                if(!configEmailDAO.update(configEmail)) {
                    Util.alertOk(ConfigEmailActivity.this, configEmailDAO.getError(), "Atenção", null);
                    return false;
                }

                Util.ocultarTeclado(txtHost, ConfigEmailActivity.this);
                Toast.makeText(ConfigEmailActivity.this, "Dados salvos com sucesso", Toast.LENGTH_LONG).show();
            }
        }

        // Also reached after the up arrow's finish and after a successful save.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, alerting and focusing
     * it. The text is compared without trimming, so a field holding only spaces passes here even
     * though the checks in onCreate trim.
     */
    private boolean validarDados(){
        if("".equals(txtHost.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Host", "Atenção", null);
            txtHost.requestFocus();
            return false;
        }

        if("".equals(txtPorta.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Porta", "Atenção", null);
            txtPorta.requestFocus();
            return false;
        }

        if("".equals(txtPortaSocket.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Porta Socket", "Atenção", null);
            txtPortaSocket.requestFocus();
            return false;
        }

        if("".equals(txtUsuario.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Usuário", "Atenção", null);
            txtUsuario.requestFocus();
            return false;
        }

        if("".equals(txtSenha.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Senha", "Atenção", null);
            txtSenha.requestFocus();
            return false;
        }

        if("".equals(txtEndEmail.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Endereço de email", "Atenção", null);
            txtEndEmail.requestFocus();
            return false;
        }

        if("".equals(txtNomeRemetente.getText().toString())){
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Nome do Remetente", "Atenção", null);
            txtNomeRemetente.requestFocus();
            return false;
        }

        return true;
    }
}
