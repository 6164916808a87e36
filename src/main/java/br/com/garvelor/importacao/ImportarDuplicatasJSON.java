/*
 * AsyncTask that opens the database on the UI thread in onPreExecute and writes to it in
 * doInBackground. Along the way it publishes percent progress to the ProgressDialog, then in
 * onPostExecute closes the database, dismisses the dialog and shows the outcome. doInBackground
 * returns the string OK on success, and otherwise a message that is shown as is.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Replaces the open receivables (DUP_RECEBER) with the seller's bills from the JSON array and
 * records the date of this import in CONFIG_GERAL, all in one transaction. Element keys are
 * DupReceberBean's fields, dates as yyyy-MM-dd.
 */
public class ImportarDuplicatasJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private JsonArray duplicatas;

    public ImportarDuplicatasJSON(Context contexto, JsonArray duplicatas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.duplicatas = duplicatas;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        dbSQLite = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // An empty array ends before any write, so the stored receivables stay as they were.
        if (duplicatas.size() <= 0) {
            return "Nenhuma informação retornada";
        }
        JsonObject primeira = duplicatas.get(0).getAsJsonObject();
        // An error key on the first element means the server sent a message instead of bills. Its
        // text is returned and nothing is touched.
        if (primeira.get("error") != null) {
            return primeira.get("error").getAsString();
        }
        DupReceberDAO dupReceberDAO = new DupReceberDAO(contexto, dbSQLite);
        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
        // Every return below passes through endTransaction, and only the path that reaches
        // setTransactionSuccessful commits. A failed insert or an exception therefore also rolls
        // back deleteAll and keeps the old receivables.
        dbSQLite.beginTransaction();
        try {
            dupReceberDAO.deleteAll();
            List<DupReceberBean> lista = Util.JsonArrayToDuplicatasList(duplicatas);
            for (int i = 0; i < lista.size(); i++) {
                if (!dupReceberDAO.insert(lista.get(i))) {
                    return "Erro ao gravar a duplicata " + lista.get(i).getId() + "/" + lista.get(i).getNdup();
                }
                // Percent done after element i: with 4 bills the dialog goes to 25, 50, 75 and
                // 100. Multiplying before dividing stops small fractions from truncating to zero.
                publishProgress((i + 1) * 100 / lista.size());
            }
            // The import date is written inside the same transaction, so it changes only when the
            // bills are committed.
            ConfigGeralBean config = configGeralDAO.getGeralBean();
            config.setDtUltImportDupReceber(Util.getDataAtual());
            configGeralDAO.update(config);
            dbSQLite.setTransactionSuccessful();
            return "OK";
        } catch (Exception e) {
            return "Erro ao importar duplicatas " + e.getMessage();
        } finally {
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // setProgress sets an absolute value, which matches the cumulative percentages published
        // above.
        pgBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closed here on the UI thread, after doInBackground has ended its transaction.
        dbSQLite.close();
        pgBar.dismiss();
        Util.mensagem(contexto, "OK".equals(s) ? "Duplicatas importadas com sucesso" : s, "Atenção");
    }
}
