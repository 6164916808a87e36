/*
 * Rebuilds the local routes table from a JSON array of id and description pairs. onPreExecute
 * opens the database and RotaDAO, doInBackground validates the array and then drops, recreates and
 * fills the table in one transaction, and onPostExecute closes the database, dismisses the dialog
 * and shows the outcome.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.RotaDAO;
import br.com.garvelor.bean.RotaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarRotasJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private RotaDAO rotaDAO;
    private JsonArray rotas;

    public ImportarRotasJSON(Context contexto, JsonArray rotas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.rotas = rotas;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto,
                Util.getDataBaseName(),
                null,
                Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        rotaDAO = new RotaDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // These checks run before the transaction starts, so an empty array or a server error
        // object leaves the existing table untouched.
        if (rotas.size() <= 0) {
            return "Nenhuma informação retornada";
        }
        JsonElement elemento = rotas.get(0);
        JsonObject objetoCidade = elemento.getAsJsonObject();
        if (objetoCidade.get("error") != null) {
            return objetoCidade.get("error").getAsString();
        }
        try {
            dbSQLite.beginTransaction();
            // SQLite rolls back table drops and creations with the transaction, so a missing
            // "id_rota" or "descricao" key, which throws into the catch below, restores the
            // previous routes.
            rotaDAO.excluirTabela();
            rotaDAO.criarTabela();
            for (int i = 0; i < rotas.size(); i++) {
                JsonElement e = rotas.get(i);
                JsonObject rota = e.getAsJsonObject();
                RotaBean r = new RotaBean();
                r.setId(rota.get("id_rota").getAsInt());
                r.setDescricao(rota.get("descricao").getAsString());
                // This returns without setTransactionSuccessful, so endTransaction discards every
                // route inserted so far.
                if (rotaDAO.insert(r) == false)
                    return "Erro ao cadastrar rota ";
            }
            dbSQLite.setTransactionSuccessful();
            return "OK";
        } catch (Exception e) {
            return "Erro ao cadastrar rota " + e.getMessage();
        } finally {
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dbSQLite.close();
        pgBar.dismiss();
        if (s != null) {
            // "OK" is the only success value doInBackground returns; any other text is shown as it
            // stands as the error message.
            if ("OK".equals(s)) {
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            } else
                Util.mensagem(contexto, s, "Atenção");

        } else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);

    }


}
